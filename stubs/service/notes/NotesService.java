/*
 * Stand-in for the school-notes web service that the app calls (see README): a small HTTP server on
 * the JDK's com.sun.net.httpserver serving the routes of WebClient, every answer computed from a JSON
 * data file of classes, pupils, subjects (with their coefficient), notes and users. Each answer is a
 * Response envelope (status, exception, body); an unknown id answers status 1 with its message in
 * exception; a request without the basic-auth credentials of a user of the file gets HTTP 401.
 *
 * Start: NotesService PORT DATA_FILE
 */
package notes;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotesService {

	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, List<Map<String, Object>>> data;

	public NotesService(File dataFile) throws IOException {
		data = mapper.readValue(dataFile, new TypeReference<Map<String, List<Map<String, Object>>>>() {
		});
	}

	/**
	 * Starts the service on the loopback address; port 0 takes a free port (HttpServer.getAddress()).
	 */
	public static HttpServer start(int port, File dataFile) throws IOException {
		final NotesService service = new NotesService(dataFile);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", service::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.printf("Service des notes sur localhost:%d (données %s)%n", server.getAddress().getPort(), args[1]);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int httpStatus = 200;
		Object answer;
		if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
			httpStatus = 401;
			answer = null;
		} else {
			String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
			try {
				answer = envelope(0, null, route(path));
			} catch (NumberFormatException e) {
				answer = envelope(1, String.format("Identifiant invalide : %s", e.getMessage()), null);
			} catch (IllegalArgumentException e) {
				answer = envelope(1, e.getMessage(), null);
			} catch (UnsupportedOperationException e) {
				httpStatus = 404;
				answer = null;
			}
		}
		byte[] bytes = answer == null ? new byte[0] : mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(httpStatus, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private boolean authorized(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
		for (Map<String, Object> user : data.get("users")) {
			if (credentials.equals(user.get("login") + ":" + user.get("password"))) {
				return true;
			}
		}
		return false;
	}

	private Object route(String[] path) {
		switch (path[0] + "/" + (path.length - 1)) {
			case "connect/0":
				return null;
			case "getAllShortClasses/0":
				return shorts(data.get("classes"));
			case "getAllShortMatieres/0":
				return shorts(data.get("matieres"));
			case "getShortElevesForClasse/1": {
				long idClasse = find("classes", path[1]);
				List<Map<String, Object>> eleves = new ArrayList<>();
				for (Map<String, Object> eleve : data.get("eleves")) {
					if (id(eleve.get("idClasse")) == idClasse) {
						eleves.add(eleve(eleve));
					}
				}
				return eleves;
			}
			case "getStatsForEleve/1":
				return statsForEleve(notesWithMatiere(find("eleves", path[1])));
			case "getLongNotesWithMatiereForEleve/1":
				return notesWithMatiere(find("eleves", path[1]));
			case "getLongNotesWithEleveForClasseAndMatiere/2": {
				long idClasse = find("classes", path[1]);
				long idMatiere = find("matieres", path[2]);
				List<Map<String, Object>> notes = new ArrayList<>();
				for (Map<String, Object> note : data.get("notes")) {
					Map<String, Object> eleve = byId("eleves", id(note.get("idEleve")));
					if (id(note.get("idMatiere")) == idMatiere && id(eleve.get("idClasse")) == idClasse) {
						Map<String, Object> longNote = note(note);
						longNote.put("eleve", eleve(eleve));
						notes.add(longNote);
					}
				}
				return notes;
			}
			default:
				throw new UnsupportedOperationException();
		}
	}

	// the notes of a pupil, each with its subject
	private List<Map<String, Object>> notesWithMatiere(long idEleve) {
		List<Map<String, Object>> notes = new ArrayList<>();
		for (Map<String, Object> note : data.get("notes")) {
			if (id(note.get("idEleve")) == idEleve) {
				Map<String, Object> longNote = note(note);
				longNote.put("matiere", shortOf(byId("matieres", id(note.get("idMatiere")))));
				notes.add(longNote);
			}
		}
		return notes;
	}

	// the mean weighted by the subjects' coefficients, the max and the min (0 each without notes)
	private Map<String, Object> statsForEleve(List<Map<String, Object>> notes) {
		double sum = 0, coefficients = 0, max = 0, min = 0;
		for (int i = 0; i < notes.size(); i++) {
			double value = (Double) notes.get(i).get("note");
			Map<?, ?> matiere = (Map<?, ?>) notes.get(i).get("matiere");
			double coefficient = ((Number) byId("matieres", id(matiere.get("id"))).get("coefficient")).doubleValue();
			sum += value * coefficient;
			coefficients += coefficient;
			max = i == 0 ? value : Math.max(max, value);
			min = i == 0 ? value : Math.min(min, value);
		}
		Map<String, Object> stats = new LinkedHashMap<>();
		stats.put("notes", notes);
		stats.put("moyennePonderee", coefficients == 0 ? 0 : sum / coefficients);
		stats.put("max", max);
		stats.put("min", min);
		return stats;
	}

	private Map<String, Object> envelope(int status, String exception, Object body) {
		Map<String, Object> response = new LinkedHashMap<>();
		response.put("status", status);
		response.put("exception", exception);
		response.put("body", body);
		return response;
	}

	// the id of an entity of the file, or IllegalArgumentException with the message sent back
	private long find(String kind, String id) {
		return id(byId(kind, Long.parseLong(id)).get("id"));
	}

	private Map<String, Object> byId(String kind, long id) {
		for (Map<String, Object> entity : data.get(kind)) {
			if (id(entity.get("id")) == id) {
				return entity;
			}
		}
		throw new IllegalArgumentException(String.format("Il n'existe pas d'entité [%s] d'identifiant [%d]", kind, id));
	}

	private static long id(Object value) {
		return ((Number) value).longValue();
	}

	private static List<Map<String, Object>> shorts(List<Map<String, Object>> entities) {
		List<Map<String, Object>> shorts = new ArrayList<>();
		for (Map<String, Object> entity : entities) {
			shorts.add(shortOf(entity));
		}
		return shorts;
	}

	// a class or a subject as the app reads it: id, version, nom
	private static Map<String, Object> shortOf(Map<String, Object> entity) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("id", entity.get("id"));
		map.put("version", entity.get("version"));
		map.put("nom", entity.get("nom"));
		return map;
	}

	private static Map<String, Object> eleve(Map<String, Object> eleve) {
		Map<String, Object> map = shortOf(eleve);
		map.put("prenom", eleve.get("prenom"));
		return map;
	}

	private static Map<String, Object> note(Map<String, Object> note) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("id", note.get("id"));
		map.put("version", note.get("version"));
		map.put("note", ((Number) note.get("note")).doubleValue());
		return map;
	}
}
