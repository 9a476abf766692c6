/*
 * Implements WebClient with a Spring RestTemplate. Each method appends a fixed path to rootUrl,
 * fills any placeholders from a name-keyed map, and sends a GET with no request entity. It then
 * returns the Jackson-decoded body of the answer. The template's converters are cut down to
 * Jackson alone, so only JSON bodies can be read. rootUrl starts empty, so callers set it before
 * the first request.
 */
package client.android.dao.service;

import android.content.Context;

import client.android.dao.entities.Classe;
import client.android.dao.entities.Eleve;
import client.android.dao.entities.Matiere;
import client.android.dao.entities.Note;
import client.android.dao.entities.Response;
import client.android.dao.entities.StatsForEleve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class WebClient_ implements WebClient {
  private RestTemplate restTemplate;
  private String rootUrl;
  
  public WebClient_(Context context) {
    restTemplate = new RestTemplate();
    // While empty, a built URL is only the relative path, such as "/connect".
    rootUrl = "";
    // Clearing first drops the template's default converters, so Jackson is the only one left.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
  }

  @Override
  public RestTemplate getRestTemplate() {
    return restTemplate;
  }
  
  @Override
  public void setRestTemplate(RestTemplate restTemplate) {
    // A replacement template does not get the Jackson-only converter list set up in the
    // constructor.
    this.restTemplate = restTemplate;
  }
  
  @Override
  public String getRootUrl() {
    return rootUrl;
  }
  
  @Override
  public void setRootUrl(String rootUrl) {
    this.rootUrl = rootUrl;
  }

  @Override
  public Response<List<Classe>> getAllShortClasses() {
    // The anonymous ParameterizedTypeReference subclass keeps the full generic type at runtime, so
    // Jackson can build the nested List<Classe> instead of raw maps. getBody returns null when the
    // answer has no body.
    return restTemplate.exchange(rootUrl.concat("/getAllShortClasses"), HttpMethod.GET, null, new ParameterizedTypeReference<Response<List<Classe>>>() {
    }).getBody();
  }

  @Override
  public Response<List<Matiere>> getAllShortMatieres() {
    return restTemplate.exchange(rootUrl.concat("/getAllShortMatieres"), HttpMethod.GET, null, new ParameterizedTypeReference<Response<List<Matiere>>>() {
    }).getBody();
  }

  @Override
  public Response<List<Eleve>> getShortElevesForClasse(long idClasse) {
    // Map keys must equal the placeholder names. For example, idClasse 7 expands to rootUrl +
    // "/getShortElevesForClasse/7".
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("idClasse", idClasse);
    return restTemplate.exchange(rootUrl.concat("/getShortElevesForClasse/{idClasse}"), HttpMethod.GET, null, new ParameterizedTypeReference<Response<List<Eleve>>>() {
    }, urlVariables).getBody();
  }

  @Override
  public Response<StatsForEleve> getStatsForEleve(long idEleve) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("idEleve", idEleve);
    return restTemplate.exchange(rootUrl.concat("/getStatsForEleve/{idEleve}"), HttpMethod.GET, null, new ParameterizedTypeReference<Response<StatsForEleve>>() {
    }, urlVariables).getBody();
  }

  @Override
  public Response<List<Note>> getLongNotesWithEleveForClasseAndMatiere(long idClasse, long idMatiere) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    // Insertion order does not matter because placeholders are matched by name. For example,
    // idClasse 3 and idMatiere 5 give rootUrl + "/getLongNotesWithEleveForClasseAndMatiere/3/5".
    urlVariables.put("idMatiere", idMatiere);
    urlVariables.put("idClasse", idClasse);
    return restTemplate.exchange(rootUrl.concat("/getLongNotesWithEleveForClasseAndMatiere/{idClasse}/{idMatiere}"), HttpMethod.GET, null, new ParameterizedTypeReference<Response<List<Note>>>() {
    }, urlVariables).getBody();
  }

  @Override
  public Response<List<Note>> getLongNotesWithMatiereForEleve(long idEleve) {
    Map<String, Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("idEleve", idEleve);
    return restTemplate.exchange(rootUrl.concat("/getLongNotesWithMatiereForEleve/{idEleve}"), HttpMethod.GET, null, new ParameterizedTypeReference<Response<List<Note>>>() {
    }, urlVariables).getBody();
  }

  @Override
  public Response<Void> connect() {
    // No map is needed since the path has no placeholders.
    return restTemplate.exchange(rootUrl.concat("/connect"), HttpMethod.GET, null, new ParameterizedTypeReference<Response<Void>>() {
    }).getBody();
  }
}
