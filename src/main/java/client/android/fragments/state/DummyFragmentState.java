package client.android.fragments.state;

import client.android.architecture.custom.CoreState;

/**
 * Empty state for fragments that have nothing to save when another fragment covers them.
 */
public class DummyFragmentState extends CoreState {

	/*
	 * Tous les fragments n'ont pas la même quantité de données à sauvegarder
	 * à l'instant du recouvrement du fragment par un autre
	 */
	
}
