package client.android.dao.entities;

import java.util.List;

/**
 * Les notes d'une classe dans une matière avec leur moyenne, leur max et leur min.
 */
public class StatsForClasse {

	private List<Note> notes;
	private double moyenne;
	private double max;
	private double min;

	public List<Note> getNotes() {
		return notes;
	}

	public void setNotes(List<Note> notes) {
		this.notes = notes;
	}

	public double getMoyenne() {
		return moyenne;
	}

	public void setMoyenne(double moyenne) {
		this.moyenne = moyenne;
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
