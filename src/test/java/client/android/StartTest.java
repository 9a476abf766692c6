/*
 * Checks the screen at launch: one Connexion tab and view, no error text, and only Connecter in
 * the menu.
 */
package client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.android.fragments.behavior.ConnexionFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnConnexionView() throws Exception {
		AppDriver app = new AppDriver();
		assertEquals(1, app.activity().getTabLayout().getTabCount());
		assertEquals("Connexion", app.activity().getTabLayout().getTabAt(0).getText());
		assertTrue(app.currentFragment() instanceof ConnexionFragment);
		// Neither error message has text before the first Connecter.
		assertNull(app.text(R.id.txt_MsgErreurIpPort));
		assertNull(app.text(R.id.txt_MsgErreurDelay));
		assertEquals(Arrays.asList("Connecter"), app.shownMenuItems());
		app.stop();
	}
}
