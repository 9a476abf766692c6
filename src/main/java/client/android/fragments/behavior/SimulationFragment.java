package client.android.fragments.behavior;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.core.ISession;
import client.android.architecture.core.MenuItemState;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Employe;
import client.android.dao.entities.FeuilleSalaire;
import client.android.dao.service.Response;
import client.android.fragments.state.SimulationFragmentState;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * The fragment for view number 1: employee choice, hours and days entry, and display of the
 * computed pay sheet.
 */
@EFragment(R.layout.simulation)
@OptionsMenu(R.menu.menu_simulation)
public class SimulationFragment
        extends AbstractFragment {
    /**
     * Both are filled by pageValid and then read when the request is built and the Simulation is
     * created.
     */
    private double heuresTravaillees;
    private int joursTravailles;


    @ViewById(R.id.spinnerEmployes)
    protected Spinner spinnerEmployes;
    private ArrayAdapter<String> dataAdapterEmployes;

    @ViewById(R.id.editTextHT)
    protected EditText edtHt;
    @ViewById(R.id.editTextJT)
    protected EditText edtJt;
    @ViewById(R.id.textViewErrorHt)
    protected TextView textViewErrorHt;
    @ViewById(R.id.textViewErrorJt)
    protected TextView textViewErrorJt;
    @ViewById(R.id.scrollView1)
    protected ScrollView scrollViewSimulation;

    @ViewById(R.id.textViewNomEmploye)
    protected TextView textViewNom;
    @ViewById(R.id.textViewPrenomEmploye)
    protected TextView textViewPrenom;
    @ViewById(R.id.textViewAdresseEmploye)
    protected TextView textViewAdresse;
    @ViewById(R.id.textViewVilleEmploye)
    protected TextView textViewVille;
    @ViewById(R.id.textViewCodePostalEmploye)
    protected TextView textViewCodePostal;
    @ViewById(R.id.textViewIndiceEmploye)
    protected TextView textViewIndice;

    /**
     * The last pay sheet received; it is saved in and restored from the fragment state.
     */
    private FeuilleSalaire fs;

    @ViewById(R.id.textViewCsgRds)
    protected TextView textViewCsgRds;
    @ViewById(R.id.textViewCsgd)
    protected TextView textViewCsgd;
    @ViewById(R.id.textViewSecu)
    protected TextView textViewSecu;
    @ViewById(R.id.textViewRetraite)
    protected TextView textViewRetraite;

    @ViewById(R.id.textViewSalaireHoraire)
    protected TextView textViewSalaireHoraire;
    @ViewById(R.id.textViewEntretienJour)
    protected TextView textViewEntretienJour;
    @ViewById(R.id.textViewRepasjour)
    protected TextView textViewRepasjour;
    @ViewById(R.id.textViewCongesPayes)
    protected TextView textViewCongesPayes;

    @ViewById(R.id.textViewSalaireBase)
    protected TextView textViewSalaireBase;
    @ViewById(R.id.textViewIndemnitesEntretien)
    protected TextView textViewIndemnitesEntretien;
    @ViewById(R.id.textViewIndemnitesRepas)
    protected TextView textViewIndemnitesRepas;
    @ViewById(R.id.textViewCotisationsSociales)
    protected TextView textViewCotisationsSociales;
    @ViewById(R.id.textViewSalaireNet)
    protected TextView textViewSalaireNet;

    /**
     * True only between a successful result and the next save or reset; it enables the save menu
     * item.
     */
    private boolean recordingCanBeDone = false;


    /**
     * All items are enabled first, then the listed ones overridden: cancel off, clear only when a
     * result is shown, view only when the session holds simulations, save only when recording is
     * allowed.
     */
    private void initMenu() {
        setAllMenuOptionsStates(true);
        MenuItemState[] mis = {
                new MenuItemState(R.id.actionAnnuler, false),
                new MenuItemState(R.id.actionEffacerSimulation, scrollViewSimulation.getVisibility() == View.VISIBLE),
                new MenuItemState(R.id.actionVoirSimulations, !(session.getSimulations().isEmpty())),
                new MenuItemState(R.id.actionEnregistrerSimulation, recordingCanBeDone)
        };
        setMenuOptionsStates(mis);
    }

    /**
     * Prise en compte de la demande de terminer l'application
     */
    @OptionsItem(R.id.actionQuitter)
    protected void doTerminer() {
        // Ends the whole process at once, without the usual activity finishing.
        System.exit(0);
    }

    /**
     * Prise en compte de la demande de vue de configuration
     */
    @OptionsItem(R.id.navigationVersConfiguration)
    void navigateToConfig() {
        // Effacer les variables de session
        session.clear();
        // Session data is cleared before going back to view 0, so employees and simulations have
        // to be loaded again.
        mainActivity.navigateToView(0, ISession.Action.NAVIGATION);
    }

    /**
     * Prise en compte de la demande d'annulation du calcul de la simulation
     */
    @OptionsItem(R.id.actionAnnuler)
    protected void doAnnuler() {
        Log.d(className, "Annulation demandée");
        // Cancelling ends with notifyEndOfTasks, which rebuilds the menu.
        cancelRunningTasks();
    }

    /**
     * Prise en compte de la demande de vue des simulations
     */
    @OptionsItem(R.id.actionVoirSimulations)
    void doVoirSimulations() {
        // Navigation vers la vue de la liste des simulations
        mainActivity.navigateToView(2, ISession.Action.SUBMIT);
    }

    /**
     * Prise en compte de la demande d'effectuer une simulation
     */
    @OptionsItem(R.id.actionFaireSimulation)
    void doFaireSimulation() {
        // Nothing is sent when input fails validation; the error labels stay shown.
        if (pageValid()) {
            beginWaiting();
            // Rechercher la fiche de salaire
            executeInBackground(
                    mainActivity.getSalaire(session.getEmployes().get(spinnerEmployes.getSelectedItemPosition()).getSS(), heuresTravaillees, joursTravailles),
                    new Action1<Response<FeuilleSalaire>>() {
                        @Override
                        public void call(Response<FeuilleSalaire> responseFeuilleSalaire) {
                            consumeFeuilleSalaire(responseFeuilleSalaire);
                        }
                    }
            );
        }
    }

    /**
     * Consommation de la fiche de salaire obtenue par le service distant
     *
     * @param responseFeuilleSalaire une instance de Response transportant la FeuilleSalaire et permettant le controle de l'opération
     */
    private void consumeFeuilleSalaire(Response<FeuilleSalaire> responseFeuilleSalaire) {
        // Si erreur, afficher les messages et annuler
        if (responseFeuilleSalaire.getStatus() != 0) {
            // Any non-zero status counts as failure; the running task is then cancelled so the
            // menu returns.
            showAlert(responseFeuilleSalaire.getMessages());
            doAnnuler();
        } else {
            fs = responseFeuilleSalaire.getBody();

            // Affecter le nouvel "état"
            session.setSimulation(new Simulation(0, String.valueOf(heuresTravaillees), String.valueOf(joursTravailles), fs));
            updateSimulation(fs);
            scrollViewSimulation.setVisibility(View.VISIBLE);
            // Set after the display so the next initMenu enables saving.
            recordingCanBeDone = true;

        }
    }

    /**
     * Writes every field of the pay sheet to the form; rates get a percent suffix, amounts a euro
     * suffix.
     */
    private void updateSimulation(FeuilleSalaire fs) {
        textViewAdresse.setText(fs.getEmploye().getAdresse());
        textViewNom.setText(fs.getEmploye().getNom());
        textViewPrenom.setText(fs.getEmploye().getPrenom());
        textViewVille.setText(fs.getEmploye().getVille());
        textViewCodePostal.setText(fs.getEmploye().getCodePostal());
        textViewIndice.setText(String.valueOf(fs.getEmploye().getIndemnite().getIndice()));

        textViewCsgRds.setText(String.format("%s %%", fs.getCotisation().getCsgrds()));
        textViewCsgd.setText(String.format("%s %%", fs.getCotisation().getCsgd()));
        textViewSecu.setText(String.format("%s %%", fs.getCotisation().getSecu()));
        textViewRetraite.setText(String.format("%s %%", fs.getCotisation().getRetraite()));

        textViewSalaireHoraire.setText(String.format("%s €", fs.getEmploye().getIndemnite().getBaseHeure()));
        textViewEntretienJour.setText(String.format("%s €", fs.getEmploye().getIndemnite().getEntretienJour()));
        textViewRepasjour.setText(String.format("%s €", fs.getEmploye().getIndemnite().getRepasJour()));
        textViewCongesPayes.setText(String.format("%s €", fs.getEmploye().getIndemnite().getIndemnitesCP()));

        textViewSalaireBase.setText(String.format("%s €", fs.getElementsSalaire().getSalaireBase()));
        textViewCotisationsSociales.setText(String.format("%s €", fs.getElementsSalaire().getCotisationsSociales()));
        textViewIndemnitesEntretien.setText(String.format("%s €", fs.getElementsSalaire().getIndemnitesEntretien()));
        textViewIndemnitesRepas.setText(String.format("%s €", fs.getElementsSalaire().getIndemnitesRepas()));
        textViewSalaireNet.setText(String.format("%s €", fs.getElementsSalaire().getSalaireNet()));
    }

    /**
     * Rebonds de clicks dans les rubriques de gestion des simulations
     */

    @OptionsItem(R.id.actionEnregistrerSimulation)
    void doEnregistrerSimulation() {
        // The next number is the last one plus one, e.g. 3 saved gives number 4; the counter is
        // updated before the simulation joins the list.
        Simulation simulation = session.getSimulation();
        int numSimulation = session.getNumDerniereSimulation();
        numSimulation += 1;
        session.setNumDerniereSimulation(numSimulation);
        simulation.setNum(numSimulation);
        session.getSimulations().add(simulation);
        // The flag is cleared only after navigation, so the same result cannot be saved twice.
        doVoirSimulations();
        recordingCanBeDone = false;
    }

    @OptionsItem(R.id.actionEffacerSimulation)
    void doEffacerSimulation() {
        //Reset formulaire de saisie et de simulation
        scrollViewSimulation.setVisibility(View.INVISIBLE);
        edtHt.setText("");
        edtJt.setText("");
        // Selection 0 assumes the employee list is not empty.
        spinnerEmployes.setSelection(0);
        textViewErrorHt.setVisibility(View.INVISIBLE);
        textViewErrorJt.setVisibility(View.INVISIBLE);
        recordingCanBeDone = false;
        initMenu();

    }

    /**
     * Initialisation des indicateurs de gestion des menus et des données utilisateurs
     */
    private void beginWaiting() {
        // Demarrer l'indicateur d'attente
        beginRunningTasks(1);
        // Autoriser uniquement l'annulation
        setAllMenuOptionsStates(false);
        // During the request only the actions menu and the cancel entry stay usable.
        MenuItemState[] mis = {
                new MenuItemState(R.id.menuActions, true),
                new MenuItemState(R.id.actionAnnuler, true),
        };
        setMenuOptionsStates(mis);
    }

    /**
     * Hours must parse as a number in 0..200 and days as an integer in 0..31; each failing field
     * shows its own error label.
     */
    private boolean pageValid() {
        boolean valid = true;
        int nbErreurs = 0;
        textViewErrorHt.setVisibility(View.INVISIBLE);
        textViewErrorJt.setVisibility(View.INVISIBLE);
        // Starts as an error so that a parse failure, which skips the assignment, is reported.
        boolean erreur = true;
        try {
            // On a parse failure the field keeps its previous value, but the page is still
            // invalid.
            heuresTravaillees = Double.parseDouble(edtHt.getText().toString());
            if ((heuresTravaillees < 0) || (heuresTravaillees > 200)) {
                erreur = true;
            } else {
                erreur = false;
            }
        } catch (NumberFormatException e) {
            // ignore
        }
        if (erreur) {
            textViewErrorHt.setVisibility(View.VISIBLE);
            nbErreurs += 1;
        }

        // Reset to an error before checking the second field for the same reason.
        erreur = true;
        try {
            joursTravailles = Integer.parseInt(edtJt.getText().toString());
            if ((joursTravailles < 0) || (joursTravailles > 31)) {
                erreur = true;
            } else {
                erreur = false;
            }
        } catch (NumberFormatException e) {
            // ignore
        }
        if (erreur) {
            textViewErrorJt.setVisibility(View.VISIBLE);
            nbErreurs += 1;
        }
        if (nbErreurs != 0) {
            valid = false;
        }
        return valid;
    }

    /**
     * Sauvegarde de l'état de la vue de simulation
     */
    @Override
    public CoreState saveFragment() {
        SimulationFragmentState simulationFragmentState = new SimulationFragmentState();
        // Only visibility, selection, the pay sheet and error labels are saved; the typed hours
        // and days are not.
        simulationFragmentState.setScrollViewSimulationVisible(scrollViewSimulation.getVisibility() == View.VISIBLE);
        simulationFragmentState.setSelectedEmployePosition(spinnerEmployes.getSelectedItemPosition());
        simulationFragmentState.setFeuilleSalaire(fs);
        simulationFragmentState.setTextViewErrorHtVisible(textViewErrorHt.getVisibility() == View.VISIBLE);
        simulationFragmentState.setTextViewErrorJtVisible(textViewErrorJt.getVisibility() == View.VISIBLE);
        return simulationFragmentState;
    }

    /**
     * Retourne 1 qui est le numéro de la vue de simulation
     *
     * @return le int correspondant à la vue de simulation
     */
    @Override
    protected int getNumView() {
        return 1;
    }

    /**
     * Initialisation du fragment
     *
     * @param previousState une instance de SimulationFragmentState correspondant à l'état sauvegardé
     *                      ou null en l'absence de cet état
     */
    @Override
    protected void initFragment(CoreState previousState) {
        //Initialisations permettant de renseigner les combo box en leur affectant les différents adapters nécessaires
        // Liste des noms des employés
        List<String> list = new ArrayList<>();
        // Labels are built in session order, which doFaireSimulation relies on to map back to an
        // employee.
        for (Employe employe : session.getEmployes()) {
            list.add(String.format("%s %s", employe.getPrenom(), employe.getNom()));
        }

        // Préparatifs en affectant un adapter et affectation au spinner Employes
        dataAdapterEmployes = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, list);
        dataAdapterEmployes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Only the pay sheet is restored here; the views are updated later in updateOnRestore.
        if (previousState != null) {
            SimulationFragmentState simulationFragmentState = (SimulationFragmentState) previousState;
            fs = simulationFragmentState.getFeuilleSalaire();

        }
    }

    /**
     * Affectation de l'adapter au spinner des employés
     *
     * @param previousState une instance de SimulationFragmentState correspondant à l'état sauvegardé
     */
    @Override
    protected void initView(CoreState previousState) {
        // The adapter is built in initFragment and attached here once the views exist.
        spinnerEmployes.setAdapter(dataAdapterEmployes);
    }

    /**
     * Mise à jour lors de la réception de données
     *
     * @param previousState l'état précédent du fragment
     */
    @Override
    protected void updateOnSubmit(CoreState previousState) {
        // Coming from configuration resets the form; coming from the list restores the saved
        // state; other origins change nothing.
        switch (session.getPreviousView()) {
            case 0: // Provenance : Vue de configuration
                // ré-initialisation du layout et des Spinners
                scrollViewSimulation.setVisibility(View.INVISIBLE);
                spinnerEmployes.setSelection(0);
                edtHt.setText("");
                edtJt.setText("");
                textViewErrorHt.setVisibility(View.INVISIBLE);
                textViewErrorJt.setVisibility(View.INVISIBLE);
                break;
            case 2: // Provenance : vue de listes de simulations
                updateOnRestore(previousState);
                break;
            default: // Autrement, pas de réinitialisation au back
                break;
        }
        initMenu();
    }

    /**
     * Mise à jour des données et des affichages avec les valeurs du previousState
     *
     * @param previousState une instance de SimulationFragmentState correspondant à l'état sauvegardé
     */
    @Override
    protected void updateOnRestore(CoreState previousState) {
        // Assumes a non-null SimulationFragmentState.
        SimulationFragmentState simulationFragmentState = (SimulationFragmentState) previousState;
        scrollViewSimulation.setVisibility(simulationFragmentState.isScrollViewSimulationVisible() ?
                View.VISIBLE : View.INVISIBLE);
        spinnerEmployes.setSelection(simulationFragmentState.getSelectedEmployePosition());
        FeuilleSalaire fs = simulationFragmentState.getFeuilleSalaire();
        // The saved pay sheet is only displayed again when the result panel was visible.
        if ((fs != null) && (scrollViewSimulation.getVisibility() == View.VISIBLE)) {
            updateSimulation(fs);
        }
        textViewErrorHt.setVisibility(simulationFragmentState.isTextViewErrorHtVisible() ?
                View.VISIBLE : View.INVISIBLE);
        textViewErrorJt.setVisibility(simulationFragmentState.isTextViewErrorJtVisible() ?
                View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void notifyEndOfUpdates() {
        // Rien pour l'instant
    }

    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
        // Runs after completion or cancellation, so the menu left by beginWaiting is always
        // replaced.
        initMenu();
    }

}
