/*
 * Plain data holder for one user's review of one course. coursId and utilisateurId tie it to a
 * course and a user, note holds an integer mark, and plus and moins hold two free-text remarks. It
 * also keeps its own id and version fields, each with a getter and setter.
 */
package client.android.dao.entities;

public class Bilan extends AbstractCoreEntity {

    protected EntityType entityType = EntityType.POJO;
    protected Long coursId;
    protected Long utilisateurId;
    /**
     * Stays 0 when never set, so a freshly built Bilan shows a mark of 0.
     */
    protected int note;
    protected String plus;
    protected String moins;

    /**
     * Stays null until assigned; the fragment offers deletion only when this id is non-null.
     */
    protected Long id;
    protected Long version;

    public Bilan(){
    }
    public Bilan(Long id,Long version){
        this.id=id;
        this.version=version;
    }


    /**
     * Takes moins before plus, the reverse of the field order, so callers must pass the arguments
     * in that order.
     */
    public Bilan(int note, String moins, String plus){
        this.note = note;
        this.plus = plus;
        this.moins = moins;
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

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public String getPlus() {
        return plus;
    }

    public void setPlus(String plus) {
        this.plus = plus;
    }

    public String getMoins() {
        return moins;
    }

    public void setMoins(String moins) {
        this.moins = moins;
    }

    public Long getCoursId() {
        return coursId;
    }

    public void setCoursId(Long coursId) {
        this.coursId = coursId;
    }

    public Long getUtilisateurId() {
        return utilisateurId;
    }

    public void setUtilisateurId(Long utilisateurId) {
        this.utilisateurId = utilisateurId;
    }


}
