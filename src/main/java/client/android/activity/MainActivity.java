/*
 * Hosts one of three views in a single container, picked by a view number: 0 for connexion, 1 and
 * 2 for the two data views. Tab selection and restoration both go through navigateToView, which
 * records the action and view number in the Session before swapping the fragment, so the new
 * fragment finds them when it starts. On recreation the activity takes back the same Session,
 * rebuilds the tabs without navigating, then shows the saved view once with RESTORE. Every IDao
 * method forwards to the singleton DAO configured in onCreate from resources.
 */
package client.android.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import client.android.R;
import client.android.architecture.core.IMainActivity;
import client.android.architecture.core.ISession;
import client.android.architecture.custom.Session;
import client.android.dao.entities.Classe;
import client.android.dao.entities.Eleve;
import client.android.dao.entities.Matiere;
import client.android.dao.entities.Note;
import client.android.dao.entities.Response;
import client.android.dao.entities.StatsForClasse;
import client.android.dao.entities.StatsForEleve;
import client.android.dao.service.Dao_;
import client.android.dao.service.IDao;
import client.android.fragments.behavior.ClassesElevesFragment_;
import client.android.fragments.behavior.ClassesMatieresFragment_;
import client.android.fragments.behavior.ConnexionFragment_;

import java.util.List;

import rx.Observable;

/**
 * L'activité unique : les onglets, la vue courante (0 connexion, 1 classes/élèves, 2 classes/matières)
 * et la couche DAO.
 */
public class MainActivity extends AppCompatActivity implements IMainActivity {

	/**
	 * Singleton DAO configured once in onCreate; the IDao methods of this class all delegate to
	 * it.
	 */
	private IDao dao;
	private Session session;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// la couche DAO, réglée par settings.xml
		Resources res = getResources();
		dao = Dao_.getInstance_(this);
		dao.setUser(res.getString(R.string.user), res.getString(R.string.password));
		dao.setBasicAuthentification(res.getBoolean(R.bool.basicAuthentification));
		dao.setTimeout(res.getInteger(R.integer.timeout));
		dao.setDebugMode(res.getBoolean(R.bool.debugMode));

		// la session survit à l'activité recréée ; au lancement, elle est neuve
		session = (Session) getLastCustomNonConfigurationInstance();
		// Null on a fresh launch; a new Session starts disconnected, at view 0, with action
		// SUBMIT.
		if (session == null) {
			session = new Session();
		}

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Registered before any tab exists, because adding the first tab to an empty TabLayout
		// selects it, and that selection is what shows view 0 on a fresh launch.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (session.isNavigationOnTabSelectionNeeded()) {
					// Once connected, tab position p maps to view p + 1 (tab 0 to view 1, tab 1 to
					// view 2); while disconnected, any tab leads to view 0.
					navigateToView(session.isConnected() ? tab.getPosition() + 1 : 0, ISession.Action.SUBMIT);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		if (savedInstanceState == null) {
			// la sélection du premier onglet montre la vue 0
			addTab(0);
		} else {
			// la vue courante revient dans un fragment neuf, restauré depuis la session : celui que
			// remet le FragmentManager rejouerait l'état des listes déroulantes et relancerait leur cascade
			session.setNavigationOnTabSelectionNeeded(false);
			// Adding tabs while the flag is false still selects the first one, but that selection
			// no longer navigates.
			if (session.isConnected()) {
				addTab(1);
				addTab(2);
				// Maps the saved view back to its tab, view 1 to tab 0 and view 2 to tab 1; with
				// the flag false this only highlights the tab.
				tabLayout.getTabAt(session.getNumView() - 1).select();
			} else {
				addTab(0);
			}
			session.setNavigationOnTabSelectionNeeded(true);
			// The only navigation during a restore; RESTORE makes the fragment call
			// updateOnRestore on its saved state instead of updateOnSubmit.
			navigateToView(session.getNumView(), ISession.Action.RESTORE);
		}
	}

	private void addTab(int numView) {
		tabLayout.addTab(tabLayout.newTab().setText(getFragmentTitle(numView)));
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Returns the live Session itself, so the recreated activity and its fragments share the
		// state the old ones wrote.
		return session;
	}

	// IMainActivity ------------------------------------------------------------------------

	@Override
	public TabLayout getTabLayout() {
		return tabLayout;
	}

	@Override
	public String getFragmentTitle(int numView) {
		// numView indexes the titles array directly, so it must lie within the array's bounds.
		return getResources().getStringArray(R.array.titres_vues)[numView];
	}

	@Override
	public Session getSession() {
		return session;
	}

	@Override
	public void navigateToView(int numView, ISession.Action action) {
		Fragment fragment;
		// Any number other than 1 or 2, 0 included, shows the connexion view.
		switch (numView) {
			case 1:
				fragment = ClassesElevesFragment_.builder().build();
				break;
			case 2:
				fragment = ClassesMatieresFragment_.builder().build();
				break;
			default:
				fragment = ConnexionFragment_.builder().build();
		}
		// Set before the transaction because the new fragment reads the action in
		// onActivityCreated to choose between updateOnRestore and updateOnSubmit, and commitNow
		// brings it there synchronously.
		session.setAction(action);
		session.setNumView(numView);
		// la vue quittée laisse son état dans la session (AbstractFragment.onPause)
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
	}

	// IDao ---------------------------------------------------------------------------------

	@Override
	public void setUser(String mail, String mp) {
		// Each IDao method from here on passes its arguments unchanged to the DAO, which lets
		// fragments reach it through IMainActivity.
		dao.setUser(mail, mp);
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		dao.setDebugMode(debugMode);
	}

	@Override
	public void setBasicAuthentification(boolean b) {
		dao.setBasicAuthentification(b);
	}

	@Override
	public void setDelay(int delay) {
		dao.setDelay(delay);
	}

	@Override
	public void setTimeout(int timeout) {
		dao.setTimeout(timeout);
	}

	@Override
	public void setUrlServiceWebJson(String urlServiceWebJson) {
		dao.setUrlServiceWebJson(urlServiceWebJson);
	}

	@Override
	public Observable<Response<List<Classe>>> getAllShortClasses() {
		// The Observables come back unstarted: the request runs only when a fragment subscribes.
		return dao.getAllShortClasses();
	}

	@Override
	public Observable<Response<List<Matiere>>> getAllShortMatieres() {
		return dao.getAllShortMatieres();
	}

	@Override
	public Observable<Response<List<Eleve>>> getShortElevesForClasse(long idClasse) {
		return dao.getShortElevesForClasse(idClasse);
	}

	@Override
	public Observable<Response<StatsForEleve>> getStatsForEleve(long idEleve) {
		return dao.getStatsForEleve(idEleve);
	}

	@Override
	public Observable<Response<List<Note>>> getLongNotesWithEleveForClasseAndMatiere(long idClasse, long idMatiere) {
		return dao.getLongNotesWithEleveForClasseAndMatiere(idClasse, idMatiere);
	}

	@Override
	public Observable<Response<List<Note>>> getLongNotesWithMatiereForEleve(long idEleve) {
		return dao.getLongNotesWithMatiereForEleve(idEleve);
	}

	@Override
	public Observable<Response<StatsForClasse>> getStatsForClasseAndMatiere(long idClasse, long idMatiere) {
		return dao.getStatsForClasseAndMatiere(idClasse, idMatiere);
	}

	@Override
	public Observable<Response<Void>> connect() {
		return dao.connect();
	}
}
