/*
 * Subclass that wires ClassesMatieresFragment to the platform. It inflates the classes_matieres
 * layout when the superclass supplies no view, binds the widget fields by id once the view exists,
 * and routes options-menu clicks to the annotated handlers. onCreate registers this instance on
 * its own OnViewChangedNotifier; onViewCreated fires that notifier, whose callback onViewChanged
 * looks up every widget. onDestroyView drops the root and widget references, and FragmentBuilder_
 * creates instances carrying their arguments.
 */
package client.android.fragments.behavior;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassesMatieresFragment_ extends ClassesMatieresFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while init_ runs so that the listener
        // registration lands on it, then puts back whichever notifier was current before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because lookups go through the
        // stored root view.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.classes_matieres, container, false);
        }
        return contentView_;
    }

    public void onDestroyView() {
        // Nulling the widget fields lets go of the destroyed view hierarchy; onViewChanged binds
        // them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        spinnerMatieres = null;
        spinnerClasses = null;
        listViewNotes = null;
        txtMoyenne = null;
        txtMax = null;
        txtMin = null;
        txtMoyenneAffichee = null;
        txtMaxAffichee = null;
        txtMinAffichee = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Widget fields are bound here, after the view exists, so they are null in any code that
        // runs before this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        spinnerMatieres = (Spinner) hasViews.findViewById(R.id.spinnerMatieres);
        spinnerClasses = (Spinner) hasViews.findViewById(R.id.spinnerClasses);
        listViewNotes = (ListView) hasViews.findViewById(R.id.listViewNotes);
        txtMoyenne = (TextView) hasViews.findViewById(R.id.txt_Moyenne);
        txtMax = (TextView) hasViews.findViewById(R.id.txt_Max);
        txtMin = (TextView) hasViews.findViewById(R.id.txt_Min);
        txtMoyenneAffichee = (TextView) hasViews.findViewById(R.id.txt_Moyenne_Affichee);
        txtMaxAffichee = (TextView) hasViews.findViewById(R.id.txt_Max_Affichee);
        txtMinAffichee = (TextView) hasViews.findViewById(R.id.txt_Min_Affichee);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_commun, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId_ = item.getItemId();
        // Ids handled here return true; any other id is passed on to the superclass.
        if (itemId_ == R.id.actionAnnuler) {
            doAnnulationParUtilisateur();
        } else if (itemId_ == R.id.actionMiseAJourVue) {
            updateView();
        } else if (itemId_ == R.id.actionDeconnecter) {
            deconnecter();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClassesMatieresFragment> {

        @Override
        public ClassesMatieresFragment build() {
            // Builds this subclass so that the view binding and menu routing above apply to every
            // instance made through the builder.
            ClassesMatieresFragment_ fragment_ = new ClassesMatieresFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
