/*
 * Records whether each of the two connection error labels was visible so the screen can show them
 * again after a restore; both flags default to false, meaning hidden.
 */
package client.android.fragments.state;

import client.android.architecture.custom.CoreState;

/**
 * Etat du composant visuel "Connexion"
 */
public class ConnexionFragmentState extends CoreState {

	private boolean txtMsgErreurUrlServiceHttpIsVisible;

	private boolean txtMsgErreurDelayIsVisible;

	public boolean isTxtMsgErreurUrlServiceHttpIsVisible() {
		return txtMsgErreurUrlServiceHttpIsVisible;
	}

	public void setTxtMsgErreurUrlServiceHttpIsVisible(boolean txtMsgErreurUrlServiceHttpIsVisible) {
		this.txtMsgErreurUrlServiceHttpIsVisible = txtMsgErreurUrlServiceHttpIsVisible;
	}

	public boolean isTxtMsgErreurDelayIsVisible() {
		return txtMsgErreurDelayIsVisible;
	}

	public void setTxtMsgErreurDelayIsVisible(boolean txtMsgErreurDelayIsVisible) {
		this.txtMsgErreurDelayIsVisible = txtMsgErreurDelayIsVisible;
	}
}
