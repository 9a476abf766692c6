/*
 * Callback taking the position of the list row to remove.
 */
package client.android.fragments.behavior;

public interface OnRetirerSimulation {
    void retirer(int position);
}
