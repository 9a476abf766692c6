/*
 * Drives the connection screen. The user enters a host:port and a delay, and validation shows or
 * hides one error label per field. A valid entry is pushed to the activity and session, then a
 * single background connect task starts, and only the cancel option stays enabled while it runs.
 * When tasks end, success marks the session connected, rebuilds the tabs and navigates to view 1,
 * while cancellation marks it disconnected. Error label visibility is kept across restores through
 * saveFragment and initView.
 */
package client.android.fragments.behavior;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.ISession;
import client.android.architecture.core.MenuItemState;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Response;
import client.android.fragments.state.ConnexionFragmentState;

import java.net.URI;
import java.net.URISyntaxException;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * Page "Connecter"
 */
@EFragment(R.layout.connexion)
@OptionsMenu(value = {R.menu.menu_connexion} )
public class ConnexionFragment extends MainFragment {

	@ViewById(R.id.txt_MsgErreurIpPort)
	protected TextView txtMsgErreurUrlServiceHttp;
	
	@ViewById(R.id.txt_MsgErreurDelay)
	protected TextView txtMsgErreurDelay;
	
	@ViewById(R.id.edt_UrlServiceHttp)
	protected EditText edtUrlServiceHttp;
	
	@ViewById(R.id.edt_Delay)
	protected EditText edtDelay;

	private String urlServiceHttp; // Calculée dans cette classe à partir de la saisie de l'adresse IP dans edtUrlServiceHttp
	
	// Set by pageValid before the range check, so it can hold a rejected value such as 6000;
	// connecter only reads it after validation passes.
	private int delay;

	@Override
	protected void initFragment(CoreState previousState) {
		// Copies the delay kept in the session into the activity when the fragment is set up.
		mainActivity.setDelay(session.getDelay());
	}

	@Override
	protected void initView(CoreState previousState) {
		
		// Without saved state both error labels start hidden; with it, the cast expects the object
		// produced by saveFragment below.
		if(previousState != null) {
			
			ConnexionFragmentState state = (ConnexionFragmentState) previousState;
			
			txtMsgErreurUrlServiceHttp.setVisibility(state.isTxtMsgErreurUrlServiceHttpIsVisible() ? View.VISIBLE: View.INVISIBLE);
			txtMsgErreurDelay.setVisibility(state.isTxtMsgErreurDelayIsVisible() ? View.VISIBLE: View.INVISIBLE);
		}
		else {
			txtMsgErreurUrlServiceHttp.setVisibility(View.INVISIBLE);
			txtMsgErreurDelay.setVisibility(View.INVISIBLE);
		}	
	}

	@Override
	protected void notifyEndOfUpdates() {

		// Met à jour les préférences de menu
		setAllMenuOptionsStates(false);
		setMenuOptionsStates(new MenuItemState(R.id.actionConnecter, true));
	}
	
	@Override
	protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {

		// Met à jour les préférences de menu
		setAllMenuOptionsStates(false);
		setMenuOptionsStates(new MenuItemState(R.id.actionConnecter, true));

		// Cancelled tasks leave the session disconnected; otherwise the tab bar is rebuilt for the
		// connected views.
		if (!runningTasksHaveBeenCanceled) {

			session.setConnected(true);

			// Navigation on tab selection is switched off while tabs are cleared and re-added, and
			// switched back on just before the explicit navigation to view 1.
			session.setNavigationOnTabSelectionNeeded(false);

			TabLayout tabLayout = mainActivity.getTabLayout();
			tabLayout.removeAllTabs();

			// Adds two tabs, for views 1 and 2; view 0, this screen, is left out and only returns
			// through deconnecter, which rebuilds a single tab titled for view 0.
			for(int i = 1; i < 3; i++) {

				TabLayout.Tab tab = tabLayout.newTab();
				tab.setText(mainActivity.getFragmentTitle(i));

				tabLayout.addTab(tab);
			}

			session.setNavigationOnTabSelectionNeeded(true);
			
			mainActivity.navigateToView(1, ISession.Action.SUBMIT);
		}
		else {
			session.setConnected(false);
		}
	}

