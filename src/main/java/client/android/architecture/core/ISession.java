package client.android.architecture.core;

import client.android.architecture.custom.CoreState;

/**
 * Ce que la session garde d'une vue à l'autre, et au-delà de la vie de l'activité.
 */
public interface ISession {

	/**
	 * SUBMIT : l'utilisateur a demandé la vue (connexion, onglet) ;
	 * RESTORE : l'activité a été recréée et la vue revient telle qu'elle était.
	 */
	enum Action {SUBMIT, RESTORE}

	Action getAction();

	void setAction(Action action);

	int getNumView();

	void setNumView(int numView);

	// l'état laissé par la vue numView quand elle a été quittée (null au départ)
	CoreState getCoreState(int numView);

	void setCoreState(int numView, CoreState state);
}
