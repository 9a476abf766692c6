/*
 * Holds a snapshot of a class and student screen: the class and student entities, the string lists
 * shown for classes, students and grades, the displayed average, maximum and minimum texts with
 * their visibility flags, the selected class and student, and an update flag. It is a plain bean:
 * each setter stores the given reference and each getter returns it, so a list set here is shared
 * with its caller, not copied.
 */
package client.android.fragments.state;

import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Classe;
import client.android.dao.entities.Eleve;

import java.util.List;

public class ClassesElevesFragmentState extends CoreState {

	/**
	 * Stays null until setClasses is called, as do the other list and string fields.
	 */
	private List<Classe> classes;
	private List<Eleve> eleves;

	private List<String> strClasses;
	private List<String> strEleves;
	private List<String> strNotes;

	private String txtMoyenneAffichee;
	private String txtMaxAffichee;
	private String txtMinAffichee;
	
	private boolean isTxtMoyenneAfficheeVisible;
	private boolean isTxtMaxAfficheeVisible;
	private boolean isTxtMinAfficheeVisible;
	
	/**
	 * Defaults to 0 until set; nothing here checks it against the size of the lists.
	 */
	private int selectedClasse;
	private int selectedEleve;
	
	/**
	 * Defaults to false in a new instance.
	 */
	private boolean viewHasToBeUpdated;

	public List<String> getStrClasses() {
		return strClasses;
	}

	public void setStrClasses(List<String> strClasses) {
		this.strClasses = strClasses;
	}

	public List<String> getStrEleves() {
		return strEleves;
	}

	public void setStrEleves(List<String> strEleves) {
		this.strEleves = strEleves;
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

	public List<Classe> getClasses() {
		return classes;
	}

	public void setClasses(List<Classe> classes) {
		this.classes = classes;
	}

	public List<Eleve> getEleves() {
		return eleves;
	}

	public void setEleves(List<Eleve> eleves) {
		this.eleves = eleves;
	}

	public int getSelectedClasse() {
		return selectedClasse;
	}

	public void setSelectedClasse(int selectedClasse) {
		this.selectedClasse = selectedClasse;
	}

	public int getSelectedEleve() {
		return selectedEleve;
	}

	public void setSelectedEleve(int selectedEleve) {
		this.selectedEleve = selectedEleve;
	}

	public boolean isViewHasToBeUpdated() {
		return viewHasToBeUpdated;
	}

	public void setViewHasToBeUpdated(boolean viewHasToBeUpdated) {
		this.viewHasToBeUpdated = viewHasToBeUpdated;
	}
}
