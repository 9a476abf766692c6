/*
 * Lets the user make a chosen pin blink on every checked Arduino and lists the replies. doExecuter
 * first validates the pin, count and duration through pageValid, which stores the parsed values in
 * fields. It then clears the reply list, hands the number of checked Arduinos to beginWaiting and
 * starts one background blink call per checked Arduino. Each reply goes through
 * consumeArduinoResponse, which appends it to reponses or, on a non-zero status, shows the
 * messages and cancels every running call. saveFragment and updateOnRestore carry the pin
 * position, replies and error visibilities across restores, and notifyEndOfTasks puts the buttons
 * back.
 */
package client.android.fragments.behavior;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.R;
import client.android.activity.CheckedArduino;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.ArduinoResponse;
import client.android.dao.service.Response;
import client.android.fragments.state.BlinkFragmentState;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@OptionsMenu(R.menu.menu_vide)
@EFragment(R.layout.blink)
public class BlinkFragment extends AbstractFragment {

    @ViewById(R.id.btn_Executer)
    protected Button btnExecuter;

    @ViewById(R.id.btn_Annuler)
    protected Button btnAnnuler;

    @ViewById(R.id.spinnerPins)
    protected Spinner spinnerPins;

    @ViewById(R.id.txt_msgErreurPin)
    protected TextView txtMsgErreurPin;

    @ViewById(R.id.edt_dureeClignotement)
    protected EditText edtDureeClignotement;

    @ViewById(R.id.edt_nbClignotements)
    protected EditText edtNbClignotements;

    @ViewById(R.id.txt_MsgErreurDureeClignotement)
    protected TextView txtDureeClignotementErreur;

    @ViewById(R.id.txt_MsgErreurNbClignotements)
    protected TextView txtNbClignotementsErreur;

    @ViewById(R.id.lst_reponses)
    protected ListView lstReponses;

    @ViewById(R.id.ListViewArduinos)
    protected ListView listArduinos;

    @ViewById(R.id.ScrollViewReponses)
    protected ScrollView scrollViewReponses;

    /**
     * Feeds the pin spinner with the values 0 to 13 built in initFragment.
     */
    private ArrayAdapter<Integer> dataAdapterPins;

    private ArrayAdapter<String> dataAdapterReponses;

    private ListArduinosAdapter adapterListArduinos;

    /**
     * Backing list of dataAdapterReponses; initFragment may replace it with the list kept in a
     * saved state, so the adapter is created after that choice to wrap the current list.
     */
    private List<String> reponses = new ArrayList<>();

    /**
     * pin, nbClignotements and dureeClignotement are written by pageValid and read by doExecuter
     * only after pageValid returned true.
     */
    private int pin;

    private int nbClignotements;

    private int dureeClignotement;

