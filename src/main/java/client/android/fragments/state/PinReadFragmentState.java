package client.android.fragments.state;

import client.android.architecture.custom.CoreState;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of the pin read fragment; unlike the other states, it also keeps the text of the pin
 * error message along with its visibility.
 */
public class PinReadFragmentState
extends CoreState {

	/**
	 * champ Spinner des pins
	 */
	private int selectedPin;
	
	/**
	 * champ ListView de la réponse
	 */
	private List<String> reponses = new ArrayList<String>();
	
	/**
	 * champ TextView du message d'erreur
	 */
	private boolean txtMsgErreurPinVisible;
	/**
	 * This text is null until it is set; visibility is held apart, so the text can be kept while
	 * the message is hidden.
	 */
	private String txtMsgErreurPinText;

	/**
	 * Getter d'attribut.
	 * @return txtMsgErreurPinVisible
	 */
	public boolean isTxtMsgErreurPinVisible() {
		return txtMsgErreurPinVisible;
	}

	/**
	 * Setter d'attribut.
	 * @param txtMsgErreurPinVisible - attribut affecté
	 */
	public void setTxtMsgErreurPinVisible(boolean txtMsgErreurPinVisible) {
		this.txtMsgErreurPinVisible = txtMsgErreurPinVisible;
	}

	/**
	 * Getter d'attribut.
	 * @return reponses
	 */
	public List<String> getReponses() {
		// This returns the live list, so changes made by callers are stored in this state.
		return reponses;
	}

	/**
	 * Setter d'attribut.
	 * @param reponses - attribut affecté
	 */
	public void setReponses(List<String> reponses) {
		this.reponses = reponses;
	}

	/**
	 * Getter d'attribut.
	 * @return txtMsgErreurPinText
	 */
	public String getTxtMsgErreurPinText() {
		return txtMsgErreurPinText;
	}

	/**
	 * Setter d'attribut.
	 * @param txtMsgErreurPinText - attribut affecté
	 */
	public void setTxtMsgErreurPinText(String txtMsgErreurPinText) {
		this.txtMsgErreurPinText = txtMsgErreurPinText;
	}

	/**
	 * Getter d'attribut.
	 * @return selectedPin
	 */
	public int getSelectedPin() {
		// The pin is 0 until it is set, the same as in the write state.
		return selectedPin;
	}

	/**
	 * Setter d'attribut.
	 * @param selectedPin - attribut affecté
	 */
	public void setSelectedPin(int selectedPin) {
		this.selectedPin = selectedPin;
	}

}
