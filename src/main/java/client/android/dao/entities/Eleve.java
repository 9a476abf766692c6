/*
 * Data holder for one student as the web service sends it: an id, a version number, a last name
 * and a first name, read and written through plain getters and setters.
 */
package client.android.dao.entities;

/**
 * Un élève, nommé par son prénom et son nom.
 */
public class Eleve extends AbstractCoreEntity {

	private Long id;
	private Long version;
	private String nom;
	private String prenom;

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

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}
}
