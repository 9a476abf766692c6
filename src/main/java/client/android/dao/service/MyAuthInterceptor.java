/*
 * Adds HTTP Basic authentication to each request passing through a Spring REST client, using a
 * mail and password held in fields. AndroidAnnotations scopes the bean as a singleton, so
 * credentials stored once by setUser apply to all later requests through every client using this
 * instance.
 */
package client.android.dao.service;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@EBean(scope = EBean.Scope.Singleton)
public class MyAuthInterceptor implements ClientHttpRequestInterceptor {

	private String user;
	private String mdp;
	
	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {
		
		HttpHeaders headers = request.getHeaders();
		// A fresh header is built from the current fields on each call, so a later setUser takes
		// effect on the next request. Until setUser runs, both values are null.
		HttpAuthentication auth = new HttpBasicAuthentication(user, mdp);
		headers.setAuthorization(auth);
		return execution.execute(request, body);
	}

	public void setUser(String user, String mdp) {
		this.user = user;
		this.mdp = mdp;
	}
}
