package client.android.dao.entities;

/**
 * Enveloppe des réponses du service web : un status 0 accompagne un body valide, tout autre status
 * un message d'erreur dans exception.
 *
 * @param <T> le type du body
 */
public class Response<T> {

	private int status;
	private String exception;
	private T body;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public T getBody() {
		return body;
	}

	public void setBody(T body) {
		this.body = body;
	}
}
