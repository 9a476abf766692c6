/*
 * Holds a snapshot of a class and subject screen: the class and subject entities, the string lists
 * shown for classes, subjects and grades, the displayed average, maximum and minimum texts with
 * their visibility flags, the selected class and subject, and an update flag. It is a plain bean:
 * each setter stores the given reference and each getter returns it, so lists are shared with the
 * caller, not copied.
 */
package client.android.fragments.state;

import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Classe;
import client.android.dao.entities.Matiere;

import java.util.List;

public class ClassesMatieresFragmentState extends CoreState {

	private List<Classe> classes;

	private List<String> strClasses;
	/**
	 * Kept apart from matieres below; nothing here ties their sizes or order together.
	 */
	private List<String> strMatieres;
	private List<Matiere> matieres;
	private List<String> strNotes;

	private String txtMoyenneAffichee;
	private String txtMaxAffichee;
	private String txtMinAffichee;
	
	private boolean isTxtMoyenneAfficheeVisible;
	private boolean isTxtMaxAfficheeVisible;
	private boolean isTxtMinAfficheeVisible;
	
	/**
	 * Both selections default to 0 until set and are not checked against the lists.
	 */
	private int selectedClasse;
	private int selectedMatiere;
	
	/**
	 * Defaults to false in a new instance.
	 */
	private boolean viewHasToBeUpdated;

	public List<Classe> getClasses() {
		return classes;
	}

	public void setClasses(List<Classe> classes) {
		this.classes = classes;
	}

	public List<String> getStrClasses() {
		return strClasses;
	}

	public void setStrClasses(List<String> strClasses) {
		this.strClasses = strClasses;
	}

	public List<String> getStrMatieres() {
		return strMatieres;
	}

	public void setStrMatieres(List<String> strMatieres) {
		this.strMatieres = strMatieres;
	}

	public List<Matiere> getMatieres() {
		return matieres;
	}

	public void setMatieres(List<Matiere> matieres) {
		this.matieres = matieres;
	}

	public List<String> getStrNotes() {
		return strNotes;
	}

	public void setStrNotes(List<String> strNotes) {
		this.strNotes = strNotes;
	}

	public String getTxtMoyenneAffichee() {
		return txtMoyenneAffichee;
	}

	public void setTxtMoyenneAffichee(String txtMoyenneAffichee) {
		this.txtMoyenneAffichee = txtMoyenneAffichee;
	}

	public String getTxtMaxAffichee() {
		return txtMaxAffichee;
	}

	public void setTxtMaxAffichee(String txtMaxAffichee) {
		this.txtMaxAffichee = txtMaxAffichee;
	}

	public String getTxtMinAffichee() {
		return txtMinAffichee;
	}

	public void setTxtMinAffichee(String txtMinAffichee) {
		this.txtMinAffichee = txtMinAffichee;
	}

	public boolean isTxtMoyenneAfficheeVisible() {
		return isTxtMoyenneAfficheeVisible;
	}

	public void setTxtMoyenneAfficheeVisible(boolean txtMoyenneAfficheeVisible) {
		isTxtMoyenneAfficheeVisible = txtMoyenneAfficheeVisible;
	}

	public boolean isTxtMaxAfficheeVisible() {
		return isTxtMaxAfficheeVisible;
	}

	public void setTxtMaxAfficheeVisible(boolean txtMaxAfficheeVisible) {
		isTxtMaxAfficheeVisible = txtMaxAfficheeVisible;
	}

	public boolean isTxtMinAfficheeVisible() {
		return isTxtMinAfficheeVisible;
	}

	public void setTxtMinAfficheeVisible(boolean txtMinAfficheeVisible) {
		isTxtMinAfficheeVisible = txtMinAfficheeVisible;
	}

	public int getSelectedClasse() {
		return selectedClasse;
	}

	public void setSelectedClasse(int selectedClasse) {
		this.selectedClasse = selectedClasse;
	}

	public int getSelectedMatiere() {
		return selectedMatiere;
	}

	public void setSelectedMatiere(int selectedMatiere) {
		this.selectedMatiere = selectedMatiere;
	}

	public boolean isViewHasToBeUpdated() {
		return viewHasToBeUpdated;
	}

	public void setViewHasToBeUpdated(boolean viewHasToBeUpdated) {
		this.viewHasToBeUpdated = viewHasToBeUpdated;
	}
}
