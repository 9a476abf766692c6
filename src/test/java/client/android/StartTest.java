package client.android;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;

import client.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnConnexionView() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabLayout tabs = activity.getTabLayout();
		assertEquals(1, tabs.getTabCount());
		assertEquals("Connexion", tabs.getTabAt(0).getText());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.txt_MsgErreurIpPort).getVisibility());
	}
}
