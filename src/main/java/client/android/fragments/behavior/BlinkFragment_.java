/*
 * Subclass of BlinkFragment that performs the view and menu wiring its annotations ask for.
 * onCreate registers this instance with its own OnViewChangedNotifier, onCreateView keeps the
 * inflated layout, and onViewCreated fires the notifier so onViewChanged looks up every annotated
 * view and attaches the two button click handlers. onDestroyView drops all those references, so
 * they are null between a destroyed and a recreated view. FragmentBuilder_ gives an instance of
 * this subclass with its arguments set.
 */
package client.android.fragments.behavior;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlinkFragment_
    extends BlinkFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier private to this instance; only listeners registered while it is the current
     * notifier receive its notifications.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in around init_ so the registration there lands
        // on this instance's notifier, and the previous one is put back afterwards so other
        // registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no layout, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent class supplies no view, the blink layout is inflated without attaching
        // it; the fragment framework attaches the returned view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.blink, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the layout and every bound view so they are not held after the view is gone;
        // onViewChanged sets them again for the next view.
        contentView_ = null;
        btnExecuter = null;
        btnAnnuler = null;
        spinnerPins = null;
        txtMsgErreurPin = null;
        edtDureeClignotement = null;
        edtNbClignotements = null;
        txtDureeClignotementErreur = null;
        txtNbClignotementsErreur = null;
        lstReponses = null;
        listArduinos = null;
        scrollViewReponses = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the layout exists, so onViewChanged finds every view through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BlinkFragment_ .FragmentBuilder_ builder() {
        return new BlinkFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout gives null here; the null checks below then skip the click
        // handler for that button.
        btnExecuter = ((Button) hasViews.findViewById(R.id.btn_Executer));
        btnAnnuler = ((Button) hasViews.findViewById(R.id.btn_Annuler));
        spinnerPins = ((Spinner) hasViews.findViewById(R.id.spinnerPins));
        txtMsgErreurPin = ((TextView) hasViews.findViewById(R.id.txt_msgErreurPin));
        edtDureeClignotement = ((EditText) hasViews.findViewById(R.id.edt_dureeClignotement));
        edtNbClignotements = ((EditText) hasViews.findViewById(R.id.edt_nbClignotements));
        txtDureeClignotementErreur = ((TextView) hasViews.findViewById(R.id.txt_MsgErreurDureeClignotement));
        txtNbClignotementsErreur = ((TextView) hasViews.findViewById(R.id.txt_MsgErreurNbClignotements));
        lstReponses = ((ListView) hasViews.findViewById(R.id.lst_reponses));
        listArduinos = ((ListView) hasViews.findViewById(R.id.ListViewArduinos));
        scrollViewReponses = ((ScrollView) hasViews.findViewById(R.id.ScrollViewReponses));
        {
            View view = btnAnnuler;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BlinkFragment_ .this.doAnnuler();
                    }

                }
                );
            }
        }
        {
            View view = btnExecuter;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BlinkFragment_ .this.doExecuter();
                    }

                }
                );
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the items of menu_vide before the parent class receives the menu.
        inflater.inflate(R.menu.menu_vide, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BlinkFragment>
    {


        @Override
        public BlinkFragment build() {
            // Creates the subclass so the wiring above applies, and passes on the arguments
            // gathered by the builder.
            BlinkFragment_ fragment_ = new BlinkFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
