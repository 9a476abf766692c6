/*
 * Checks the state kept across tab changes, Déconnecter and recreation of the activity, starting
 * each test connected with the second pupil chosen on the first view. stopService before a tab
 * change or a recreate makes any new request fail. A view that still shows its data therefore
 * proves it was not fetched again.
 */
package client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import client.android.fragments.behavior.ClassesElevesFragment;
import client.android.fragments.behavior.ConnexionFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private AppDriver app;

	// connected, on view 1 with Bob's notes
	@Before
	public void connectAndChooseBob() throws Exception {
		app = new AppDriver();
		app.connectToNotes();
		app.select(R.id.spinnerEleves, 1);
		app.waitUntil(() -> app.items(R.id.listViewNotes).equals(Arrays.asList("Maths : 10.0")));
	}

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * The second pupil's single note, 10.0, is also the max, so the max label confirms that the
	 * stats follow the selection.
	 */
	private void assertBobShown() {
		assertEquals(1, ((Spinner) app.activity().findViewById(R.id.spinnerEleves)).getSelectedItemPosition());
		assertEquals(Arrays.asList("Maths : 10.0"), app.items(R.id.listViewNotes));
		assertEquals("10.0", app.text(R.id.txt_Max_Affichee));
		assertEquals(Arrays.asList("Déconnecter"), app.shownMenuItems());
	}

	@Test
	public void tabsKeepTheirStateWithoutFetchingAgain() throws Exception {
		app.showClassesMatieres();
		// From here any request would fail with a toast, which is checked to be absent at the end.
		app.stopService();
		app.selectTab(0);
		assertTrue(app.currentFragment() instanceof ClassesElevesFragment);
		assertBobShown();
		app.selectTab(1);
		// The second tab still shows the list loaded before the service stopped.
		assertEquals(Arrays.asList("Alice Durand : 16.0", "Bob Martin : 10.0"), app.items(R.id.listViewNotes));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deconnecterReturnsToConnexionAndRegeneratesTheViews() throws Exception {
		app.showClassesMatieres();
		app.select(R.id.spinnerMatieres, 1);
		app.waitUntil(() -> app.items(R.id.listViewNotes).equals(Arrays.asList("Alice Durand : 8.0")));
		app.click(R.id.actionDeconnecter);
		assertFalse(app.activity().getSession().isConnected());
		assertEquals(1, app.activity().getTabLayout().getTabCount());
		assertEquals("Connexion", app.activity().getTabLayout().getTabAt(0).getText());
		assertTrue(app.currentFragment() instanceof ConnexionFragment);
		assertEquals(Arrays.asList("Connecter"), app.shownMenuItems());

		app.connectToNotes();
		// After reconnecting, the first pupil is selected again, so the views were built anew
		// rather than restored from before Déconnecter.
		assertEquals(0, ((Spinner) app.activity().findViewById(R.id.spinnerEleves)).getSelectedItemPosition());
		assertEquals(Arrays.asList("Maths : 16.0", "Anglais : 8.0"), app.items(R.id.listViewNotes));
		app.selectTab(1);
		app.waitUntil(() -> app.items(R.id.listViewNotes).equals(Arrays.asList("Alice Durand : 16.0", "Bob Martin : 10.0")));
	}

	@Test
	public void recreatedActivityComesBackAsItWas() throws Exception {
		app.stopService();
		// With the service stopped, the assertions below show that session, tabs, selection and
		// notes survive the recreation without any new request.
		app.controller.recreate();
		app.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(app.activity().getSession().isConnected());
		assertEquals(2, app.activity().getTabLayout().getTabCount());
		assertEquals(0, app.activity().getTabLayout().getSelectedTabPosition());
		assertTrue(app.currentFragment() instanceof ClassesElevesFragment);
		assertBobShown();
	}
}
