/*
 * Reads one pin on every Arduino the user has checked in the session list, sending one background
 * request per checked board and listing each successful reply as text. The user picks a pin from a
 * spinner of 0 to 13 and a binary or analog mode from a radio group. pageValid checks that pair
 * and stores it in the pin and mode fields that doExecuter then sends. Replies accumulate in the
 * reponses list, which backs the replies adapter and is handed to the saved state, so it must be
 * cleared and appended in place rather than reassigned.
 */
package client.android.fragments.behavior;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.R;
import client.android.activity.CheckedArduino;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.ArduinoResponse;
import client.android.dao.service.Response;
import client.android.fragments.state.PinReadFragmentState;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EFragment(R.layout.pinread)
@OptionsMenu(R.menu.menu_vide)
public class PinReadFragment extends AbstractFragment{
   
    @ViewById(R.id.spinnerPins)
    protected Spinner spinnerPins;    
    @ViewById(R.id.btn_Executer)
    protected Button btnExecuter;
    @ViewById(R.id.btn_Annuler)
    protected Button btnAnnuler;   
    @ViewById(R.id.lst_reponses)
    protected ListView lstReponses;    
    @ViewById(R.id.txt_msgErreurPin)
    protected TextView txtMsgErreurPin;
    @ViewById(R.id.ListViewArduinos)
    protected ListView listArduinos;
    @ViewById(R.id.radioMode)
    protected RadioGroup radioMode;
    private ListArduinosAdapter adapterListArduinos;
    private ArrayAdapter<Integer> dataAdapterPins;
    private ArrayAdapter<String> dataAdapterReponses;    
    
    //inputs
    private int pin;
    /**
     * Holds "a" for analog or "b" for binary; it is written by pageValid before each run.
     */
    private String mode;  
    
  //outputs
    private List<String> reponses = new ArrayList<>(); 

    @Click(R.id.btn_Annuler)
    protected void doAnnuler(){
        Log.d(className, "Annulation demandée");
        cancelRunningTasks();
    }

