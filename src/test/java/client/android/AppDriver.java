package client.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.activity.MainActivity;
import client.android.fragments.behavior.ClassesElevesFragment;
import client.android.fragments.behavior.ClassesMatieresFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import notes.NotesService;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives MainActivity as a user would, against the notes service stand-in started on a free
 * loopback port with the tests' data file.
 */
public class AppDriver {

	public final HttpServer server;
	public final ActivityController<MainActivity> controller;

	public AppDriver() throws Exception {
		this(NotesService.start(0, new File("src/test/resources/notes.json")));
	}

	/** Without a service of its own when server is null (Launcher). */
	public AppDriver(HttpServer server) {
		this.server = server;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
	}

	public String address() {
		return "localhost:" + server.getAddress().getPort();
	}

	public MainActivity activity() {
		return controller.get();
	}

	/** Ends the activity, and with it its background tasks, then the service. */
	public void stop() {
		controller.pause().stop().destroy();
		stopService();
	}

	public void stopService() {
		if (server != null) {
			server.stop(0);
		}
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background tasks run until the condition holds (10 s at most). */
	public void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(10);
			idle();
		}
	}

	public Fragment currentFragment() {
		return activity().getSupportFragmentManager().findFragmentById(R.id.container);
	}

	public Menu menu() {
		return find(activity().getWindow().getDecorView(), ActionMenuView.class).getMenu();
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The titles of the menu items shown. */
	public List<String> shownMenuItems() {
		idle();
		Menu menu = menu();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				titles.add(menu.getItem(i).getTitle().toString());
			}
		}
		return titles;
	}

	public void click(int menuItemId) {
		menu().performIdentifierAction(menuItemId, 0);
		idle();
	}

	public void connect(String address, String delay) {
		((EditText) activity().findViewById(R.id.edt_UrlServiceHttp)).setText(address);
		((EditText) activity().findViewById(R.id.edt_Delay)).setText(delay);
		click(R.id.actionConnecter);
	}

	/** Connects without delay, then waits for the cascade of view 1 to show its stats. */
	public void connectToNotes() throws InterruptedException {
		connect(address(), "0");
		waitUntil(() -> currentFragment() instanceof ClassesElevesFragment && text(R.id.txt_Min_Affichee) != null);
	}

	/** Selects the tab of view 2, then waits for its cascade to show its stats. */
	public void showClassesMatieres() throws InterruptedException {
		selectTab(1);
		waitUntil(() -> currentFragment() instanceof ClassesMatieresFragment && text(R.id.txt_Min_Affichee) != null);
	}

	public void selectTab(int position) {
		activity().getTabLayout().getTabAt(position).select();
		idle();
	}

	public void select(int spinnerId, int position) {
		// the animated form fires the selection once, after layout, as on a device
		((Spinner) activity().findViewById(spinnerId)).setSelection(position, false);
		idle();
	}

	public List<String> items(int adapterViewId) {
		android.widget.AdapterView<?> view = (android.widget.AdapterView<?>) activity().findViewById(adapterViewId);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			items.add(String.valueOf(view.getAdapter().getItem(i)));
		}
		return items;
	}

	public String text(int textViewId) {
		TextView view = (TextView) activity().findViewById(textViewId);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}
}
