/*
 * Data holder for one subject as the web service sends it: an id, a version number and a name,
 * nothing more.
 */
package client.android.dao.entities;

/**
 * Une matière enseignée.
 */
public class Matiere extends AbstractCoreEntity {

	private Long id;
	private Long version;
	private String nom;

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
}
