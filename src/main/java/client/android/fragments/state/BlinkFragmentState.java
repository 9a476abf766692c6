package client.android.fragments.state;

import client.android.architecture.custom.CoreState;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved state of the blink fragment: the selected pin, the lines of the response list, and whether
 * each of the three error messages is shown.
 */
public class BlinkFragmentState
extends CoreState {

	/**
	 * champs ListBox des pins
	 */
	private int selectedPin;
	
	/**
	 * champs ListView de la réponse
	 */
	private List<String> reponses = new ArrayList<String>();
	
	/**
	 * TextView du message d'erreur
	 */
	private boolean txtMsgErreurPinVisible;
	
	/**
	 * TextView du message d'erreur du nombre de clignotements (d'impulsions)
	 */
	private boolean txtNbClignotementsErreurVisible;

	/**
	 * TextView du message d'erreur de la durée de clignotement
	 */
	private boolean txtDureeClignotementErreurVisible;

	/**
	 * Getter d'attribut.
	 * @return selectedPin
	 */
	public int getSelectedPin() {
		return selectedPin;
	}

	/**
	 * Setter d'attribut.
	 * @param selectedPin - attribut affecte
	 */
	public void setSelectedPin(int selectedPin) {
		this.selectedPin = selectedPin;
	}

	/**
	 * Getter d'attribut.
	 * @return reponses
	 */
	public List<String> getReponses() {
		// This returns the list itself and not a copy, so callers that change it change this
		// state.
		return reponses;
	}

	/**
	 * Setter d'attribut.
	 * @param reponses - attribut affecte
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
		// Visibility of the pin error message; false by default, so it starts hidden.
		return txtMsgErreurPinVisible;
	}

	/**
	 * Setter d'attribut.
	 * @param txtMsgErreurPinVisible - attribut affecte
	 */
	public void setTxtMsgErreurPinVisible(boolean txtMsgErreurPinVisible) {
		this.txtMsgErreurPinVisible = txtMsgErreurPinVisible;
	}

	/**
	 * Getter d'attribut.
	 * @return txtDureeClignotementErreurVisible
	 */
	public boolean isTxtDureeClignotementErreurVisible() {
		return txtDureeClignotementErreurVisible;
	}

	/**
	 * Setter d'attribut.
	 * @param txtDureeClignotementErreurVisible - attribut affecte
	 */
	public void setTxtDureeClignotementErreurVisible(boolean txtDureeClignotementErreurVisible) {
		this.txtDureeClignotementErreurVisible = txtDureeClignotementErreurVisible;
	}

	/**
	 * Getter d'attribut.
	 * @return txtNbClignotementsErreurVisible
	 */
	public boolean isTxtNbClignotementsErreurVisible() {
		// Visibility of the error on the blink count; false by default, so it starts hidden.
		return txtNbClignotementsErreurVisible;
	}

	/**
	 * Setter d'attribut.
	 * @param txtNbClignotementsErreurVisible - attribut affecte
	 */
	public void setTxtNbClignotementsErreurVisible(boolean txtNbClignotementsErreurVisible) {
		this.txtNbClignotementsErreurVisible = txtNbClignotementsErreurVisible;
	}
	
}
