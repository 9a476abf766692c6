/*
 * Checks the second notes view, reached with showClassesMatieres after connecting. For a chosen
 * class and subject it lists each pupil's note with the mean, max and min, and it reloads when the
 * subject or the class changes.
 */
package client.android;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassesMatieresTest {

	private AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void showsTheNotesOfAClassInASubjectWithTheirStats() throws Exception {
		app = new AppDriver();
		app.connectToNotes();
		app.showClassesMatieres();
		assertEquals(Arrays.asList("6e A", "6e B", "6e C"), app.items(R.id.spinnerClasses));
		assertEquals(Arrays.asList("Maths", "Anglais"), app.items(R.id.spinnerMatieres));
		assertEquals(Arrays.asList("Alice Durand : 16.0", "Bob Martin : 10.0"), app.items(R.id.listViewNotes));
		assertEquals("Moyenne :", app.text(R.id.txt_Moyenne));
		// 13.0 is the plain mean of 16 and 10.
		assertEquals("13.0", app.text(R.id.txt_Moyenne_Affichee));
		assertEquals("16.0", app.text(R.id.txt_Max_Affichee));
		assertEquals("10.0", app.text(R.id.txt_Min_Affichee));

		app.select(R.id.spinnerMatieres, 1);
		app.waitUntil(() -> app.items(R.id.listViewNotes).equals(Arrays.asList("Alice Durand : 8.0")));
		assertEquals("8.0", app.text(R.id.txt_Moyenne_Affichee));

		app.select(R.id.spinnerClasses, 1);
		app.waitUntil(() -> "La classe n'a pas de notes dans cette matière".equals(ShadowToast.getTextOfLatestToast()));
		// The second class has no note in the first subject, so a toast is shown and the list is
		// emptied.
		assertEquals(Arrays.asList(), app.items(R.id.listViewNotes));
	}
}
