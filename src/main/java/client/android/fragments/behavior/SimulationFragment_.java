/*
 * Subclass of SimulationFragment that performs the wiring its annotations declare: it inflates the
 * simulation layout, fills every annotated view field after the view is created, clears them when
 * the view is destroyed, inflates the simulation menu and routes each item to its handler. View
 * binding goes through a notifier: onCreate makes this instance's notifier current while init_
 * registers the fragment as listener, onViewCreated fires it, and onViewChanged looks the views up
 * through findViewById. The nested builder creates instances carrying arguments.
 */
package client.android.fragments.behavior;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimulationFragment_
    extends SimulationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This fragment's own notifier, made current only during onCreate so that the registration in
     * init_ lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before it and after onDestroyView, which findViewById
     * relies on.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes ours current and returns the previous one; init_ must run while
        // ours is current, and the previous notifier is put back afterwards so other registrations
        // are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's own root view, and yields null when there is none instead
        // of throwing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the superclass is used as is; otherwise the simulation layout is
        // inflated without attaching it, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.simulation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields are cleared so the fragment keeps no views of the destroyed hierarchy;
        // onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        spinnerEmployes = null;
        edtHt = null;
        edtJt = null;
        textViewErrorHt = null;
        textViewErrorJt = null;
        scrollViewSimulation = null;
        textViewNom = null;
        textViewPrenom = null;
        textViewAdresse = null;
        textViewVille = null;
        textViewCodePostal = null;
        textViewIndice = null;
        textViewCsgRds = null;
        textViewCsgd = null;
        textViewSecu = null;
        textViewRetraite = null;
        textViewSalaireHoraire = null;
        textViewRepasjour = null;
        textViewCongesPayes = null;
        textViewEntretienJour = null;
        textViewSalaireBase = null;
        textViewIndemnitesEntretien = null;
        textViewIndemnitesRepas = null;
        textViewCotisationsSociales = null;
        textViewSalaireNet = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super, once contentView_ is set, so the lookups in onViewChanged find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the layout leaves its field null; a view of another type throws
        // ClassCastException.
        spinnerEmployes = ((Spinner) hasViews.findViewById(R.id.spinnerEmployes));
        edtHt = ((EditText) hasViews.findViewById(R.id.editTextHT));
        edtJt = ((EditText) hasViews.findViewById(R.id.editTextJT));
        textViewErrorHt = ((TextView) hasViews.findViewById(R.id.textViewErrorHt));
        textViewErrorJt = ((TextView) hasViews.findViewById(R.id.textViewErrorJt));
        scrollViewSimulation = ((ScrollView) hasViews.findViewById(R.id.scrollView1));
        textViewNom = ((TextView) hasViews.findViewById(R.id.textViewNomEmploye));
        textViewPrenom = ((TextView) hasViews.findViewById(R.id.textViewPrenomEmploye));
        textViewAdresse = ((TextView) hasViews.findViewById(R.id.textViewAdresseEmploye));
        textViewCodePostal = ((TextView) hasViews.findViewById(R.id.textViewCodePostalEmploye));
        textViewIndice = ((TextView) hasViews.findViewById(R.id.textViewIndiceEmploye));
        textViewCsgRds = ((TextView) hasViews.findViewById(R.id.textViewCsgRds));
        textViewCsgd = ((TextView) hasViews.findViewById(R.id.textViewCsgd));
        textViewSecu = ((TextView) hasViews.findViewById(R.id.textViewSecu));
        textViewRetraite = ((TextView) hasViews.findViewById(R.id.textViewRetraite));
        textViewSalaireHoraire = ((TextView) hasViews.findViewById(R.id.textViewSalaireHoraire));
        textViewRepasjour = ((TextView) hasViews.findViewById(R.id.textViewRepasjour));
        textViewCongesPayes = ((TextView) hasViews.findViewById(R.id.textViewCongesPayes));
        textViewEntretienJour = ((TextView) hasViews.findViewById(R.id.textViewEntretienJour));
        textViewSalaireBase = ((TextView) hasViews.findViewById(R.id.textViewSalaireBase));
        textViewIndemnitesEntretien = ((TextView) hasViews.findViewById(R.id.textViewIndemnitesEntretien));
        textViewIndemnitesRepas = ((TextView) hasViews.findViewById(R.id.textViewIndemnitesRepas));
        textViewCotisationsSociales = ((TextView) hasViews.findViewById(R.id.textViewCotisationsSociales));
        textViewSalaireNet = ((TextView) hasViews.findViewById(R.id.textViewSalaireNet));
        textViewVille = ((TextView) hasViews.findViewById(R.id.textViewVilleEmploye));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the superclass call, so its items already exist when that
        // call runs.
        inflater.inflate(R.menu.menu_simulation, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the seven ids handled here; any other id takes the superclass result.
        boolean result_ = true;
        int itemId_ = item.getItemId();
        switch (itemId_) {
            case R.id.actionQuitter:
                // doTerminer ends the process with System.exit, so this break is not reached.
                doTerminer();
                break;
            case R.id.navigationVersConfiguration:
                navigateToConfig();
                break;
            case R.id.actionAnnuler:
                doAnnuler();
                break;
            case R.id.actionVoirSimulations:
                doVoirSimulations();
                break;
            case R.id.actionFaireSimulation:
                doFaireSimulation();
                break;
            case R.id.actionEnregistrerSimulation:
                doEnregistrerSimulation();
                break;
            case R.id.actionEffacerSimulation:
                doEffacerSimulation();
                break;
            default:
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

    /**
     * Creates instances through build; the arguments collected by the parent builder are attached
     * to the new fragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SimulationFragment>
    {


        @Override
        public SimulationFragment build() {
            SimulationFragment_ fragment_ = new SimulationFragment_();
            // Arguments are set right after construction, before the fragment is added anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
