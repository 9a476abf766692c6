/*
 * Calls the IDao methods of MainActivity directly, with its web service URL pointed at the
 * driver's address. Each Observable is read synchronously with toBlocking().single(). body also
 * requires status 0, and failure returns the message of the error a failed call throws.
 */
package client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.android.activity.MainActivity;
import client.android.dao.entities.Classe;
import client.android.dao.entities.Eleve;
import client.android.dao.entities.Note;
import client.android.dao.entities.Response;
import client.android.dao.entities.StatsForClasse;
import client.android.dao.entities.StatsForEleve;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import rx.Observable;

/**
 * The IDao calls of MainActivity, over Dao_, against the service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private AppDriver app;
	/**
	 * The activity itself is the DAO under test.
	 */
	private MainActivity dao;

	@Before
	public void start() throws Exception {
		app = new AppDriver();
		dao = app.activity();
		dao.setUrlServiceWebJson("http://" + app.address());
	}

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * Blocks for the one Response the call emits; single() throws if there are none or more than
	 * one.
	 */
	private static <T> T body(Observable<Response<T>> call) {
		Response<T> response = call.toBlocking().single();
		assertEquals(0, response.getStatus());
		return response.getBody();
	}

	/**
	 * A failed call's error surfaces from toBlocking() as a RuntimeException, and its message is
	 * returned. A call that succeeds fails the test.
	 */
	private static String failure(Observable<?> call) {
		try {
			call.toBlocking().single();
		} catch (RuntimeException e) {
			return e.getMessage();
		}
		throw new AssertionError("the call did not fail");
	}

	@Test
	public void everyCallAnswersFromTheService() {
		// connect answers status 0 with no body, so null is expected.
		assertNull(body(dao.connect()));
		assertEquals("6e B", body(dao.getAllShortClasses()).get(1).getNom());
		assertEquals("Anglais", body(dao.getAllShortMatieres()).get(1).getNom());
		List<Eleve> eleves = body(dao.getShortElevesForClasse(1));
		assertEquals("Bob", eleves.get(1).getPrenom());
		assertEquals("Martin", eleves.get(1).getNom());

		StatsForEleve statsForEleve = body(dao.getStatsForEleve(1));
		assertEquals(14.0, statsForEleve.getMoyennePonderee(), 0);
		assertEquals(16.0, statsForEleve.getMax(), 0);
		assertEquals(8.0, statsForEleve.getMin(), 0);

		List<Note> notes = body(dao.getLongNotesWithMatiereForEleve(1));
		assertEquals("Anglais", notes.get(1).getMatiere().getNom());
		assertEquals(8.0, notes.get(1).getNote(), 0);
		notes = body(dao.getLongNotesWithEleveForClasseAndMatiere(1, 1));
		assertEquals("Bob", notes.get(1).getEleve().getPrenom());
		assertEquals(10.0, notes.get(1).getNote(), 0);

		StatsForClasse statsForClasse = body(dao.getStatsForClasseAndMatiere(1, 1));
		assertEquals(2, statsForClasse.getNotes().size());
		assertEquals(13.0, statsForClasse.getMoyenne(), 0);
		assertEquals(16.0, statsForClasse.getMax(), 0);
		assertEquals(10.0, statsForClasse.getMin(), 0);
	}

	@Test
	public void statsForClasseCarryTheStatusOfTheNotes() {
		// Subject 99 does not exist, so the answer carries status 1 and its exception text with a
		// null body, instead of failing the Observable.
		Response<StatsForClasse> response = dao.getStatsForClasseAndMatiere(1, 99).toBlocking().single();
		assertEquals(1, response.getStatus());
		assertEquals("Il n'existe pas d'entité [matieres] d'identifiant [99]", response.getException());
		assertNull(response.getBody());
	}

	@Test
	public void userAndBasicAuthentificationDecideTheAuthorization() {
		// A wrong password, and then the right user with basic authentication off, both get 401.
		// Only the right user with basic authentication on connects.
		dao.setUser("admin", "faux");
		assertEquals("401 Unauthorized", failure(dao.connect()));
		dao.setUser("admin", "admin");
		dao.setBasicAuthentification(false);
		assertEquals("401 Unauthorized", failure(dao.connect()));
		dao.setBasicAuthentification(true);
		assertNull(body(dao.connect()));
	}

	@Test
	public void delayWaitsBeforeEachRequestAndTimeoutEndsAnUnansweredOne() throws Exception {
		dao.setDelay(300);
		long start = System.currentTimeMillis();
		body(dao.connect());
		// Only a lower bound is checked: the elapsed time must be at least the delay.
		assertTrue(System.currentTimeMillis() - start >= 300);

		dao.setDelay(0);
		dao.setTimeout(200);
		// Port 0 takes a free port, and the socket never accepts. The connection is queued but
		// nothing answers, so the 200 ms timeout ends the read.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			dao.setUrlServiceWebJson("http://localhost:" + silent.getLocalPort());
			assertTrue(failure(dao.connect()).endsWith("Read timed out"));
		}
	}

	@Test
	public void debugModeLogsTheResponses() {
		dao.setDebugMode(true);
		body(dao.getAllShortMatieres());
		// The logged body is recognised by its "nom":"Maths" field.
		assertTrue(ShadowLog.getLogsForTag("Dao_").get(0).msg.contains("\"nom\":\"Maths\""));
	}

	@Test
	public void anUnsavedEntityIsFoundAndRemovedByItself() {
		// ArrayList.contains and remove use equals, so this checks that a Classe with no fields
		// set equals itself.
		Classe unsaved = new Classe();
		List<Classe> classes = new ArrayList<>();
		classes.add(unsaved);
		assertTrue(classes.contains(unsaved));
		assertTrue(classes.remove(unsaved));
	}
}
