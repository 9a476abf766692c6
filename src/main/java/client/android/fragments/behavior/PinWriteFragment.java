/*
 * Writes a value to one pin on every Arduino checked in the session list, sending one background
 * request per checked board and listing each successful reply. Radio changes go through
 * doChangeModeEcriture, which sets the mode and shows either the binary switch or the analog seek
 * bar with its value label. pageValid then captures the pin and the value for that mode.
 * doExecuter sends the analog value when the mode is "a" and the binary one otherwise. Replies
 * accumulate in the reponses list, which backs the replies adapter and the saved state. Execute
 * and Cancel swap visibility while tasks run.
 */
package client.android.fragments.behavior;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import client.android.R;
import client.android.activity.CheckedArduino;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.ArduinoResponse;
import client.android.dao.service.Response;
import client.android.fragments.state.PinWriteFragmentState;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EFragment(R.layout.pinwrite)
@OptionsMenu(R.menu.menu_vide)
public class PinWriteFragment extends AbstractFragment{
   
    @ViewById(R.id.spinnerPins)
    protected Spinner spinnerPins;
    @ViewById(R.id.radioMode)
    protected RadioGroup radioMode;
    @ViewById(R.id.switchBinaire)
    protected Switch switchBinaire;
    @ViewById(R.id.txtValeurAnalogique)
    protected TextView txtValeurAnalogique;
    @ViewById(R.id.seekBarValeurAnalogique)
    protected SeekBar seekBarAnalogique;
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
    private ListArduinosAdapter adapterListArduinos;
    private ArrayAdapter<Integer> dataAdapterPins;
    private ArrayAdapter<String> dataAdapterReponses;    
    
    //inputs
    private int pin;
    /**
     * Written only by doChangeModeEcriture, as "a" or "b"; pageValid and doExecuter read it.
     */
    private String mode;
    /**
     * The seek bar's progress, captured by pageValid in analog mode.
     */
    private int valeurAnalogique;
    /**
     * 1 if the switch is on and 0 if it is off, captured by pageValid in binary mode.
     */
    private int valeurBinaire;    
    
    //outputs
	private List<String> reponses = new ArrayList<>();   

    @Click(R.id.btn_Annuler)
    protected void doAnnuler(){
        Log.d(className, "Annulation demandée");
        cancelRunningTasks();
    }

