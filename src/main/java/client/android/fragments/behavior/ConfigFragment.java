/*
 * Lets the user enter the REST service location as host:port and validates it. On Refresh it
 * stores the location in the main activity and fetches the Arduino list in one background task.
 * The fetched boards are written into the session's checked-Arduino list, which is the same list
 * object the list view's adapter was built on in initFragment, so refilling it in place and
 * notifying the adapter updates the screen. Refresh and Cancel swap visibility: beginWaiting shows
 * Cancel, and initButtons brings Refresh back when tasks end or updates finish.
 */
package client.android.fragments.behavior;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import client.android.R;
import client.android.activity.CheckedArduino;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Arduino;
import client.android.dao.service.Response;
import client.android.fragments.state.ConfigFragmentState;

import java.net.URI;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EFragment(R.layout.config)
@OptionsMenu(R.menu.menu_vide)
public class ConfigFragment extends AbstractFragment{
   
    @ViewById(R.id.txt_MsgErreurIpPort)
    protected TextView txtMsgErreurUrlServiceRest;
    @ViewById(R.id.edt_UrlServiceRest)
    protected EditText edtUrlServiceRest;
    @ViewById(R.id.btn_Rafraichir)
    protected Button btnRafraichir; 
    @ViewById(R.id.btn_Annuler)
    protected Button btnAnnuler;
    @ViewById(R.id.ListViewArduinos)
    protected ListView listArduinos;
    private ListArduinosAdapter adapterListArduinos;
    //inputs
    private String urlServiceRest;

    /**
     * Does nothing when validation fails. Otherwise the URL is handed to the main activity before
     * getArduinos is called, and exactly one running task is registered so the base class can tell
     * when the work has ended.
     */
    @Click(R.id.btn_Rafraichir)
    protected void doRafraichir() {           
        if(pageValid()){            
            mainActivity.setUrlServiceWebJson(urlServiceRest);
            beginWaiting(1);          
            executeInBackground(mainActivity.getArduinos(), new Action1<Response<List<Arduino>>>() {
                @Override
                public void call(final Response<List<Arduino>> responseService) {
                    consumeArduinosResponse(responseService);
                }
            });            
        }
    } 

    /**
     * Cancels every running task, whether the user pressed Cancel or a response reported failure.
     */
    @Click(R.id.btn_Annuler)
    protected void doAnnuler(){
        Log.d(className, "Annulation demandée");
        cancelRunningTasks();
    }

    /**
     * A non-zero status counts as failure: its messages are shown and running tasks are cancelled.
     * On success the session list is cleared and refilled rather than replaced, because the
     * adapter holds that exact list. Every board comes back unchecked, so an earlier selection
     * does not survive a refresh.
     */
    private void consumeArduinosResponse(final Response<List<Arduino>> responseService) {
        if (responseService.getStatus() != 0) {
            showAlert(responseService.getMessages());
            doAnnuler();
        } else {
            List<CheckedArduino> listCheckedArduinos = session.getCheckedArduinos();
            listCheckedArduinos.clear();            
            for(Arduino arduino : responseService.getBody()) {
                listCheckedArduinos.add(new CheckedArduino(arduino,false));  
            }
            adapterListArduinos.notifyDataSetChanged();
            mainActivity.setUrlServiceWebJson(urlServiceRest);
        }
    }
    
    protected void beginWaiting(int numberOfRunningTasks){
        beginRunningTasks(numberOfRunningTasks);
        btnRafraichir.setVisibility(View.INVISIBLE);
        btnAnnuler.setVisibility(View.VISIBLE);
    }

    private boolean pageValid() {
        boolean pageValide = true;
        txtMsgErreurUrlServiceRest.setVisibility(View.INVISIBLE);
        //Format de l'url (host:port)
        urlServiceRest = String.format("http://%s" , edtUrlServiceRest.getText().toString().trim());        
        try {
            URI uri = new URI(urlServiceRest);
            String hostname = uri.getHost();
            int port = uri.getPort();          
            if (hostname == null || port == -1) {
                throw new Exception();
            }
        } catch (Exception e) {
            txtMsgErreurUrlServiceRest.setVisibility(View.VISIBLE);
            pageValide = false;
        }
        return pageValide;
    }
    
    /**
     * Saves only whether the URL error label is visible; updateOnRestore reads the same flag back.
     */
    @Override
    public CoreState saveFragment() {
        ConfigFragmentState configFragmentState = new ConfigFragmentState();
        configFragmentState.setTxtMsgErreurUrlServiceRestVisible(txtMsgErreurUrlServiceRest.getVisibility() == View.VISIBLE);
        return configFragmentState;
    }
    
    @Override
    protected int getNumView() {
        return 0;
    }
    
    @Override
    protected void initFragment(final CoreState newState) {
        adapterListArduinos = new ListArduinosAdapter(activity, R.layout.listarduinos_item,
                session.getCheckedArduinos(), false);
    }

    /**
     * The adapter is attached on every call, but the label and button defaults apply only when
     * there is no saved state.
     */
    @Override
    protected void initView(final CoreState newState) {
        listArduinos.setAdapter(adapterListArduinos);
        if (newState == null) {
            txtMsgErreurUrlServiceRest.setVisibility(View.INVISIBLE);
            initButtons();
        }
    }

    @Override
    protected void updateOnSubmit(final CoreState newState) {
    }
    
    @Override
    protected void updateOnRestore(final CoreState newState) {
        ConfigFragmentState configFragmentState = (ConfigFragmentState) newState;
        txtMsgErreurUrlServiceRest.setVisibility(configFragmentState.isTxtMsgErreurUrlServiceRestVisible() ? View.VISIBLE
                : View.INVISIBLE);  
    }

    @Override
    protected void notifyEndOfUpdates() {
        initButtons();
    }
  
    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
        initButtons();
    }
    
    private void initButtons() {
        btnAnnuler.setVisibility(View.INVISIBLE);
        btnRafraichir.setVisibility(View.VISIBLE);
    }
}
