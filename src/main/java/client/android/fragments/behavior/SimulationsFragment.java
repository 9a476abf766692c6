/*
 * Shows the simulations kept in the session as a list under a header, plus a text giving how many
 * there are, and offers menu items to quit, open view 1 or clear the session and open view 0.
 * initFragment builds the list adapter over the session's simulation list and gives it a callback
 * that removes one row. initView then attaches that adapter, so it relies on initFragment having
 * run first. notifyEndOfUpdates and each removal call updateView, which sets the count text and
 * whether the header and list show.
 */
package client.android.fragments.behavior;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.core.ISession;
import client.android.architecture.custom.CoreState;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.simulations)
@OptionsMenu(R.menu.menu_simulations)
public class SimulationsFragment extends AbstractFragment {

    @ViewById(R.id.listViewSimulations)
    protected ListView listViewSimulations;

    @ViewById(R.id.textViewNbSimulations)
    protected TextView textViewNbSimulations;

    @ViewById(R.id.linearLayoutHeader)
    protected LinearLayout linearLayoutHeader;

    /**
     * Created in initFragment with the session's simulation list and stays null until then.
     */
    private ListSimulationsAdapter dataAdapterSimulations;

    private boolean afterViewsHasBeenCalled;
    private boolean initDone;


    @OptionsItem(R.id.terminer)
    protected void doTerminer() {
        // Ends the whole process, not just this fragment or its activity.
        System.exit(0);
    }

    @OptionsItem(R.id.nouveau)
    void navigateToFormulaire() {
        // Opens view 1 with the SUBMIT action, leaving the session as it is.
        mainActivity.navigateToView(1, ISession.Action.SUBMIT);
    }
    
    @OptionsItem(R.id.parametres)
    void navigateToConfig() {
        // The session is cleared first, so view 0 is shown after it has been emptied.
        session.clear();
        mainActivity.navigateToView(0, ISession.Action.NAVIGATION);
    }

    /**
     * Retire la simulation de la liste des simulations et met à jour l'affichage
     * @param position position de la simulation dans la liste
     */
    private void doRetirer(int position) {
        // Removal is by index, so later simulations shift down one position and the adapter must
        // be notified before the rows are redrawn.
        session.getSimulations().remove(position);
        dataAdapterSimulations.notifyDataSetChanged();
        // Recounts after the removal, so removing the last simulation switches the text to the
        // empty case and hides the list.
        updateView();
    }

    /**
     * Mets à jour l'affichage
     */
    private void updateView() {
        // The count picks the text, e.g. 0 gives the _0 string, 1 the _1 string and 3 the _n
        // string formatted with 3.
        int nbSimulations = session.getSimulations().size();
        switch (nbSimulations) {
            case 0: textViewNbSimulations.setText(getResources().getString(R.string.textview_nbSimulations_0)); break;
            case 1: textViewNbSimulations.setText(getResources().getString(R.string.textview_nbSimulations_1)); break;
            default: textViewNbSimulations.setText(String.format(getResources().getString(R.string.textview_nbSimulations_n), nbSimulations)); break;
        }
        if (nbSimulations != 0) {
            linearLayoutHeader.setVisibility(View.VISIBLE);
            listViewSimulations.setVisibility(View.VISIBLE);
            dataAdapterSimulations.notifyDataSetChanged();
        } else {
            // INVISIBLE hides the header and list but keeps their layout space.
            linearLayoutHeader.setVisibility(View.INVISIBLE);
            listViewSimulations.setVisibility(View.INVISIBLE);
        }
    }

    /*******************************************************************************************************************
     * Implémentation AbstractFragment
     ******************************************************************************************************************/

    @Override
    public CoreState saveFragment() {
        // A fresh, empty CoreState is returned, so this fragment saves nothing of its own.
        return new CoreState();
    }

    @Override
    protected int getNumView() {
        // Reports 2 as this fragment's view number, next to views 0 and 1 used by the menu items.
        return 2;
    }

    @Override
    protected void initFragment(CoreState state) {
        // The callback passes the position of a row's remove action on to doRetirer.
        dataAdapterSimulations = new ListSimulationsAdapter(activity, R.layout.listsimulations_item, session.getSimulations(), new OnRetirerSimulation() {
            @Override
            public void retirer(int position) {
                doRetirer(position);
            }
        });
    }

    @Override
    protected void initView(CoreState state) {
        // Affecte les données au ListView
        listViewSimulations.setAdapter(dataAdapterSimulations);
    }

    @Override
    protected void updateOnSubmit(CoreState state) {

    }

    @Override
    protected void updateOnRestore(CoreState state) {

    }

    @Override
    protected void notifyEndOfUpdates() {
        updateView();
    }

    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {}
}