	@Override
	protected int getNumView() {
		return 0;
	}

	@Override
	protected void updateOnSubmit(CoreState previousState) {
	}

	@Override
	protected void updateOnRestore(CoreState previousState) {
	}
	
	@Override
	protected void notifyEndOfUpdateView(boolean runningTasksHaveBeenCanceled) {
		throw new RuntimeException("Méthode [ConnexionFragment.notifyEndOfUpdateView] non implémentée");
	}

	@Override
	protected void updateViewOnEvt(Evt event) {
		throw new RuntimeException("Méthode [ConnexionFragment.updateViewOnEvt] non implémentée");		
	}
	
	
	// Bindings ------------------------------------------------------------------------
	
	@OptionsItem(R.id.actionAnnuler)
	protected void doAnnulationParUtilisateur()	{
		doAnnuler();
	}
	
	@OptionsItem(R.id.actionConnecter)
	protected void connecter() {
		
		// Invalid input only refreshes the error labels and starts no task.
		if(pageValid()) {
			mainActivity.setUrlServiceWebJson(urlServiceHttp);
			mainActivity.setDelay(delay);
			session.setDelay(delay);
			// Declares one running task for the single connect call; beginWaiting also disables
			// every menu option except cancel.
			beginWaiting(1);
			executeInBackground(
					mainActivity.connect(),
					new Action1<Response<Void>>() {
						@Override
						public void call(Response<Void> resp) {
							consumeResponseConnect(resp);
						}
					}
			);
		}
	}
		

	// Traitements --------------------------------------------------------------------

	// Consommation de la réponse
	private void consumeResponseConnect(Response<Void> resp) {

		// Pas de message à l'issue de la connexion
		log(jsonMapper, String.format("[%s,Connexion réussie]",className), resp);

	}	

	private boolean pageValid() {

		boolean valid = true;
		boolean erreur;
		int nbErreurs = 0;

		urlServiceHttp = String.format("http://%s", edtUrlServiceHttp.getText().toString().trim());

		erreur = true;
		try {

			URI service = new URI(urlServiceHttp);

			if(!(service.getHost() == null || service.getPort() == -1)) {
				erreur = false;
			}		
		}
		catch(URISyntaxException e) {
			erreur = true;
		}

		if(erreur) {
			txtMsgErreurUrlServiceHttp.setVisibility(View.VISIBLE);
			nbErreurs++;
		}
		else {
			txtMsgErreurUrlServiceHttp.setVisibility(View.INVISIBLE);		
		}	
		
		// Both checks always run, so each error label is refreshed on every attempt.
		erreur = true; 
		try {
			
			delay = Integer.parseInt(edtDelay.getText().toString().trim());
			
			// Accepts 0 to 5000 inclusive; text such as "abc" makes parseInt throw and counts as
			// an error.
			if(delay >= 0 && delay <= 5000) {
				erreur = false;
			}
			
		}
		catch(NumberFormatException nfe) {
			erreur = true;
		}

		if(erreur) {
			txtMsgErreurDelay.setVisibility(View.VISIBLE);
			nbErreurs++;
		}
		else {
			txtMsgErreurDelay.setVisibility(View.INVISIBLE);		
		}		
		
		// Résultat de la validation
		if(nbErreurs != 0) {
			valid = false;
		}

		return valid;		
	}

	@Override
	public CoreState saveFragment() {
		
		ConnexionFragmentState state = new ConnexionFragmentState();
		// Only label visibility is saved; the typed text is not part of the state.
		state.setTxtMsgErreurUrlServiceHttpIsVisible(txtMsgErreurUrlServiceHttp.getVisibility() == View.VISIBLE);
		state.setTxtMsgErreurDelayIsVisible(txtMsgErreurDelay.getVisibility() == View.VISIBLE);

		return state;
	}

}
