/*
 * Extends PinWriteFragment to connect it to its layout and widgets. It inflates the pinwrite
 * layout when the parent supplies no view, and looks up each widget by id once the view exists. It
 * wires the two buttons to doAnnuler and doExecuter and drops every widget reference when the view
 * is destroyed. In onCreate, its own notifier is installed so that init_ registers this fragment
 * as the listener. onViewCreated then fires that notifier, which runs onViewChanged.
 * FragmentBuilder_ creates instances with their arguments already set.
 */
package client.android.fragments.behavior;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import client.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PinWriteFragment_
    extends PinWriteFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration inside init_ attach to it;
        // the previous notifier is put back afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so this returns null and
        // any lookup made then binds nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent's view wins; the layout is inflated only when it returns null, with
            // attachToRoot false because the container attaches the returned view itself.
            contentView_ = inflater.inflate(R.layout.pinwrite, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view and widget fields stops them holding the destroyed view until the next
        // onViewChanged binds fresh widgets.
        contentView_ = null;
        btnExecuter = null;
        btnAnnuler = null;
        spinnerPins = null;
        radioMode = null;
        lstReponses = null;
        txtMsgErreurPin = null;
        seekBarAnalogique = null;
        switchBinaire = null;
        txtValeurAnalogique = null;
        listArduinos = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged through the listener registered in init_, so widgets are bound after
        // the parent's onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btnExecuter = ((Button) hasViews.findViewById(R.id.btn_Executer));
        btnAnnuler = ((Button) hasViews.findViewById(R.id.btn_Annuler));
        spinnerPins = ((Spinner) hasViews.findViewById(R.id.spinnerPins));
        radioMode = ((RadioGroup) hasViews.findViewById(R.id.radioMode));
        lstReponses = ((ListView) hasViews.findViewById(R.id.lst_reponses));
        txtMsgErreurPin = ((TextView) hasViews.findViewById(R.id.txt_msgErreurPin));
        seekBarAnalogique = ((SeekBar) hasViews.findViewById(R.id.seekBarValeurAnalogique));
        switchBinaire = ((Switch) hasViews.findViewById(R.id.switchBinaire));
        txtValeurAnalogique = ((TextView) hasViews.findViewById(R.id.txtValeurAnalogique));
        listArduinos = ((ListView) hasViews.findViewById(R.id.ListViewArduinos));
        // A button missing from the layout is left null and gets no listener rather than causing a
        // failure.
        if (btnAnnuler!= null) {
            btnAnnuler.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PinWriteFragment_.this.doAnnuler();
                }

            }
            );
        }
        if (btnExecuter!= null) {
            btnExecuter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PinWriteFragment_.this.doExecuter();
                }

            }
            );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource is inflated before the parent's call, so the parent sees its items
        // already in the menu.
        inflater.inflate(R.menu.menu_vide, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<PinWriteFragment_.FragmentBuilder_, PinWriteFragment> {


        @Override
        public PinWriteFragment build() {
            // Building this subclass rather than the parent keeps the view binding and the click
            // wiring, and the arguments gathered by the builder are attached.
            PinWriteFragment_ fragment_ = new PinWriteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
