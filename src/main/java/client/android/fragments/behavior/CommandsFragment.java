/*
 * Sends one JSON command typed by the user to every checked Arduino and lists every reply.
 * doExecuter empties commands, lets pageValid parse the text into an ArduinoCommand and add it,
 * then starts one background sendCommands call per checked Arduino with that same list.
 * consumeArduinoResponse adds each element of a reply body to reponses or, on a non-zero status,
 * shows the messages and cancels all calls. Only the replies and the visibility of the error text
 * go into the saved state.
 */
package client.android.fragments.behavior;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import client.android.R;
import client.android.activity.CheckedArduino;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.ArduinoCommand;
import client.android.dao.entities.ArduinoResponse;
import client.android.dao.service.Response;
import client.android.fragments.state.CommandsFragmentState;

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
@EFragment(R.layout.commands)
public class CommandsFragment extends AbstractFragment {

    @ViewById(R.id.btn_Executer)
    protected Button btnExecuter;

    @ViewById(R.id.btn_Annuler)
    protected Button btnAnnuler;

    @ViewById(R.id.lst_reponses)
    protected ListView lstReponses;

    @ViewById(R.id.ListViewArduinos)
    protected ListView listArduinos;

    @ViewById(R.id.edt_commandJSON)
    protected EditText edtCommandJson;

    @ViewById(R.id.txt_MsgErreurCommandJson)
    protected TextView txtMsgErreur;

    private ArrayAdapter<String> dataAdapterReponses;

    private ListArduinosAdapter adapterListArduinos;

    private List<String> reponses = new ArrayList<>();

    /**
     * Commands sent with each run; after a successful pageValid it holds exactly one command
     * because doExecuter clears it first.
     */
    private List<ArduinoCommand> commands = new ArrayList<>();