    @Click(R.id.btn_Executer)
    public void doExecuter() {

        // ---------------------------------------
        // Contrôle de la page
        // ---------------------------------------
        boolean pageValid = pageValid();

        if (pageValid) {

            // ---------------------------------------
            // Effacement de la liste des réponses
            // ---------------------------------------
            reponses.clear();
            // Tells the adapter the list was emptied so the screen drops the replies of the
            // previous run before new ones arrive.
            dataAdapterReponses.notifyDataSetChanged();

            // ---------------------------------------
            // On recupère les arduinos
            // ---------------------------------------

            List<CheckedArduino> arduinos = session.getCheckedArduinos();

            // Counts checked Arduinos first, because beginWaiting needs the total number of calls
            // before any of them is started.
            int runningTasks = 0;
            for (CheckedArduino arduino : arduinos) {
                if (arduino.isChecked()) {
                    runningTasks++;
                }
            }

            // With no Arduino checked nothing is started and the buttons stay as they are.
            if (runningTasks != 0) {

                // Swaps Executer for Annuler before the calls run.
                beginWaiting(runningTasks);

                // i counts only checked Arduinos, so with checks on the first and third entries
                // the calls receive "0" and "1".
                int i = 0;
                for (CheckedArduino arduino : arduinos) {
                    if (arduino.isChecked()) {

                        try {
                            // Debug trace of the Arduino as JSON; a serialization failure is only
                            // printed and does not stop the call below.
                            Log.d(className, String.format("arduino %s", new ObjectMapper().writeValueAsString(arduino)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Each call runs in the background and its reply comes back to
                        // consumeArduinoResponse; all calls use the same pin, duration and count
                        // read by pageValid.
                        executeInBackground(mainActivity.blink(String.valueOf(i), arduino.getId(), pin, dureeClignotement, nbClignotements), new Action1<Response<ArduinoResponse>>() {
                            @Override
                            public void call(Response<ArduinoResponse> response) {
                                consumeArduinoResponse(response);
                            }
                        });
                        i++;
                    }
                }
            }
        }
    }

    @Click(R.id.btn_Annuler)
    protected void doAnnuler() {
        Log.d(className, "Annulation demandée") ;
        // Stops every call still running; also reached from consumeArduinoResponse on the first
        // failed reply.
        cancelRunningTasks();
    }

    /**
     * Hides all error texts first so messages from an earlier attempt do not remain, then checks
     * the three inputs, shows the error text of each wrong one and returns true only when all
     * three pass; every field is checked even after a failure, so all errors show at once.
     */
    private boolean pageValid() {

        boolean pageValid = true;

        // ---------------------------------------
        // Contrôle de tous les champs
        // ---------------------------------------

        // ---------------------------------------
        // Nettoyer les erreurs
        // ---------------------------------------
        txtMsgErreurPin.setVisibility(View.INVISIBLE);
        txtDureeClignotementErreur.setVisibility(View.INVISIBLE);
        txtNbClignotementsErreur.setVisibility(View.INVISIBLE);

        // --------------------
        // Contrôle de la pin
        // --------------------
        int pinErreurs = 0;
        // The spinner only holds 0 to 13, so this parse does not fail; picking 0 fails the 1 to 13
        // range test and shows the pin error.
        pin = Integer.parseInt(spinnerPins.getSelectedItem().toString());
        if (pin < 1 || pin > 13) {
            // ---------------------------------------
            // Pin non valide
            // ---------------------------------------
            pinErreurs++;
            txtMsgErreurPin.setVisibility(View.VISIBLE);
        }

        // ---------------------------------------
        // Contrôle du nombre de clignotements
        // ---------------------------------------
        int nbClignotementsErreurs = 0;

        // Reset before parsing so a failed parse leaves 0 rather than the previous run's value.
        nbClignotements = 0;
        boolean nbClignotementFormatError = false;

        try {
            // Accepted range is 1 to 100: "100" passes, "0" fails the range test, and "" or "abc"
            // throws NumberFormatException; both cases mark the field as wrong.
            nbClignotements = Integer.parseInt(edtNbClignotements.getText().toString());
            if (nbClignotements < 1 || nbClignotements > 100) {
                nbClignotementFormatError = true;
            }

        } catch (NumberFormatException nfe) {
            nbClignotementFormatError = true;
        }

        if (nbClignotementFormatError) {
            nbClignotementsErreurs++;
            txtNbClignotementsErreur.setVisibility(View.VISIBLE);
        }

        // ---------------------------------------
        // Contrôle de la durée de clignotement
        // ---------------------------------------
        int dureeClignotementErreurs = 0;

        dureeClignotement = 0;
        boolean dureeClignotementFormatError = false;

        try {
            // Accepted range is 100 to 1000: "500" passes, "50" or "1500" fail the range test, and
            // a non-number fails the parse.
            dureeClignotement = Integer.parseInt(edtDureeClignotement.getText().toString());
            if (dureeClignotement < 100 || dureeClignotement > 1000) {
                dureeClignotementFormatError = true;
            }

        } catch (NumberFormatException nfe) {
            dureeClignotementFormatError = true;
        }

        if (dureeClignotementFormatError) {
            dureeClignotementErreurs++;
            txtDureeClignotementErreur.setVisibility(View.VISIBLE);
        }

        // Any one counter above zero makes the whole page invalid.
        if (pinErreurs != 0 || nbClignotementsErreurs != 0 || dureeClignotementErreurs != 0) {
            pageValid = false;
        }

        return pageValid;
    }

    /**
     * Handles one reply; it is called once per started call, so replies from different Arduinos
     * are appended in the order they arrive.
     */
    private void consumeArduinoResponse(final Response<ArduinoResponse> response) {

        try {
            // A failure to serialize the reply for the log is ignored and does not affect the
            // handling below.
            Log.d(className, String.format("arduino %s", new ObjectMapper().writeValueAsString(response)));
        } catch (IOException e) {
        }

        // A non-zero status means failure: the messages are shown and all remaining calls are
        // cancelled through doAnnuler; only on status 0 is the body read, its toString text
        // becoming one line of the list.
        if (response.getStatus() != 0) {
            // ---------------------------------------
            // On a une erreur
            // ---------------------------------------
            showAlert(response.getMessages());
            doAnnuler();
        } else {

            // ---------------------------------------
            // On ajoute la réponse
            // ---------------------------------------
            reponses.add(response.getBody().toString());
            dataAdapterReponses.notifyDataSetChanged();
        }
    }

    /**
     * Registers the number of expected replies with the base class, then shows only the Annuler
     * button; notifyEndOfTasks reverses the buttons when the tasks end.
     */
    protected void beginWaiting(int runningTasks) {

        beginRunningTasks(runningTasks);

        // ---------------------------------------
        // Mis à jour vue
        // ---------------------------------------
        btnExecuter.setVisibility(View.INVISIBLE);
        btnAnnuler.setVisibility(View.VISIBLE);
    }

    /**
     * Captures what initFragment and updateOnRestore read back later: the spinner position, the
     * reply list and whether each error text is visible.
     */
    @Override
    public CoreState saveFragment() {

        BlinkFragmentState blinkFragmentState = new BlinkFragmentState();
        // Stores the position, not the pin value; both coincide here because the spinner holds 0
        // to 13 in order.
        blinkFragmentState.setSelectedPin(spinnerPins.getSelectedItemPosition());
        blinkFragmentState.setReponses(reponses);
        blinkFragmentState.setTxtDureeClignotementErreurVisible(txtDureeClignotementErreur.getVisibility() == View.VISIBLE);
        blinkFragmentState.setTxtMsgErreurPinVisible(txtMsgErreurPin.getVisibility() == View.VISIBLE);
        blinkFragmentState.setTxtNbClignotementsErreurVisible(txtNbClignotementsErreur.getVisibility() == View.VISIBLE);
        return blinkFragmentState;
    }

    @Override
    protected int getNumView() {
        return 1;
    }

    /**
     * Builds the adapters that initView attaches, so it has to run before initView; the Arduino
     * list adapter is built from the same session list that doExecuter later scans for checked
     * entries.
     */
    @Override
    protected void initFragment(CoreState previousCoreState) {

        // ---------------------------------------
        // On initialise la listes des pins
        // ---------------------------------------
        final Integer[] pins = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        // Includes 0 although pageValid rejects it, so the user has to pick another value before a
        // run starts.
        dataAdapterPins = new ArrayAdapter<Integer>(
                activity, android.R.layout.simple_spinner_item, pins);
        dataAdapterPins.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // ---------------------------------------
        // On initialise la liste des réponses
        // ---------------------------------------
        if (previousCoreState == null) {
            reponses = new ArrayList<String>();
        } else {
            // With a saved state the earlier replies are reused so they remain visible after a
            // restore.
            BlinkFragmentState blinkFragmentState = (BlinkFragmentState) previousCoreState;
            reponses = blinkFragmentState.getReponses();
        }
        // Built after reponses is chosen so the adapter wraps the list that doExecuter clears and
        // consumeArduinoResponse fills.
        dataAdapterReponses = new ArrayAdapter<String>(
                activity, android.R.layout.simple_list_item_1, android.R.id.text1, reponses);

        // ---------------------------------------
        // On initialise la liste des arduinos
        // ---------------------------------------
        adapterListArduinos = new ListArduinosAdapter(activity,
                R.layout.listarduinos_item,
                session.getCheckedArduinos(),
                true);
    }

    /**
     * Attaches the adapters from initFragment; the defaults for spinner, error texts and buttons
     * apply only on a first display, while with a saved state updateOnRestore sets them instead.
     */
    @Override
    protected void initView(CoreState previousCoreState) {

        // ---------------------------------------
        // Initialisation des vues
        // ---------------------------------------

        // ---------------------------------------
        // Liste des pins
        // ---------------------------------------
        spinnerPins.setAdapter(dataAdapterPins);

        // ---------------------------------------
        // Liste des réponses
        // ---------------------------------------
        lstReponses.setAdapter(dataAdapterReponses);
        lstReponses.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the list itself, which then scrolls normally
                // while the parent does not intercept.
                return false;
            }
        });

        // ---------------------------------------
        // Liste des arduinos
        // ---------------------------------------
        listArduinos.setAdapter(adapterListArduinos);
        listArduinos.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // ---------------------------------------
        // Initialiser les vues
        // ---------------------------------------
        if (previousCoreState == null) {

            // ---------------------------------------
            // Initialiser la sélection
            // ---------------------------------------
            spinnerPins.setSelection(0);


            // ---------------------------------------
            // Initialiser erreurs
            // ---------------------------------------
            txtMsgErreurPin.setVisibility(View.INVISIBLE);
            txtDureeClignotementErreur.setVisibility(View.INVISIBLE);
            txtNbClignotementsErreur.setVisibility(View.INVISIBLE);

            initButtons() ;
        }
    }

