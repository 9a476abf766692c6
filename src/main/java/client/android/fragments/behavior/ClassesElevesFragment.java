package client.android.fragments.behavior;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.MenuItemState;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Classe;
import client.android.dao.entities.Eleve;
import client.android.dao.entities.Note;
import client.android.dao.entities.Response;
import client.android.dao.entities.StatsForEleve;
import client.android.fragments.state.ClassesElevesFragmentState;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * Gère le TAB sur les classes/élèves permettant d'afficher d'une part les élèves d'une classe donnée,
 * et d'autre part les notes d'un élève donné.
 * <p>
 * On procède en cascade :
 * <p>
 * <ol>
 * <li>Les classes</li>
 * <li>Les élèves de la classe choisie</li>
 * <li>Les notes de l'élève choisi</li>
 * </ol>
 * <p>
 * Cette classe hérite de {@link MainFragment} qui permet la gestion des tâches de fond
 * via RxAndroid, et AndroidAnnotations.
 */

@EFragment(R.layout.classes_eleves)
@OptionsMenu(R.menu.menu_commun)
public class ClassesElevesFragment extends MainFragment {

    // les widgets définis dans le XML par les Views
    @ViewById(R.id.spinnerClasses)
    protected Spinner spinnerClasses;

    /**
     * Feeds the notes cascade: a change of selection triggers a fetch of that pupil's notes.
     */
    @ViewById(R.id.spinnerEleves)
    protected Spinner spinnerEleves;

    @ViewById(R.id.listViewNotes)
    protected ListView listViewNotes;

    @ViewById(R.id.txt_Moyenne)
    protected TextView txtMoyenne;

    @ViewById(R.id.txt_Max)
    protected TextView txtMax;

    @ViewById(R.id.txt_Min)
    protected TextView txtMin;

    @ViewById(R.id.txt_Moyenne_Affichee)
    protected TextView txtMoyenneAffichee;

    @ViewById(R.id.txt_Max_Affichee)
    protected TextView txtMaxAffichee;

    @ViewById(R.id.txt_Min_Affichee)
    protected TextView txtMinAffichee;

    // les données "métier" non statiques
    private List<Classe> classes;
    /**
     * Kept in the same order as strEleves, so a spinner position indexes both lists.
     */
    private List<Eleve> eleves;

    // les données en relation directe avec l'interface graphique
    private List<String> strClasses;
    /**
     * Backing list of dataAdapterEleves; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing it.
     */
    private List<String> strEleves;
    private List<String> strNotes;

    // les adaptateurs pour faire le lien entre la liste des données et les listes déroulantes
    // permettant de les visualiser
    private ArrayAdapter<String> dataAdapterClasses;
    private ArrayAdapter<String> dataAdapterEleves;
    private ArrayAdapter<String> dataAdapterNotes;

    // indique si la vue doit être mise à jour
    private boolean viewHasToBeUpdated;

    // pour désactiver temporairement le onItemSelected
    private boolean isSpinnerClassesEnabled;
    private boolean isSpinnerElevesEnabled;

    // la dernière action effectuée : Classes, Elèves, Notes
    private Action actionDone;

    /**
     * Annulation des tâches en cours à la demande de l'utilisateur via le menu.
     */

    @OptionsItem(R.id.actionAnnuler)
    protected void doAnnulationParUtilisateur() {
        doAnnuler();
    }

    /**
     * Demande de mise à jour de la vue.
     */

    @OptionsItem(R.id.actionMiseAJourVue)
    protected void updateView() {
        updateViewOnEvt(Evt.UPDATE);
    }

    /**
     * Demande de déconnexion, génère l'onglet correspondant, et signale comme obsolètes les autres.
     */

    @OptionsItem(R.id.actionDeconnecter)
    @Override
    protected void deconnecter() {
        session.setViewClassesElevesHasToBeRegenerated(true);
        session.setViewClassesMatieresHasToBeRegenerated(true);
        session.setClasses(null);
        session.setConnected(false);
        TabLayout tabLayout = mainActivity.getTabLayout();
        tabLayout.removeAllTabs();
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(mainActivity.getFragmentTitle(0));
        tabLayout.addTab(tab);
    }

    // les méthodes qui vident les listes

    private void clearClasses() {
        strClasses.clear();
        dataAdapterClasses.notifyDataSetChanged();
    }

