/*
 * Drives the first notes view through AppDriver, with a connection made before each test and
 * closed after it. The class, pupil and notes lists fill in cascade, and a new choice in a spinner
 * reloads what depends on it. The tests cover that cascade, an answer with a non-zero status shown
 * in a dialog, and a load cancelled from the menu that "Mettre à jour" then resumes.
 */
package client.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassesElevesTest {

	private AppDriver app;

	@Before
	public void connect() throws Exception {
		app = new AppDriver();
		app.connectToNotes();
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void showsClassesPupilsAndNotesInCascade() throws Exception {
		assertEquals(Arrays.asList("6e A", "6e B", "6e C"), app.items(R.id.spinnerClasses));
		assertEquals(Arrays.asList("Alice Durand", "Bob Martin"), app.items(R.id.spinnerEleves));
		assertEquals(Arrays.asList("Maths : 16.0", "Anglais : 8.0"), app.items(R.id.listViewNotes));
		// 14.0 is not the plain mean 12.0 of 16 and 8. The shown average is the weighted one the
		// service returns, read as getMoyennePonderee in DaoTest.
		assertEquals("14.0", app.text(R.id.txt_Moyenne_Affichee));
		assertEquals("16.0", app.text(R.id.txt_Max_Affichee));
		assertEquals("8.0", app.text(R.id.txt_Min_Affichee));
		assertEquals(Arrays.asList("Déconnecter"), app.shownMenuItems());

		app.select(R.id.spinnerEleves, 1);
		// The reload after a select is awaited with waitUntil, not asserted straight after the
		// select.
		app.waitUntil(() -> app.items(R.id.listViewNotes).equals(Arrays.asList("Maths : 10.0")));
		assertEquals("10.0", app.text(R.id.txt_Moyenne_Affichee));

		app.select(R.id.spinnerClasses, 1);
		app.waitUntil(() -> "Cette classe n'a pas d'élèves".equals(ShadowToast.getTextOfLatestToast()));
		// A class without pupils gives a toast and leaves the pupil spinner empty instead of
		// failing.
		assertEquals(Arrays.asList(), app.items(R.id.spinnerEleves));
	}

	@Test
	public void aStatusOtherThanZeroShowsItsExceptionAndOffersTheUpdate() throws Exception {
		// the service's data give Chloé a note in a subject it lacks: her stats answer status 1
		app.select(R.id.spinnerClasses, 2);
		app.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Il n'existe pas d'entité [matieres] d'identifiant [9]",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(Arrays.asList("Mettre à jour", "Déconnecter"), app.shownMenuItems());
	}

	@Test
	public void annulerDuringLoadingOffersTheUpdateThatResumesTheCascade() throws Exception {
		// The 300 ms delay keeps the load pending long enough for Annuler to be shown and pressed
		// before any answer arrives.
		app.activity().setDelay(300);
		app.select(R.id.spinnerEleves, 1);
		assertEquals(Arrays.asList("Annuler"), app.shownMenuItems());
		app.click(R.id.actionAnnuler);
		assertEquals(Arrays.asList("Mettre à jour", "Déconnecter"), app.shownMenuItems());
		// Because the load was cancelled before its answer, the notes list stays empty until
		// Mettre à jour repeats it.
		assertEquals(Arrays.asList(), app.items(R.id.listViewNotes));

		app.click(R.id.actionMiseAJourVue);
		app.waitUntil(() -> app.items(R.id.listViewNotes).equals(Arrays.asList("Maths : 10.0")));
		assertEquals(Arrays.asList("Déconnecter"), app.shownMenuItems());
	}
}
