/*
 * Service contract the app uses to reach the web service. Setters configure credentials, debug
 * mode, basic authentication, delay, timeout and the JSON service root URL. The query methods each
 * return an RxJava Observable that emits a Response envelope around the requested data. Ids passed
 * to the queries are primitive longs, so they can never be null.
 */
package client.android.dao.service;

import client.android.dao.entities.Classe;
import client.android.dao.entities.Eleve;
import client.android.dao.entities.Matiere;
import client.android.dao.entities.Note;
import client.android.dao.entities.Response;
import client.android.dao.entities.StatsForClasse;
import client.android.dao.entities.StatsForEleve;

import java.util.List;

import rx.Observable;

public interface IDao {
	
	/**
	 * Takes the mail and password used for later authenticated calls.
	 */
	public void setUser(String mail, String mp);
	
	public void setDebugMode(boolean debugMode);
	
	public void setBasicAuthentification(boolean b);
	
	public void setDelay(int delay);
	
	public void setTimeout(int timeout);
	
	public void setUrlServiceWebJson(String urlServiceWebJson);
	
	public Observable<Response<List<Classe>>> getAllShortClasses();
	
	public Observable<Response<List<Matiere>>> getAllShortMatieres();
	
	public Observable<Response<List<Eleve>>> getShortElevesForClasse(long idClasse);
	
	public Observable<Response<StatsForEleve>> getStatsForEleve(long idEleve);

	public Observable<Response<List<Note>>> getLongNotesWithEleveForClasseAndMatiere(long idClasse, long idMatiere);
	
	public Observable<Response<List<Note>>> getLongNotesWithMatiereForEleve(long idEleve);

	public Observable<Response<StatsForClasse>> getStatsForClasseAndMatiere(long idClasse, long idMatiere);

	/**
	 * The envelope carries no payload, so only its status fields say whether the server accepted
	 * the call.
	 */
	public Observable<Response<Void>> connect();
}
