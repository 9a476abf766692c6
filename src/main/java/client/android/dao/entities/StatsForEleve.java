package client.android.dao.entities;

import java.util.List;

/**
 * Les notes d'un élève avec leur moyenne pondérée par les coefficients des matières, leur max et leur min.
 */
public class StatsForEleve {

	private List<Note> notes;
	private double moyennePonderee;
	private double max;
	private double min;

	public List<Note> getNotes() {
		return notes;
	}

	public void setNotes(List<Note> notes) {
		this.notes = notes;
	}

	public double getMoyennePonderee() {
		return moyennePonderee;
	}

	public void setMoyennePonderee(double moyennePonderee) {
		this.moyennePonderee = moyennePonderee;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}
}
