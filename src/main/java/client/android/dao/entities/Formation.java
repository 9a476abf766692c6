/*
 * Plain data holder for a formation that has a name, an id and a version. The entity type defaults
 * to POJO, and the runtime class's simple name is recorded when the object is built.
 */
package client.android.dao.entities;

public class Formation extends AbstractCoreEntity {

    protected EntityType entityType = EntityType.POJO;
    /**
     * Computed at construction from the runtime class, so an instance of a subclass records the
     * subclass's own name.
     */
    protected String simpleClassName = this.getClass().getSimpleName();
    protected Long id;
    protected Long version;
    private String nom ;

    public Formation(){
    }

    public Formation(Long id,Long version){
        this.id=id;
        this.version=version;
    }

    /**
     * Leaves id and version null.
     */
    public Formation(String nom){
        this.nom=nom;
    }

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

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

}