    @Override
    protected void updateOnSubmit(CoreState newCoreState) {
    }

    @Override
    protected void updateOnRestore(CoreState restoredCoreState) {

        BlinkFragmentState blinkFragmentState = (BlinkFragmentState) restoredCoreState;
        // Restores by position, matching what saveFragment stored.
        spinnerPins.setSelection(blinkFragmentState.getSelectedPin());
        txtMsgErreurPin.setVisibility(blinkFragmentState.isTxtMsgErreurPinVisible() ? View.VISIBLE : View.INVISIBLE);
        txtDureeClignotementErreur.setVisibility(blinkFragmentState.isTxtDureeClignotementErreurVisible() ? View.VISIBLE : View.INVISIBLE);
        txtNbClignotementsErreur.setVisibility(blinkFragmentState.isTxtNbClignotementsErreurVisible() ? View.VISIBLE : View.INVISIBLE);
        initButtons() ;
    }

    @Override
    protected void notifyEndOfUpdates() {
    }

    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
        // Whether the tasks finished or were cancelled, the screen returns to the Executer button.
        initButtons();
    }

    /**
     * Shows Executer and hides Annuler, the state outside a run.
     */
    private void initButtons() {
        btnAnnuler.setVisibility(View.INVISIBLE);
        btnExecuter.setVisibility(View.VISIBLE);
    }
}