    /**
     * Counts the checked boards first so beginWaiting registers the exact number of tasks before
     * any of them starts. With none checked, nothing is sent. The counter is then reused as a
     * sequence number over checked boards only: with A unchecked and B and C checked, the count is
     * 2, B is sent "0" and C is sent "1".
     */
    @Click(R.id.btn_Executer)
    public void doExecuter(){  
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
                        // A serialization failure only prints a stack trace; the request is still
                        // sent.
                        try {
                            Log.d(className,
                                    String.format("arduino %s", new ObjectMapper().writeValueAsString(arduino)));  
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // pageValid refreshes only the field for the current mode, so the other
                        // field may hold an older value. The ternary picks the one matching the
                        // mode.
                        executeInBackground(mainActivity.pinWrite(String.valueOf(i), arduino.getId(), pin, mode,
                                (mode.equals("a")) ? valeurAnalogique : valeurBinaire), new Action1<Response<ArduinoResponse>>() {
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
     * requests. Otherwise the body's text is appended, so replies are listed in callback order.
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
     * Accepts pins 1 to 13 in both modes. Pin 0 shows the error label with its layout text, and no
     * value is captured. Depends on mode having already been set by doChangeModeEcriture, which
     * initView and updateOnRestore both call. For example, binary mode with the switch on gives
     * valeurBinaire 1, and analog mode with the bar at 120 gives valeurAnalogique 120.
     */
    private boolean pageValid() {
        boolean pageValide = true;
        txtMsgErreurPin.setVisibility(View.INVISIBLE);
        pin = Integer.parseInt(spinnerPins.getSelectedItem().toString());
        if (pin < 1 || pin > 13) {
            txtMsgErreurPin.setVisibility(View.VISIBLE);
            pageValide = false;
        } else {
            if (mode.equals("b")) {
                valeurBinaire = switchBinaire.isChecked() ? 1 : 0;
            } else {
                valeurAnalogique = seekBarAnalogique.getProgress();
            }            
        }     
        return pageValide;
    }
    
    /**
     * Any id other than the analog button maps to binary, including -1 when nothing is checked.
     * Hidden controls are made INVISIBLE, not GONE, so they keep their space in the layout.
     */
    public void doChangeModeEcriture(int idRadio) {
        String m = (idRadio == R.id.radioButtonAnalogique) ? "a" : "b";
        Log.d(className, String.format("changement d'écriture %s", m));
        mode = m;

        if (mode.equals("a")) {
            switchBinaire.setVisibility(View.INVISIBLE);
            seekBarAnalogique.setVisibility(View.VISIBLE);
            txtValeurAnalogique.setVisibility(View.VISIBLE);
        } else {
            seekBarAnalogique.setVisibility(View.INVISIBLE);
            txtValeurAnalogique.setVisibility(View.INVISIBLE);
            switchBinaire.setVisibility(View.VISIBLE);
        }
    }
    
    protected void beginWaiting(int numberOfRunningTasks){
        beginRunningTasks(numberOfRunningTasks);
        btnExecuter.setVisibility(View.INVISIBLE);
        btnAnnuler.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the spinner position, which equals the pin number, plus the reply list by reference
     * and the error label's visibility. updateOnRestore reads the mode and the analog value back
     * from the radio group and the seek bar instead.
     */
    @Override
    public CoreState saveFragment() {
        PinWriteFragmentState pinWriteFragmentState = new PinWriteFragmentState();
        pinWriteFragmentState.setSelectedPin(spinnerPins.getSelectedItemPosition());
        pinWriteFragmentState.setReponses(reponses);
        pinWriteFragmentState.setTxtMsgErreurPinVisible(txtMsgErreurPin.getVisibility() == View.VISIBLE);
        return pinWriteFragmentState;
    }
    
    @Override
    protected int getNumView() {
        return 3;
    }
    
    /**
     * On restore, the saved reply list becomes the adapter's backing list, so earlier replies
     * reappear without being re-sent.
     */
    @Override
    protected void initFragment(final CoreState newState) {
        Integer[] pins = new Integer[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13};
        dataAdapterPins = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, pins);
        dataAdapterPins.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        PinWriteFragmentState pinWriteFragmentState = (PinWriteFragmentState)newState;
        if (pinWriteFragmentState == null) {
            reponses = new ArrayList<>();
        } else {
            reponses = pinWriteFragmentState.getReponses();
        }
        dataAdapterReponses = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, android.R.id.text1, reponses);
        adapterListArduinos = new ListArduinosAdapter(activity, R.layout.listarduinos_item,
                session.getCheckedArduinos(), true);
    }

    @Override
    protected void initView(final CoreState newState) {
        spinnerPins.setAdapter(dataAdapterPins);
        lstReponses.setAdapter(dataAdapterReponses);
        // Keeps the parent from intercepting touches so this inner list can scroll; returning
        // false lets the list handle the event normally.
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
        // Keeps the mode and the visible value control in step with every radio change.
        radioMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                doChangeModeEcriture(checkedId);
            }
        });
        seekBarAnalogique.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            // Mirrors the bar's progress in the label, whether the change came from a touch or
            // from code.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                txtValeurAnalogique.setText(String.valueOf(progress));
            }
        });
        // On first display, binary mode is set by calling doChangeModeEcriture directly, without
        // checking a radio button here. The analog label stays empty until the bar moves.
        if (newState == null) {
            spinnerPins.setSelection(0);
            txtValeurAnalogique.setText("");
            doChangeModeEcriture(R.id.RadioButtonBinaire);
            txtMsgErreurPin.setVisibility(View.INVISIBLE);
            initButtons();
        }
    }

    @Override
    protected void updateOnSubmit(final CoreState newState) {
    }

    /**
     * Re-syncs the mode and control visibility from the radio group's current selection, and
     * rebuilds the analog label from the bar's progress, since neither is in the saved state.
     */
    @Override
    protected void updateOnRestore(final CoreState newState) {
        PinWriteFragmentState pinWriteFragmentState = (PinWriteFragmentState) newState;
        spinnerPins.setSelection(pinWriteFragmentState.getSelectedPin());
        doChangeModeEcriture(radioMode.getCheckedRadioButtonId());
        txtValeurAnalogique.setText(String.valueOf(seekBarAnalogique.getProgress()));
        txtMsgErreurPin.setVisibility(pinWriteFragmentState.isTxtMsgErreurPinVisible() ? View.VISIBLE
                : View.INVISIBLE);
        initButtons();
    }

    @Override
    protected void notifyEndOfUpdates() {
    }
  
    /**
     * Runs after both completion and cancellation, so Execute always reappears.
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
