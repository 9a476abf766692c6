/*
 * Contract for every persisted entity: a nullable Long id and a version, both settable.
 */
package client.android.dao.entities;

public interface ICoreEntity {
	Long getId();

	void setId(Long id);

	Long getVersion();

	void setVersion(Long version);
}
