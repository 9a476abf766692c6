/*
 * Gives entities identity by database id: two objects are equal only when they share the exact
 * runtime class and hold equal non-null ids, and the hash comes from the id alone.
 */
package client.android.dao.entities;

public abstract class AbstractCoreEntity implements ICoreEntity {

	@Override
	public int hashCode() {
		Long id = this.getId();
		// A null id hashes to 0, which stays consistent with equals because an unsaved entity
		// equals only itself.
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public boolean equals(Object entity) {
		if (entity == this) {
			return true;
		}
		if (entity instanceof ICoreEntity) {
			String class1 = this.getClass().getName();
			String class2 = entity.getClass().getName();
			if (class2.equals(class1)) {
				ICoreEntity other = (ICoreEntity) entity;
				Long id = getId();
				Long autreId = other.getId();
				// Two distinct unsaved entities (null ids) are never equal.
				if (id != null && autreId != null && id.equals(autreId)) {
						return true;
				}
			}
			return false;
		}
		return false;
	}
}