    /**
     * One mapper reused for parsing input; the logging calls create their own.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Clears commands before pageValid because pageValid appends to it; without this a second run
     * would also send the previous command.
     */
    @Click(R.id.btn_Executer)
    public void doExecuter() {

        // ---------------------------------------
        // Initialisation de la liste des commandes
        // ---------------------------------------
        commands.clear();

        // ---------------------------------------
        // Contrôle de la page
        // ---------------------------------------
        boolean pageValid = pageValid();
        if (pageValid) {

            // ---------------------------------------
            // Effacement de la liste des réponses
            // ---------------------------------------
            reponses.clear();
            // Empties the displayed list before the new calls start.
            dataAdapterReponses.notifyDataSetChanged();

            // ---------------------------------------
            // On recupère les arduinos
            // ---------------------------------------
            List<CheckedArduino> arduinos = session.getCheckedArduinos();

            // Counts checked Arduinos before starting any call because beginWaiting needs the
            // total.
            int runningTasks = 0;
            for (CheckedArduino arduino : arduinos) {
                if (arduino.isChecked()) {
                    runningTasks++;
                }
            }

            // With no Arduino checked nothing runs, though the parsed command stays in commands
            // until the next click clears it.
            if (runningTasks != 0) {

                beginWaiting(runningTasks);

                int i = 0;
                for (CheckedArduino arduino : arduinos) {
                    if (arduino.isChecked()) {

                        try {
                            // A serialization failure in this debug trace is printed and the call
                            // still starts.
                            Log.d(className, String.format("arduino %s", new ObjectMapper().writeValueAsString(arduino)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Every checked Arduino receives the same commands list; its replies
                        // arrive in consumeArduinoResponse.
                        executeInBackground(mainActivity.sendCommands(arduino.getId(), commands), new Action1<Response<List<ArduinoResponse>>>() {
                            @Override
                            public void call(Response<List<ArduinoResponse>> response) {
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
        // Cancels all calls still running; consumeArduinoResponse also calls this on the first
        // error.
        cancelRunningTasks();
    }

    private void doCommandsInBackground(String idArduino, List<ArduinoCommand> commands) {
        executeInBackground(mainActivity.sendCommands(idArduino, commands), new Action1<Response<List<ArduinoResponse>>>() {
            @Override
            public void call(Response<List<ArduinoResponse>> response) {
                consumeArduinoResponse(response);
            }
        });
    }

    /**
     * Returns false and shows the error text when the text cannot be read as an ArduinoCommand;
     * otherwise appends the parsed command, hides the error text and returns true.
     */
    private boolean pageValid() {

        boolean pageValid = false;

        // ---------------------------------------
        // Contrôle du JSON
        // ---------------------------------------
        String cmdJson = edtCommandJson.getText().toString();

        ArduinoCommand command;
        try {
            // Jackson reports both malformed JSON and JSON that does not fit ArduinoCommand as
            // IOException subclasses, so both end in the catch.
            command = mapper.readValue(cmdJson, ArduinoCommand.class);
        } catch (IOException e) {
            txtMsgErreur.setVisibility(View.VISIBLE);
            // pageValid is still false at this point, so this returns false and nothing is added
            // to commands.
            return pageValid;
        }

        commands.add(command);

        txtMsgErreur.setVisibility(View.INVISIBLE);

        return true;
    }

    /**
     * One reply may carry several ArduinoResponse elements; each becomes its own line in the list.
     */
    private void consumeArduinoResponse(final Response<List<ArduinoResponse>> response) {
        try {
            Log.d(className, String.format("arduino %s", new ObjectMapper().writeValueAsString(response)));
        } catch (IOException e) {
        }

        // Non-zero status: the messages are shown and every call is cancelled; the body is not
        // read in that case.
        if (response.getStatus() != 0) {
            // ---------------------------------------
            // On a une erreur
            // ---------------------------------------
            showAlert(response.getMessages());
            doAnnuler() ;
        } else {

            // ---------------------------------------
            // On ajoute la réponse
            // ---------------------------------------
            for (ArduinoResponse rep : response.getBody()) {
                reponses.add(rep.toString());
            }
            // One refresh after the whole batch of elements rather than one per element.
            dataAdapterReponses.notifyDataSetChanged();
        }
    }

    /**
     * Hands the expected reply count to the base class and swaps the buttons; notifyEndOfTasks
     * swaps them back.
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
     * Saves the replies and the error visibility; initFragment and updateOnRestore read them back.
     */
    @Override
    public CoreState saveFragment() {

        CommandsFragmentState commandsFragmentState = new CommandsFragmentState();
        commandsFragmentState.setReponses(reponses);
        commandsFragmentState.setTxtMsgErreurVisible(txtMsgErreur.getVisibility() == View.VISIBLE);
        return commandsFragmentState;
    }

    @Override
    protected int getNumView() {
        return 4;
    }

    /**
     * Builds the adapters initView attaches, so it has to run first; the Arduino list adapter uses
     * the same session list that doExecuter scans for checked entries.
     */
    @Override
    protected void initFragment(CoreState previousCoreState) {

        // ---------------------------------------
        // On initialise la liste des réponses
        // ---------------------------------------
        if (previousCoreState == null) {
            reponses = new ArrayList<String>();
        } else {
            // A saved state supplies the earlier replies so they stay visible after a restore.
            CommandsFragmentState commandsFragmentState = (CommandsFragmentState) previousCoreState;
            reponses = commandsFragmentState.getReponses();
        }
        // Created after reponses is chosen, so the adapter shows the list that doExecuter and
        // consumeArduinoResponse later change.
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
     * Attaches the adapters; the hidden error text and button defaults apply only on a first
     * display, while with a saved state updateOnRestore sets them.
     */
    @Override
    protected void initView(CoreState previousCoreState) {

        // ---------------------------------------
        // Initialisation des vues
        // ---------------------------------------

        // ---------------------------------------
        // Liste des réponses
        // ---------------------------------------
        lstReponses.setAdapter(dataAdapterReponses);
        // Keeps the parent from intercepting touches so the list can scroll; returning false lets
        // the list handle the event itself.
        lstReponses.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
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
            // Initialiser erreurs
            // ---------------------------------------
            txtMsgErreur.setVisibility(View.INVISIBLE);

            initButtons() ;
        }
    }

    @Override
    protected void updateOnSubmit(CoreState newCoreState) {
    }

    @Override
    protected void updateOnRestore(CoreState restoredCoreState) {
        CommandsFragmentState commandsFragmentState = (CommandsFragmentState) restoredCoreState;
        // Restores the error text exactly as saveFragment recorded it.
        txtMsgErreur.setVisibility(commandsFragmentState.isTxtMsgErreurVisible() ? View.VISIBLE : View.INVISIBLE);
        initButtons() ;
    }

    @Override
    protected void notifyEndOfUpdates() {
    }

    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
        // Finished or cancelled, the screen returns to the Executer button.
        initButtons();
    }

    private void initButtons() {
        // State outside a run: only Executer is visible.
        btnAnnuler.setVisibility(View.INVISIBLE);
        btnExecuter.setVisibility(View.VISIBLE);
    }

}
