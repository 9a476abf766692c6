/*
 * Exercises the Connexion form. A valid address and delay connect and add the two notes tabs, and
 * invalid input is refused before any request. Refused credentials, a stopped service or Annuler
 * leave the app disconnected on Connexion. JUnit builds a new instance for each test, so the
 * driver built in the constructor is never shared between tests.
 */
package client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.android.fragments.behavior.ClassesElevesFragment;
import client.android.fragments.behavior.ConnexionFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	private final AppDriver app;

	public ConnectTest() throws Exception {
		app = new AppDriver();
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void connectsAndShowsTheNotesViews() throws Exception {
		app.connect(app.address(), "300");
		// With a 300 ms delay the request is still pending here, so Annuler is the only menu item.
		assertEquals(Arrays.asList("Annuler"), app.shownMenuItems());
		app.waitUntil(() -> app.currentFragment() instanceof ClassesElevesFragment);
		assertTrue(app.activity().getSession().isConnected());
		assertEquals(2, app.activity().getTabLayout().getTabCount());
		assertEquals("Classes / élèves", app.activity().getTabLayout().getTabAt(0).getText());
		assertEquals("Classes / matières", app.activity().getTabLayout().getTabAt(1).getText());
	}

	@Test
	public void invalidAddressOrDelayShowsTheErrorsAndSendsNothing() {
		// Both values are refused, each with its own message, and no connection starts.
		app.connect("localhost", "6000");
		assertEquals(app.activity().getString(R.string.msgErreurIpPort), app.text(R.id.txt_MsgErreurIpPort));
		assertEquals(app.activity().getString(R.string.msgErreurDelay), app.text(R.id.txt_MsgErreurDelay));
		assertEquals(Arrays.asList("Connecter"), app.shownMenuItems());

		app.connect(app.address(), "douze");
		// Once the address is valid only the delay error remains.
		assertNull(app.text(R.id.txt_MsgErreurIpPort));
		assertEquals(app.activity().getString(R.string.msgErreurDelay), app.text(R.id.txt_MsgErreurDelay));
		assertEquals(Arrays.asList("Connecter"), app.shownMenuItems());
	}

	private void assertDisconnected() {
		assertFalse(app.activity().getSession().isConnected());
		assertTrue(app.currentFragment() instanceof ConnexionFragment);
		assertEquals(1, app.activity().getTabLayout().getTabCount());
		assertEquals(Arrays.asList("Connecter"), app.shownMenuItems());
	}

	@Test
	public void refusedCredentialsOrNoServiceShowTheErrorAndCancel() throws Exception {
		app.activity().setUser("admin", "faux");
		app.connect(app.address(), "0");
		app.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("401 Unauthorized", ShadowToast.getTextOfLatestToast());
		assertDisconnected();

		app.stopService();
		app.connect(app.address(), "0");
		// Counting toasts tells the second failure's toast apart from the first, which
		// getTextOfLatestToast alone could not do.
		app.waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Connection refused"));
		assertDisconnected();
	}

	@Test
	public void annulerWhileWaitingStaysDisconnected() throws Exception {
		app.connect(app.address(), "300");
		app.click(R.id.actionAnnuler);
		// Sleeping past the 300 ms delay and then idling lets a late answer arrive and be
		// processed, which shows that it does not connect after Annuler.
		Thread.sleep(500);
		app.idle();
		assertDisconnected();
	}
}
