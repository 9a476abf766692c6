/*
 * Holds everything that outlives a fragment: the action and number of the view being shown, each
 * view's saved state, and the flags and data the views share. It is a plain mutable object with no
 * synchronization. MainActivity keeps one instance across recreation, and fragments read and write
 * it through getSession().
 */
package client.android.architecture.custom;

import client.android.architecture.core.ISession;
import client.android.dao.entities.Classe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Session de l'application ; MainActivity la garde quand elle est recréée (rotation...).
 */
public class Session implements ISession {

	/**
	 * Default for the first view of a fresh launch; navigateToView overwrites it on every
	 * navigation.
	 */
	private Action action = Action.SUBMIT;
	/**
	 * 0, the connexion view, until navigateToView sets it.
	 */
	private int numView;
	/**
	 * Keyed by view number; a later save for the same view replaces the earlier one, and a view
	 * that was never left gives null.
	 */
	private final Map<Integer, CoreState> coreStates = new HashMap<>();

	private int delay;
	/**
	 * Decides in MainActivity whether tab position p leads to view p + 1 or back to view 0.
	 */
	private boolean connected;
	// faux pendant que les onglets sont reconstruits, pour que leur sélection ne navigue pas
	private boolean navigationOnTabSelectionNeeded = true;
	// les classes, partagées par les vues classes/élèves et classes/matières
	private List<Classe> classes;
	// mis à vrai à la déconnexion : les vues seront régénérées à la connexion suivante
	private boolean viewClassesElevesHasToBeRegenerated;
	private boolean viewClassesMatieresHasToBeRegenerated;

	@Override
	public Action getAction() {
		return action;
	}

	@Override
	public void setAction(Action action) {
		this.action = action;
	}

	@Override
	public int getNumView() {
		return numView;
	}

	@Override
	public void setNumView(int numView) {
		this.numView = numView;
	}

	@Override
	public CoreState getCoreState(int numView) {
		return coreStates.get(numView);
	}

	@Override
	public void setCoreState(int numView, CoreState state) {
		coreStates.put(numView, state);
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isNavigationOnTabSelectionNeeded() {
		return navigationOnTabSelectionNeeded;
	}

	public void setNavigationOnTabSelectionNeeded(boolean navigationOnTabSelectionNeeded) {
		this.navigationOnTabSelectionNeeded = navigationOnTabSelectionNeeded;
	}

	public List<Classe> getClasses() {
		return classes;
	}

	public void setClasses(List<Classe> classes) {
		this.classes = classes;
	}

	public boolean isViewClassesElevesHasToBeRegenerated() {
		return viewClassesElevesHasToBeRegenerated;
	}

	public void setViewClassesElevesHasToBeRegenerated(boolean viewClassesElevesHasToBeRegenerated) {
		this.viewClassesElevesHasToBeRegenerated = viewClassesElevesHasToBeRegenerated;
	}

	public boolean isViewClassesMatieresHasToBeRegenerated() {
		return viewClassesMatieresHasToBeRegenerated;
	}

	public void setViewClassesMatieresHasToBeRegenerated(boolean viewClassesMatieresHasToBeRegenerated) {
		this.viewClassesMatieresHasToBeRegenerated = viewClassesMatieresHasToBeRegenerated;
	}
}
