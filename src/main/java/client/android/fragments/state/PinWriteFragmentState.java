package client.android.fragments.state;

import client.android.architecture.custom.CoreState;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation de l'etat du fragment d'ecriture sur une pin
 */
public class PinWriteFragmentState
extends CoreState {

	/**
	 * champ ListBox des pins
	 */
	private int selectedPin = 0;
	
	/**
	 * champ ListView de la réponse
	 */
	private List<String> reponses = new ArrayList<String>();
	
	/**
	 * champ TextView du message d'erreur
	 */
	private boolean txtMsgErreurPinVisible;

	/**
	 * Getter d'attribut.
	 * @return selectedPin
	 */
	public int getSelectedPin() {
		// The pin defaults to 0 until it is set, which the field initialiser makes explicit.
		return selectedPin;
	}

	/**
	 * Setter d'attribut.
	 * @param selectedPin - attribut affecté
	 */
	public void setSelectedPin(int selectedPin) {
		this.selectedPin = selectedPin;
	}

	/**
	 * Getter d'attribut.
	 * @return reponses
	 */
	public List<String> getReponses() {
		// This returns the live list, so callers that change it change this state.
		return reponses;
	}

	/**
	 * Setter d'attribut.
	 * @param reponses - attribut affecté
	 */
	public void setReponses(List<String> reponses) {
		// The list is stored as given; passing null replaces the empty list that the field starts
		// with.
		this.reponses = reponses;
	}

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

}