    /**
     * Counts the checked boards first so beginWaiting can register the exact number of tasks
     * before any of them starts. With no board checked, nothing is sent and the buttons stay as
     * they were. The counter is then reused as a sequence number over checked boards only: if A is
     * unchecked and B and C are checked, the count is 2, B is sent "0" and C is sent "1".
     */
    @Click(R.id.btn_Executer)
    void doExecuter(){  
        if(pageValid()){
            reponses.clear();
            dataAdapterReponses.notifyDataSetChanged();
            List<CheckedArduino> listCheckedArduinos = session.getCheckedArduinos();
            int i = 0;
            for (CheckedArduino arduino : listCheckedArduinos) {
                if (arduino.isChecked()) {
                    ++i;
                }
            }
            if (i != 0) {
                beginWaiting(i);
                i = 0;
                for (CheckedArduino arduino : listCheckedArduinos) {
                    if (arduino.isChecked()) {
                        // A JSON serialization failure here only prints a stack trace; the request
                        // for that board is still sent.
                        try {
                            Log.d(className,
                                    String.format("arduino %s", new ObjectMapper().writeValueAsString(arduino)));  
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        executeInBackground(mainActivity.pinRead(String.valueOf(i), arduino.getId(), pin,
                                mode), new Action1<Response<ArduinoResponse>>() {
                                    @Override
                                    public void call(final Response<ArduinoResponse> responseService) {
                                        consumeArduinoResponse(responseService);
                                    }
                                });
                        ++i;
                    }
                }
            }                 
        }
    }
    
    /**
     * Logging errors are ignored. A non-zero status shows the messages and cancels all outstanding
     * requests. Otherwise the body's text is appended, so replies are listed in the order their
     * callbacks run, not in board order.
     */
    private void consumeArduinoResponse(final Response<ArduinoResponse> responseService) {
        try {
            Log.d(className,String.format("arduino %s", new ObjectMapper().writeValueAsString(responseService)));
        } catch (IOException e) {}
        if (responseService.getStatus() != 0) {
            showAlert(responseService.getMessages());
            doAnnuler();
        } else {
            reponses.add(responseService.getBody().toString());
            dataAdapterReponses.notifyDataSetChanged();
        }
    }
    
    /**
     * Reads the spinner value and the radio choice; any checked id other than the binary button,
     * including none, yields analog. Analog accepts pins 0 to 5 and binary accepts 1 to 13, each
     * with its own error text. For example, pin 0 in binary and pin 7 in analog both fail. The pin
     * and mode fields are written even when the check fails.
     */
    private boolean pageValid() {
        boolean pageValide = false;
        txtMsgErreurPin.setVisibility(View.INVISIBLE);
        boolean erreur = false;
        pin = Integer.parseInt(spinnerPins.getSelectedItem().toString());
        mode = radioMode.getCheckedRadioButtonId() == R.id.RadioButtonBinaire ? "b" : "a";
        
        if (mode.equals("a") && (pin < 0 || pin > 5)) {
            txtMsgErreurPin.setText(R.string.pinNumberRead_error1);
            erreur = true;
        } else if (mode.equals("b") && (pin < 1 || pin > 13)) {
            txtMsgErreurPin.setText(R.string.pinNumberRead_error2);
            erreur = true;
        }
        txtMsgErreurPin.setVisibility(erreur ? View.VISIBLE : View.INVISIBLE);
        if (!erreur) {
            pageValide = true;
        }
        return pageValide;
    }
    
    protected void beginWaiting(int numberOfRunningTasks){
        beginRunningTasks(numberOfRunningTasks);
        btnExecuter.setVisibility(View.INVISIBLE);
        btnAnnuler.setVisibility(View.VISIBLE);
    }
    
    /**
     * The spinner position equals the pin number because the items run from 0 to 13 in order. The
     * reply list is stored by reference, along with the error label's text and visibility.
     */
    @Override
    public CoreState saveFragment() {
        PinReadFragmentState pinReadFragmentState = new PinReadFragmentState();
        pinReadFragmentState.setSelectedPin(spinnerPins.getSelectedItemPosition());
        pinReadFragmentState.setReponses(reponses);
        pinReadFragmentState.setTxtMsgErreurPinVisible(txtMsgErreurPin.getVisibility() == View.VISIBLE);
        pinReadFragmentState.setTxtMsgErreurPinText(txtMsgErreurPin.getText().toString());
        return pinReadFragmentState;
    }
    
    @Override
    protected int getNumView() {
        return 2;
    }
    
    /**
     * On restore, the saved reply list becomes the adapter's backing list, so earlier replies
     * reappear without being fetched again.
     */
    @Override
    protected void initFragment(final CoreState newState) {
        Integer[] pins = new Integer[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13};
        dataAdapterPins = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, pins);
        dataAdapterPins.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PinReadFragmentState pinReadFragmentState = (PinReadFragmentState)newState;
        if (pinReadFragmentState == null) {
            reponses = new ArrayList<>();
        } else {
            reponses = pinReadFragmentState.getReponses();
        }
        dataAdapterReponses = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, android.R.id.text1, reponses);
        adapterListArduinos = new ListArduinosAdapter(activity, R.layout.listarduinos_item,
                session.getCheckedArduinos(), true);
    }

    @Override
    protected void initView(final CoreState newState) {
        spinnerPins.setAdapter(dataAdapterPins);
        lstReponses.setAdapter(dataAdapterReponses);
        // Asking the parent not to intercept touches lets this inner list scroll by itself.
        // Returning false leaves the list to handle the event normally.
        lstReponses.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        listArduinos.setAdapter(adapterListArduinos);
        listArduinos.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        listArduinos.setItemsCanFocus(false);        
        // Defaults apply only on first display. Binary mode is preselected with pin 0, which fails
        // the binary range until another pin is chosen.
        if (newState == null) {            
            txtMsgErreurPin.setVisibility(View.INVISIBLE);
            spinnerPins.setSelection(0);
            radioMode.check(R.id.RadioButtonBinaire);
            initButtons();
        }
    }

    @Override
    protected void updateOnSubmit(final CoreState newState) {
    }
    
    /**
     * Restores the spinner position and the error label's text and visibility from the saved
     * state, then shows Execute again.
     */
    @Override
    protected void updateOnRestore(final CoreState newState) {
        PinReadFragmentState pinReadFragmentState = (PinReadFragmentState) newState;
        spinnerPins.setSelection(pinReadFragmentState.getSelectedPin());
        txtMsgErreurPin.setText(pinReadFragmentState.getTxtMsgErreurPinText());
        txtMsgErreurPin.setVisibility(pinReadFragmentState.isTxtMsgErreurPinVisible() ? View.VISIBLE
                : View.INVISIBLE);
        initButtons();
    }

    @Override
    protected void notifyEndOfUpdates() {
    }
  
    /**
     * Runs whether the tasks finished or were cancelled, so Execute always comes back.
     */
    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
        initButtons();
    }
    
    private void initButtons() {
        btnAnnuler.setVisibility(View.INVISIBLE);
        btnExecuter.setVisibility(View.VISIBLE);
    }
}
