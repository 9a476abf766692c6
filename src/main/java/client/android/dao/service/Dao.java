/*
 * Wraps each web-client call in a lazy Observable through getResponse, which, when subscribed,
 * sleeps for the configured delay, performs the call on the subscribing thread and, in debug mode,
 * logs the response as JSON. As a singleton, its settings are shared by every caller. Delay and
 * debugMode are fields read at call time, timeouts live on the request factory installed after
 * injection, and credentials, interceptors and root URL sit on the web client. Class-and-subject
 * statistics are computed locally from a single notes call.
 */
package client.android.dao.service;

import android.util.Log;

import client.android.dao.entities.Classe;
import client.android.dao.entities.Eleve;
import client.android.dao.entities.Matiere;
import client.android.dao.entities.Note;
import client.android.dao.entities.Response;
import client.android.dao.entities.StatsForClasse;
import client.android.dao.entities.StatsForEleve;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

import rx.Observable;

/**
 * La couche DAO : chaque appel du service web devient un Observable, exécuté après le délai d'attente
 * réglé par setDelay.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Dao implements IDao {

	/**
	 * Holds the credentials given to setUser; they are sent only while
	 * setBasicAuthentification(true) keeps it among the interceptors.
	 */
	@Bean
	protected MyAuthInterceptor authInterceptor;

	@RestService
	protected WebClient webClient;

	private final String className = getClass().getSimpleName();
	private final ObjectMapper jsonMapper = new ObjectMapper();
	/**
	 * Null until afterInject runs, so setTimeout can only be used after injection.
	 */
	private SimpleClientHttpRequestFactory requestFactory;
	/**
	 * In milliseconds, as Thread.sleep takes it; it is read when a request runs, so a change also
	 * applies to Observables already built but not yet subscribed.
	 */
	private int delay;
	private boolean debugMode;

	@AfterInject
	protected void afterInject() {
		// la fabrique des requêtes HTTP porte les délais d'attente maximaux (setTimeout)
		requestFactory = new SimpleClientHttpRequestFactory();
		// The RestTemplate keeps this factory, so timeouts set on it later reach every following
		// request.
		webClient.getRestTemplate().setRequestFactory(requestFactory);
	}

	@Override
	public void setUser(String mail, String mp) {
		authInterceptor.setUser(mail, mp);
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	@Override
	public void setBasicAuthentification(boolean b) {
		// A new list replaces the previous interceptors each time, so false removes the auth
		// interceptor and repeated true calls never add it twice.
		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
		if (b) {
			interceptors.add(authInterceptor);
		}
		webClient.getRestTemplate().setInterceptors(interceptors);
	}

	@Override
	public void setDelay(int delay) {
		this.delay = delay;
	}

	@Override
	public void setTimeout(int timeout) {
		requestFactory.setConnectTimeout(timeout);
		requestFactory.setReadTimeout(timeout);
	}

	@Override
	public void setUrlServiceWebJson(String urlServiceWebJson) {
		// Every later request is resolved against this root URL.
		webClient.setRootUrl(urlServiceWebJson);
	}

	// exécute la requête après le délai d'attente, et trace sa réponse en mode debug
	private <T> Observable<T> getResponse(final Callable<T> request) {
		// fromCallable defers the work: nothing runs until subscription, each subscription repeats
		// the sleep and the request, and anything thrown reaches the subscriber's onError.
		return Observable.fromCallable(new Callable<T>() {
			@Override
			public T call() throws Exception {
				// Blocks the subscribing thread, which AbstractFragment puts on Schedulers.io, so
				// the wait never freezes the UI; an interruption ends the call through onError.
				Thread.sleep(delay);
				T response = request.call();
				if (debugMode) {
					// A serialization failure here is thrown like a request failure and sends the
					// subscriber to onError, even though the response itself arrived.
					Log.d(className, jsonMapper.writeValueAsString(response));
				}
				return response;
			}
		});
	}

	@Override
	public Observable<Response<List<Classe>>> getAllShortClasses() {
		return getResponse(new Callable<Response<List<Classe>>>() {
			@Override
			public Response<List<Classe>> call() {
				return webClient.getAllShortClasses();
			}
		});
	}

	@Override
	public Observable<Response<List<Matiere>>> getAllShortMatieres() {
		return getResponse(new Callable<Response<List<Matiere>>>() {
			@Override
			public Response<List<Matiere>> call() {
				return webClient.getAllShortMatieres();
			}
		});
	}

	@Override
	public Observable<Response<List<Eleve>>> getShortElevesForClasse(final long idClasse) {
		return getResponse(new Callable<Response<List<Eleve>>>() {
			@Override
			public Response<List<Eleve>> call() {
				return webClient.getShortElevesForClasse(idClasse);
			}
		});
	}

	@Override
	public Observable<Response<StatsForEleve>> getStatsForEleve(final long idEleve) {
		return getResponse(new Callable<Response<StatsForEleve>>() {
			@Override
			public Response<StatsForEleve> call() {
				return webClient.getStatsForEleve(idEleve);
			}
		});
	}

	@Override
	public Observable<Response<List<Note>>> getLongNotesWithEleveForClasseAndMatiere(final long idClasse, final long idMatiere) {
		return getResponse(new Callable<Response<List<Note>>>() {
			@Override
			public Response<List<Note>> call() {
				return webClient.getLongNotesWithEleveForClasseAndMatiere(idClasse, idMatiere);
			}
		});
	}

	@Override
	public Observable<Response<List<Note>>> getLongNotesWithMatiereForEleve(final long idEleve) {
		return getResponse(new Callable<Response<List<Note>>>() {
			@Override
			public Response<List<Note>> call() {
				return webClient.getLongNotesWithMatiereForEleve(idEleve);
			}
		});
	}

	/**
	 * Le service web n'a pas de route pour ces statistiques : elles sont calculées ici à partir des
	 * notes de la classe dans la matière.
	 */
	@Override
	public Observable<Response<StatsForClasse>> getStatsForClasseAndMatiere(final long idClasse, final long idMatiere) {
		return getResponse(new Callable<Response<StatsForClasse>>() {
			@Override
			public Response<StatsForClasse> call() {
				Response<List<Note>> notes = webClient.getLongNotesWithEleveForClasseAndMatiere(idClasse, idMatiere);
				Response<StatsForClasse> response = new Response<>();
				response.setStatus(notes.getStatus());
				response.setException(notes.getException());
				// The body is set only on status 0; for any other status it stays null and the
				// copied message in exception explains why.
				if (notes.getStatus() == 0) {
					response.setBody(getStatsForClasse(notes.getBody()));
				}
				return response;
			}
		});
	}

	// moyenne, max et min des notes ; 0 pour chacun quand il n'y a pas de notes
	static StatsForClasse getStatsForClasse(List<Note> notes) {
		StatsForClasse stats = new StatsForClasse();
		stats.setNotes(notes);
		if (!notes.isEmpty()) {
			double somme = 0;
			// Infinite seeds let the first note become both max and min, whatever its value.
			double max = Double.NEGATIVE_INFINITY;
			double min = Double.POSITIVE_INFINITY;
			for (Note note : notes) {
				somme += note.getNote();
				max = Math.max(max, note.getNote());
				min = Math.min(min, note.getNote());
			}
			// Unweighted mean: notes 12, 8 and 15 give somme 35 and moyenne 11.67, with max 15 and
			// min 8; the list is non-empty here, so size is never 0.
			stats.setMoyenne(somme / notes.size());
			stats.setMax(max);
			stats.setMin(min);
		}
		return stats;
	}

	@Override
	public Observable<Response<Void>> connect() {
		return getResponse(new Callable<Response<Void>>() {
			@Override
			public Response<Void> call() {
				// The body is Void, so only status and exception tell whether the connection
				// succeeded.
				return webClient.connect();
			}
		});
	}
}
