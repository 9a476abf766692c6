/*
 * Prints screens instead of asserting. print writes the tabs with the selected one starred, the
 * menu items, each visible widget of the current fragment, and then the latest toast. Each wait
 * ends when Annuler leaves the menu. The second tab is only visited when the connection left the
 * Connexion view.
 */
package client.android;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.fragments.behavior.ConnexionFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity under Robolectric and prints what the screen shows. With -Dservice=HOST:PORT
 * (and -Ddelay=MS) it types them in the Connexion form, presses Connecter and prints each notes view
 * it reaches. Not part of the test suite: README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void show() throws Exception {
		AppDriver app = new AppDriver(null);
		print(app);
		String service = System.getProperty("service");
		if (service == null) {
			return;
		}
		app.connect(service, System.getProperty("delay", "0"));
		print(app);
		// The absence of Annuler marks the end of the connection attempt, whatever its outcome.
		app.waitUntil(() -> !app.shownMenuItems().contains("Annuler"));
		print(app);
		if (!(app.currentFragment() instanceof ConnexionFragment)) {
			app.selectTab(1);
			app.waitUntil(() -> !app.shownMenuItems().contains("Annuler"));
			print(app);
		}
	}

	private static void print(AppDriver app) {
		TabLayout tabs = app.activity().getTabLayout();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add((i == tabs.getSelectedTabPosition() ? "*" : "") + tabs.getTabAt(i).getText());
		}
		System.out.println("==================== Onglets " + titles + "   Menu " + app.shownMenuItems());
		print(app.currentFragment().getView(), app);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("[message] " + ShadowToast.getTextOfLatestToast());
			// The reset ensures that a toast is printed once and not again under the next screen.
			ShadowToast.reset();
		}
	}

	private static void print(View view, AppDriver app) {
		// Hidden views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Order matters here. Spinners and list views are AdapterViews and print their items.
		// EditText is a TextView, so it is tested before the TextView branch so that its hint
		// prints with its text.
		if (view instanceof AdapterView) {
			String selected = view instanceof Spinner ? " choisi : " + ((Spinner) view).getSelectedItem() : "";
			System.out.println(app.items(view.getId()) + selected);
		} else if (view instanceof EditText) {
			System.out.println(((EditText) view).getHint() + " : " + ((EditText) view).getText());
		} else if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), app);
			}
		}
	}
}
