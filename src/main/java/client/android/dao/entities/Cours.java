/*
 * Plain data holder for one course: its name, its ects weight and the id of the module it belongs
 * to, plus its own id and version. The entity type defaults to POJO.
 */
package client.android.dao.entities;

public class Cours extends AbstractCoreEntity {

    protected EntityType entityType = EntityType.POJO;
    protected Long moduleId;
    protected String nom;
    /**
     * Used as the weight of this course's mark in the fragment's formation average; a value of 0
     * makes the course count for nothing.
     */
    protected int ects;

    protected Long id;
    protected Long version;

    public Cours(){
    }
    public Cours(Long id,Long version){
        this.id=id;
        this.version=version;
    }

    /**
     * Leaves id, version and moduleId null.
     */
    public Cours(String nom,int ects){
        this.nom=nom;
        this.ects=ects;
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

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }


    public int getEcts() {
        return ects;
    }

    public void setEcts(int ects) {
        this.ects = ects;
    }
}
