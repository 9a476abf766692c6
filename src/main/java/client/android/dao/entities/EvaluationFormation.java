/*
 * Result holder for a whole formation: it passes moyenne and ecartType up to the Evaluation
 * constructor and keeps the Formation together with a list of per-course EvaluationCours results.
 */
package client.android.dao.entities;

import java.util.List;

public class EvaluationFormation extends Evaluation {

    private Formation formation;

    /**
     * Stored by reference as given, and returned as the same list, so later changes to it show
     * through.
     */
    private List<EvaluationCours> evaluations;

    public EvaluationFormation() {
    }

    public EvaluationFormation(Formation formation, double moyenne, double ecartType, List<EvaluationCours> evaluations) {
        super(moyenne, ecartType);
        this.formation = formation;
        this.evaluations = evaluations;
    }

    public List<EvaluationCours> getEvaluations() {
        return this.evaluations;
    }

    public void setEvaluations(List<EvaluationCours> evaluations) {
        this.evaluations = evaluations;
    }

    public Formation getFormation() {
        return this.formation;
    }

    public void setFormation(Formation formation) {
        this.formation = formation;
    }

}
