/*
 * Data holder for one grade: its value, with the student and subject it belongs to.
 * Dao.getStatsForClasse reads only the value, which, being a primitive double, is 0 until set.
 */
package client.android.dao.entities;

/**
 * La note d'un élève dans une matière.
 */
public class Note extends AbstractCoreEntity {

	private Long id;
	private Long version;
	private double note;
	private Eleve eleve;
	private Matiere matiere;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public double getNote() {
		return note;
	}

	public void setNote(double note) {
		this.note = note;
	}

	public Eleve getEleve() {
		return eleve;
	}

	public void setEleve(Eleve eleve) {
		this.eleve = eleve;
	}

	public Matiere getMatiere() {
		return matiere;
	}

	public void setMatiere(Matiere matiere) {
		this.matiere = matiere;
	}
}
