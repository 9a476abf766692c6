package client.android.fragments.behavior;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.widget.Toast;

import client.android.R;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.core.MenuItemState;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public abstract class MainFragment extends AbstractFragment {

	protected enum Action {CLASSES, ELEVES, NOTES, MATIERES, NONE};
	
	protected enum Evt {UPDATE, CLASSES, ELEVES, MATIERES};
	
	protected void showMessage(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * A null dto logs an empty line; a serialisation failure prints the stack trace and also logs
	 * an empty line.
	 */
	protected void log(ObjectMapper jsonMapper, String message, Object dto) {
			
		System.out.println(String.format("------------------------- %s", message));
		String json = "";
		
		if(dto != null) {
			try {
				json = jsonMapper.writeValueAsString(dto);
			} catch (IOException e) {
				e.printStackTrace();				
			}
		}
		
		System.out.println(json);
		
	}	
	
	protected void showAlert(String message) {

		new AlertDialog.Builder(activity)
				.setTitle("Une erreur s'est produite")
				.setMessage(message)
				.setNeutralButton("Fermer", null).show();
		
	}
	
	// Les vues ont besoin d'attendre la consommation du résultat d'une requête lancée dans un thread asynchrone
	protected void beginWaiting(int numberOfRunningTasks) {
		
		// Si le service web HTTP est en cours d'appel dans un thread asynchrone
		// l'utilisateur est contraint d'attendre sa réponse, avant d'effectuer
		// une autre action
		beginRunningTasks(numberOfRunningTasks);
		
		// Met à jour les préférences de menu
		setAllMenuOptionsStates(false);
		setMenuOptionsStates(new MenuItemState(R.id.actionAnnuler, true));
	}

	protected void doAnnuler() {

		Log.d(className, "Annulation demandée");

		cancelRunningTasks();
	}
	
	/**
	 * Marks the session disconnected and rebuilds the tab bar with a single tab for view 0.
	 */
	protected void deconnecter() {
		
		session.setConnected(false);

		TabLayout tabLayout = mainActivity.getTabLayout();
		tabLayout.removeAllTabs();

		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(mainActivity.getFragmentTitle(0));

		tabLayout.addTab(tab);		
	}
	
	
	protected abstract void updateViewOnEvt(Evt evt);
	protected abstract void notifyEndOfUpdateView(boolean runningTasksHaveBeenCanceled);
}
