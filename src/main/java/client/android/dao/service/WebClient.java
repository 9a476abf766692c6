/*
 * Declares the web service's GET endpoints for AndroidAnnotations, which produces the WebClient_
 * implementation. Each path is appended to the root URL, and each {name} placeholder is filled
 * from the argument whose @Path value matches it. Jackson maps the JSON body into a Response
 * envelope typed per call. Root URL and RestTemplate access come from the two extended interfaces.
 */
package client.android.dao.service;

import client.android.dao.entities.Classe;
import client.android.dao.entities.Eleve;
import client.android.dao.entities.Matiere;
import client.android.dao.entities.Note;
import client.android.dao.entities.Response;
import client.android.dao.entities.StatsForEleve;

import java.util.List;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

@Rest(converters = { MappingJackson2HttpMessageConverter.class })
interface WebClient extends RestClientRootUrl, RestClientSupport {

	@Get("/getAllShortClasses")
	Response<List<Classe>> getAllShortClasses();

	@Get("/getAllShortMatieres")
	Response<List<Matiere>> getAllShortMatieres();

	@Get("/getShortElevesForClasse/{idClasse}")
	Response<List<Eleve>> getShortElevesForClasse(@Path("idClasse") long idClasse);

	@Get("/getStatsForEleve/{idEleve}")
	Response<StatsForEleve> getStatsForEleve(@Path("idEleve") long idEleve);

	// Both placeholder names must match the @Path values. The order of segments is set by the path
	// string, not by the parameter order.
	@Get("/getLongNotesWithEleveForClasseAndMatiere/{idClasse}/{idMatiere}")
	Response<List<Note>> getLongNotesWithEleveForClasseAndMatiere(@Path("idClasse") long idClasse,
			@Path("idMatiere") long idMatiere);

	@Get("/getLongNotesWithMatiereForEleve/{idEleve}")
	Response<List<Note>> getLongNotesWithMatiereForEleve(@Path("idEleve") long idEleve);

	// Void payload: only the envelope itself is decoded.
	@Get("/connect")
	Response<Void> connect();
}