    private void clearEleves() {
        strEleves.clear();
        dataAdapterEleves.notifyDataSetChanged();
    }

    private void clearNotes() {
        strNotes.clear();
        dataAdapterNotes.notifyDataSetChanged();
    }

    // la méthode qui efface les statistiques liées aux notes

    private void clearStats() {
        txtMax.setVisibility(View.INVISIBLE);
        txtMin.setVisibility(View.INVISIBLE);
        txtMoyenne.setVisibility(View.INVISIBLE);
        txtMaxAffichee.setVisibility(View.INVISIBLE);
        txtMinAffichee.setVisibility(View.INVISIBLE);
        txtMoyenneAffichee.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void notifyEndOfUpdateView(boolean runningTasksHaveBeenCanceled) {
        log(jsonMapper, String.format("[%s, Fin de la mise à jour de la vue. Annulation ?]", className), runningTasksHaveBeenCanceled);
        // Set to true only after a cancellation, so the next submit or restore restarts the
        // cascade; a completed run leaves it false.
        viewHasToBeUpdated = runningTasksHaveBeenCanceled;
        setAllMenuOptionsStates(false);
        if (runningTasksHaveBeenCanceled) {
            // After a cancellation the update option is offered again so the user can resume the
            // interrupted cascade.
            setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionDeconnecter, true), new MenuItemState(R.id.actionMiseAJourVue, true)});
        } else {
            setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionDeconnecter, true)});
        }
    }

    /**
     * Gestion de la mise à jour cascade sur la base de l'évènement de base :
     * <p>
     * <ol>
     * <li>Les classes</li>
     * <li>Les élèves de la classe choisie</li>
     * <li>Les notes de l'élève choisi</li>
     * </ol>
     *
     * @param evt l'évènement de base
     */

    @Override
    protected void updateViewOnEvt(Evt evt) {
        log(jsonMapper, String.format("[%s, Mise à jour de la vue sur evt]", className), evt);

        switch (evt) {
            case UPDATE:
                //pas de classes ou liste des classes vide
                if ((session.getClasses() == null) || (strClasses.isEmpty())) {
                    afficherClasses();
                    break;
                }
                //si la liste des élèves est vide
                else if (strEleves.isEmpty()) {
                    // Classes are present but the pupils are not, so the cascade resumes at the
                    // pupils of the selected class.
                    afficherEleves(spinnerClasses.getSelectedItemPosition());
                    break;
                } else {
                    //sinon, je rafraîchis les notes
                    afficherNotes(spinnerEleves.getSelectedItemPosition());
                    break;
                }
            case CLASSES:
                afficherEleves(spinnerClasses.getSelectedItemPosition());
                break;
            case ELEVES:
                afficherNotes(spinnerEleves.getSelectedItemPosition());
                break;
        }

    }

    /**
     * Affichage des classes, et effacement en cascade des résultats obsolètes dans les listes déroulantes
     * (élèves, notes) via l'appel aux méthodes {@link ClassesElevesFragment#clearClasses()},
     * {@link ClassesElevesFragment#clearEleves()}, {@link ClassesElevesFragment#clearNotes()}.
     * <p>
     * Si les classes n'ont pas encore été récupérées, elles sont demandées en tâche de fond ;
     * sinon elles sont affichées directement.
     */

    protected void afficherClasses() {

        // nettoyage des listeView
        clearClasses();
        clearEleves();
        clearNotes();
        clearStats();

        // classes pas encore récupérées
        classes = session.getClasses();
        // Null means the session has no classes yet; an empty list is a valid answer and is not
        // fetched again.
        if (classes == null) {
            log(jsonMapper, String.format("[%s,Recherche des classes]", className), "");
            // One background task is awaited; the cascade continues in notifyEndOfTasks.
            beginWaiting(1);
            executeInBackground(mainActivity.getAllShortClasses(),
                    new Action1<Response<List<Classe>>>() {
                        @Override
                        public void call(Response<List<Classe>> responseClasses) {
                            consumeGetClasses(responseClasses);
                        }
                    });
        }
        // classes existe déjà
        else {
            // The classes are already in the session, so the spinner is filled without a network
            // call and the cascade goes straight on to the pupils.
            putClassesInSpinner();
            // un minimum de cohérence
            if (!strClasses.isEmpty()) {
                updateViewOnEvt(Evt.CLASSES);
            } else {
                showMessage("Il n'y a pas de classes");
            }
        }

    }

    /**
     * @param responseClasses la réponse associée aux classes de l'utilisateur
     */

    private void consumeGetClasses(Response<List<Classe>> responseClasses) {
        log(jsonMapper, String.format("[%s, Classes]", className), responseClasses);
        //problème
        if (responseClasses.getStatus() != 0) {
            showAlert(responseClasses.getException());
            doAnnuler();
        }
        // OK
        else {
            classes = responseClasses.getBody();
            session.setClasses(classes);
            putClassesInSpinner();
            // Tells notifyEndOfTasks to go on to the pupils of the first class once the task ends.
            actionDone = Action.CLASSES;
        }
    }

    // la méthode qui initialise la listes déroulante des classes
    private void putClassesInSpinner() {
        strClasses.clear();
        for (Classe c : classes) {
            strClasses.add(c.getNom());
        }
        dataAdapterClasses.notifyDataSetChanged();
        // When the list is non-empty the flag is false, so the next selection event is ignored
        // once, then the flag is set back to true. This keeps the spinner's own first selection
        // from starting a second fetch while the cascade loads the first class itself.
        isSpinnerClassesEnabled = strClasses.isEmpty();
    }

    protected void afficherEleves(int indexClasse) {
        log(jsonMapper, String.format("[%s,Recherche des élèves]", className), "");

        // nettoyage des listeView
        clearEleves();
        clearNotes();
        clearStats();

        // Throws if the index is out of range, for example -1 when nothing is selected; callers
        // only reach here with a non-empty class list.
        long idClasse = classes.get(indexClasse).getId();
        beginWaiting(1);
        executeInBackground(mainActivity.getShortElevesForClasse(idClasse),
                new Action1<Response<List<Eleve>>>() {
                    @Override
                    public void call(Response<List<Eleve>> responseEleves) {
                        consumeGetEleves(responseEleves);
                    }
                });
    }

    /**
     * @param responseEleves la réponse associée aux élèves de la classe sélectionnée
     */

    private void consumeGetEleves(Response<List<Eleve>> responseEleves) {
        log(jsonMapper, String.format("[%s,Elèves]", className), responseEleves);
        //problème
        if (responseEleves.getStatus() != 0) {
            showAlert(responseEleves.getException());
            doAnnuler();
        }
        // OK
        else {
            eleves = responseEleves.getBody();
            strEleves.clear();
            for (Eleve e : eleves) {
                // Shown as first name then last name, e.g. "Marie Dupont".
                strEleves.add(String.format("%s %s", e.getPrenom(), e.getNom()));
            }
            dataAdapterEleves.notifyDataSetChanged();
            actionDone = Action.ELEVES;
            // As for the classes: swallows the one selection event fired by refilling the spinner,
            // because the cascade already loads the notes of pupil 0.
            isSpinnerElevesEnabled = strEleves.isEmpty();
        }
    }

    protected void afficherNotes(int indexEleve) {

        // nettoyage des listeView
        clearNotes();
        clearStats();

        log(jsonMapper, String.format("[%s,Recherche des notes]", className), "");
        // Relies on eleves matching strEleves position for position; an empty or missing pupil
        // list would throw here.
        long idEleve = eleves.get(indexEleve).getId();
        beginWaiting(1);
        executeInBackground(mainActivity.getStatsForEleve(idEleve),
                new Action1<Response<StatsForEleve>>() {
                    @Override
                    public void call(Response<StatsForEleve> statsForEleveResponse) {
                        consumeGetStats(statsForEleveResponse);
                    }
                });
    }

    /**
     * @param statsForEleveResponse la réponse associée aux notes et statistiques de l'élève sélectionné
     */

    private void consumeGetStats(Response<StatsForEleve> statsForEleveResponse) {
        log(jsonMapper, String.format("[%s,StatsForEleve]", className), statsForEleveResponse);
        //problème
        if (statsForEleveResponse.getStatus() != 0) {
            showAlert(statsForEleveResponse.getException());
            doAnnuler();
        } else {
            StatsForEleve stats = statsForEleveResponse.getBody();
            strNotes.clear();
            for (Note n : stats.getNotes()) {
                // One line per note, as "subject : value", e.g. "Maths : 14.5".
                strNotes.add(String.format("%s : %s", n.getMatiere().getNom(), n.getNote()));
            }
            dataAdapterNotes.notifyDataSetChanged();
            // The statistics are shown only when there is at least one note, so an empty list gets
            // a message instead of meaningless values.
            if (!stats.getNotes().isEmpty()) {
                txtMoyenneAffichee.setText(String.valueOf(stats.getMoyennePonderee()));
                txtMoyenneAffichee.setVisibility(View.VISIBLE);
                txtMaxAffichee.setText(String.valueOf(stats.getMax()));
                txtMax.setVisibility(View.VISIBLE);
                txtMin.setVisibility(View.VISIBLE);
                txtMoyenne.setVisibility(View.VISIBLE);
                txtMaxAffichee.setVisibility(View.VISIBLE);
                txtMinAffichee.setText(String.valueOf(stats.getMin()));
                txtMinAffichee.setVisibility(View.VISIBLE);
            }
            else {
                showMessage("Cet élève n'a pas de notes");
            }
            // Tells notifyEndOfTasks that the cascade is complete.
            actionDone = Action.NOTES;
        }
    }

    @Override
    public CoreState saveFragment() {
        // Only the displayed values and selections are saved; the labels txtMax, txtMin and
        // txtMoyenne are not, and initView does not restore them.
        ClassesElevesFragmentState state = new ClassesElevesFragmentState();
        state.setClasses(classes);
        state.setEleves(eleves);
        state.setStrClasses(strClasses);
        state.setStrEleves(strEleves);
        state.setStrNotes(strNotes);
        state.setTxtMaxAffichee(txtMaxAffichee.getText().toString());
        state.setTxtMaxAfficheeVisible(txtMaxAffichee.getVisibility() == View.VISIBLE);
        state.setTxtMinAffichee(txtMinAffichee.getText().toString());
        state.setTxtMinAfficheeVisible(txtMinAffichee.getVisibility() == View.VISIBLE);
        state.setTxtMoyenneAffichee(txtMoyenneAffichee.getText().toString());
        state.setTxtMoyenneAfficheeVisible(txtMoyenneAffichee.getVisibility() == View.VISIBLE);
        // The saved positions are reapplied in initView before the listeners are attached.
        state.setSelectedClasse(spinnerClasses.getSelectedItemPosition());
        state.setSelectedEleve(spinnerEleves.getSelectedItemPosition());
        state.setViewHasToBeUpdated(viewHasToBeUpdated);
        return state;
    }

    @Override
    protected int getNumView() {
        return 1;
    }

    @Override
    protected void initFragment(CoreState fromState) {
        if (fromState == null) {
            strClasses = new ArrayList<>();
            strEleves = new ArrayList<>();
            strNotes = new ArrayList<>();
            classes = null;
            eleves = null;
            // A fresh fragment starts out needing a full update, so the first submit fetches the
            // classes.
            viewHasToBeUpdated = true;
        } else {
            ClassesElevesFragmentState state = (ClassesElevesFragmentState) fromState;
            strClasses = state.getStrClasses();
            strEleves = state.getStrEleves();
            strNotes = state.getStrNotes();
            classes = state.getClasses();
            eleves = state.getEleves();
            viewHasToBeUpdated = state.isViewHasToBeUpdated();
        }
    }

    @Override
    protected void initView(CoreState fromState) {

        ClassesElevesFragmentState state = null;

        if (fromState == null) {
            setAllMenuOptionsStates(false);
            setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionDeconnecter, true)});
            txtMax.setVisibility(View.INVISIBLE);
            txtMin.setVisibility(View.INVISIBLE);
            txtMoyenne.setVisibility(View.INVISIBLE);
            txtMaxAffichee.setVisibility(View.INVISIBLE);
            txtMinAffichee.setVisibility(View.INVISIBLE);
            txtMoyenneAffichee.setVisibility(View.INVISIBLE);
        }
        else {
            state = (ClassesElevesFragmentState) fromState;
            txtMaxAffichee.setText(state.getTxtMaxAffichee());
            txtMaxAffichee.setVisibility(state.isTxtMaxAfficheeVisible() ? View.VISIBLE : View.INVISIBLE);
            txtMinAffichee.setText(state.getTxtMinAffichee());
            txtMinAffichee.setVisibility(state.isTxtMinAfficheeVisible() ? View.VISIBLE : View.INVISIBLE);
            txtMoyenneAffichee.setText(state.getTxtMoyenneAffichee());
            txtMoyenneAffichee.setVisibility(state.isTxtMoyenneAfficheeVisible() ? View.VISIBLE : View.INVISIBLE);
        }

        dataAdapterClasses = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, strClasses);
        dataAdapterClasses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClasses.setAdapter(dataAdapterClasses);
        dataAdapterEleves = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, strEleves);
        dataAdapterEleves.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEleves.setAdapter(dataAdapterEleves);

        dataAdapterNotes = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, strNotes);
        dataAdapterNotes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listViewNotes.setAdapter(dataAdapterNotes);

        if (state != null) {
            // Done before the listeners are set, so restoring the positions does not fire the
            // cascade.
            spinnerClasses.setSelection(state.getSelectedClasse());
            spinnerEleves.setSelection(state.getSelectedEleve());
        }

        spinnerClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                log(jsonMapper, String.format("[%s,Changement de classe dans le spinner des classes -> recherche des élèves]", className), isSpinnerClassesEnabled);
                // When disabled, this event is one the code fired itself by refilling the list; it
                // is skipped and the spinner is re-armed for real user choices.
                if (isSpinnerClassesEnabled) {
                    updateViewOnEvt(Evt.CLASSES);
                } else {
                    isSpinnerClassesEnabled = true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        spinnerEleves.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                log(jsonMapper, String.format("[%s,Changement d'élève dans le spinner des élèves -> recherche des notes]", className), isSpinnerElevesEnabled);
                if (isSpinnerElevesEnabled) {
                    updateViewOnEvt(Evt.ELEVES);
                } else {
                    isSpinnerElevesEnabled = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Same rule as when filling: a non-empty restored list ignores the first selection event
        // from attaching the adapter.
        isSpinnerClassesEnabled=strClasses.isEmpty();
        isSpinnerElevesEnabled=strEleves.isEmpty();

    }

    @Override
    protected void updateOnSubmit(CoreState fromState) {
        log(jsonMapper, String.format("[%s, Vue à mettre à jour [%s], à régénérer [%s)]", className, viewHasToBeUpdated, session.isViewClassesElevesHasToBeRegenerated()), "");
        // A disconnection asks for regeneration; the state is reset and the view rebuilt before
        // the update decision, so the new empty state forces a full fetch.
        if (session.isViewClassesElevesHasToBeRegenerated()) {
            initFragment(null);
            initView(null);
            session.setViewClassesElevesHasToBeRegenerated(false);
        }
        if (viewHasToBeUpdated) {
            updateViewOnEvt(Evt.UPDATE);
        } else {
            setAllMenuOptionsStates(false);
            setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionDeconnecter, true)});
        }
    }

    @Override
    protected void updateOnRestore(CoreState fromState) {
        if (viewHasToBeUpdated) {
            updateViewOnEvt(Evt.UPDATE);
        }
    }

    @Override
    protected void notifyEndOfUpdates() {
    }

    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
        // tâches annulées
        if (runningTasksHaveBeenCanceled) {
            notifyEndOfUpdateView(true);
        }
        // pas de thread cancellé, et par conséquent des résultats à afficher
        else {
            // actionDone records the last step that finished; each step starts the next one at
            // index 0 until the notes are loaded or a list is empty.
            switch (actionDone) {
                case CLASSES:
                    //si la liste des classes est vide
                    if (strClasses.isEmpty()) {
                        showMessage("Il n'y a pas de classes");
                        notifyEndOfUpdateView(false);
                        break;
                    }
                    //sinon, je rafraîchis la liste des élèves (compte-tenu de la première classe de la liste)
                    else {
                        // The spinner still shows position 0 after it is refilled, so the first
                        // class is loaded directly.
                        afficherEleves(0);
                        break;
                    }
                case ELEVES:
                    //si la liste des élèves est vide
                    if (strEleves.isEmpty()) {
                        showMessage("Cette classe n'a pas d'élèves");
                        notifyEndOfUpdateView(false);
                        break;
                    } else {
                        //sinon, je rafraîchis la liste des notes
                        afficherNotes(0);
                        break;
                    }
                case NOTES:
                    notifyEndOfUpdateView(false);
                    break;
            }
        }

    }

}
