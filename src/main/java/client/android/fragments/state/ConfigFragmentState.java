package client.android.fragments.state;

import client.android.architecture.custom.CoreState;

/**
 * Etat du fragment de configuration.
 */
public class ConfigFragmentState
extends CoreState {

	/**
	 * Indique la présence d'une erreur sur le champ URL.
	 */
	private boolean txtMsgErreurUrlServiceRestVisible;

	/**
	 * Getter d'attribut.
	 * @return txtMsgErreurUrlServiceRestVisible
	 */
	public boolean isTxtMsgErreurUrlServiceRestVisible() {
		// False by default, so a new state shows no error on the URL field.
		return txtMsgErreurUrlServiceRestVisible;
	}

	/**
	 * Setter d'attribut.
	 * @param txtMsgErreurUrlServiceRestVisible - attribut affecté
	 */
	public void setTxtMsgErreurUrlServiceRestVisible(boolean txtMsgErreurUrlServiceRestVisible) {
		this.txtMsgErreurUrlServiceRestVisible = txtMsgErreurUrlServiceRestVisible;
	}

}
