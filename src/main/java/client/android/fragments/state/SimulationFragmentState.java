/*
 * Holds screen state on top of CoreState: the selected employee position, a FeuilleSalaire, and
 * whether a simulation scroll view and two error text views are visible. Each field has a plain
 * getter and setter with no checks, so the values are stored exactly as given.
 */
package client.android.fragments.state;

import client.android.architecture.custom.CoreState;
import client.android.dao.entities.FeuilleSalaire;

public class SimulationFragmentState extends CoreState {

    /**
     * Defaults to 0 until set, so an unset state looks the same as a selection at position 0.
     */
    private int selectedEmployePosition;
    private boolean scrollViewSimulationVisible;
    /**
     * Stays null until setFeuilleSalaire is called, and callers must allow for that.
     */
    private FeuilleSalaire feuilleSalaire;
    /**
     * Both error flags default to false, meaning the views count as hidden until set.
     */
    private boolean textViewErrorHtVisible;
    private boolean textViewErrorJtVisible;

    public int getSelectedEmployePosition() {
        return selectedEmployePosition;
    }

    public void setSelectedEmployePosition(int selectedEmployePosition) {
        this.selectedEmployePosition = selectedEmployePosition;
    }

    public boolean isScrollViewSimulationVisible() {
        return scrollViewSimulationVisible;
    }

    public void setScrollViewSimulationVisible(boolean scrollViewSimulationVisible) {
        this.scrollViewSimulationVisible = scrollViewSimulationVisible;
    }

    public FeuilleSalaire getFeuilleSalaire() {
        return feuilleSalaire;
    }

    public void setFeuilleSalaire(FeuilleSalaire feuilleSalaire) {
        this.feuilleSalaire = feuilleSalaire;
    }

    public boolean isTextViewErrorHtVisible() {
        return textViewErrorHtVisible;
    }

    public void setTextViewErrorHtVisible(boolean textViewErrorHtVisible) {
        this.textViewErrorHtVisible = textViewErrorHtVisible;
    }

    public boolean isTextViewErrorJtVisible() {
        return textViewErrorJtVisible;
    }

    public void setTextViewErrorJtVisible(boolean textViewErrorJtVisible) {
        this.textViewErrorJtVisible = textViewErrorJtVisible;
    }
}
