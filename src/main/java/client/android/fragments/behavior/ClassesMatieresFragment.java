/*
 * Drives a screen where the user picks a class and a subject, then sees that class's notes in the
 * subject with their mean, max and min. Loading runs as a chain. afficherClasses fills the class
 * spinner from the session cache or a background call, afficherMatieres fills the subject spinner,
 * and afficherNotes fetches the stats. Each consume method records its step in actionDone, and
 * notifyEndOfTasks uses it to start the next step or to end through notifyEndOfUpdateView.
 * initView builds the adapters over the string lists, so updates change those lists in place;
 * saveFragment, initFragment and initView carry lists, selections and stat texts across a restore.
 */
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
import client.android.dao.entities.Matiere;
import client.android.dao.entities.Note;
import client.android.dao.entities.Response;
import client.android.dao.entities.StatsForClasse;
import client.android.fragments.state.ClassesMatieresFragmentState;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EFragment(R.layout.classes_matieres)
@OptionsMenu(R.menu.menu_commun)
public class ClassesMatieresFragment extends MainFragment {

    /**
     * Entity list kept parallel to strClasses, so spinner position i stands for classes.get(i);
     * afficherNotes relies on this to turn a selection into an id. It is null until loaded and
     * again after a regeneration.
     */
    private List<Classe> classes;
    /**
     * Entity list kept parallel to strMatieres by index. Null means subjects have not been fetched
     * yet, and updateViewOnEvt uses that to choose between loading subjects and loading notes.
     */
    private List<Matiere> matieres;
    /**
     * Each adapter is built in initView over the matching str* list itself, so those lists must be
     * changed in place. Assigning a new list to a str* field without rebuilding the adapter leaves
     * the widget showing the old list.
     */
    private ArrayAdapter<String> dataAdapterClasses;
    private ArrayAdapter<String> dataAdapterMatieres;
    private ArrayAdapter<String> dataAdapterNotes;
    private List<String> strClasses;
    private List<String> strMatieres;
    private List<String> strNotes;
    /**
     * True when the last update was canceled or has not run yet; updateOnSubmit and
     * updateOnRestore read it to decide whether to rerun the loading chain.
     */
    private boolean viewHasToBeUpdated;
    /**
     * Last step whose result was consumed successfully; notifyEndOfTasks switches on it to pick
     * the next step.
     */
    private Action actionDone;
    /**
     * False means the spinner's next onItemSelected is taken as the automatic selection caused by
     * filling it, and is skipped once. The fill methods set it to false whenever their list ends
     * up non-empty.
     */
    private boolean isSpinnerClassesEnabled;
    private boolean isSpinnerMatieresEnabled;

    @ViewById(R.id.spinnerClasses)
    protected Spinner spinnerClasses;
    @ViewById(R.id.spinnerMatieres)
    protected Spinner spinnerMatieres;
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

    //-- Gestion du menu d'options ----------------------------------------------------------------------------

    @OptionsItem(R.id.actionAnnuler)
    protected void doAnnulationParUtilisateur() {
        doAnnuler();
    }

    @OptionsItem(R.id.actionMiseAJourVue)
    protected void updateView() {
        updateViewOnEvt(Evt.UPDATE);
    }

    @Override
    @OptionsItem(R.id.actionDeconnecter)
    protected void deconnecter() {
        // Flags both views for a full reset on their next display and drops the cached classes, so
        // the next afficherClasses fetches them again. It then leaves a single tab titled with the
        // title of fragment 0.
        session.setViewClassesElevesHasToBeRegenerated(true);
        session.setViewClassesMatieresHasToBeRegenerated(true);
        session.setClasses(null);
        session.setConnected(false);
        TabLayout tabLayout = mainActivity.getTabLayout();
        tabLayout.removeAllTabs();
        TabLayout.Tab onglet = tabLayout.newTab();
        onglet.setText(mainActivity.getFragmentTitle(0));
        tabLayout.addTab(onglet);
    }

    //-- Opérations sur la vue -----------------------------------------------------------------------------------

    private void clearClasses() {
        strClasses.clear();
        dataAdapterClasses.notifyDataSetChanged();
    }

    private void clearMatieres() {
        strMatieres.clear();
        dataAdapterMatieres.notifyDataSetChanged();
    }

    private void clearNotes() {
        strNotes.clear();
        dataAdapterNotes.notifyDataSetChanged();
    }

    private void clearStats() {
        txtMax.setVisibility(View.INVISIBLE);
        txtMin.setVisibility(View.INVISIBLE);
        txtMoyenne.setVisibility(View.INVISIBLE);
        txtMaxAffichee.setVisibility(View.INVISIBLE);
        txtMinAffichee.setVisibility(View.INVISIBLE);
        txtMoyenneAffichee.setVisibility(View.INVISIBLE);
    }

    //-- Gestion des updates de la vue ---------------------------------------------------------------------

    @Override
    protected void notifyEndOfUpdateView(boolean runningTasksHaveBeenCanceled) {
        log(jsonMapper, String.format("[%s, Fin de la mise à jour de la vue. Annulation ?]", className), runningTasksHaveBeenCanceled);
        // A canceled run leaves the view marked stale, so the refresh item is enabled next to
        // disconnect; a completed run enables only disconnect.
        this.viewHasToBeUpdated = runningTasksHaveBeenCanceled;
        setAllMenuOptionsStates(false);
        if (runningTasksHaveBeenCanceled) {
            setMenuOptionsStates(new MenuItemState(R.id.actionDeconnecter, true), new MenuItemState(R.id.actionMiseAJourVue, true));
        } else {
            setMenuOptionsStates(new MenuItemState(R.id.actionDeconnecter, true));
        }
    }

    @Override
    protected void updateViewOnEvt(Evt evt) {
        log(jsonMapper, String.format("[%s, Mise à jour de la vue sur evt]", className), evt);
        // Each event resumes the chain at the first missing level. For example, CLASSES with
        // subjects already loaded goes straight to the notes for both current selections;
        // otherwise the subjects are loaded first.
        switch (evt) {
            case CLASSES:
                if (matieres != null) {
                    afficherNotes(spinnerClasses.getSelectedItemPosition(), spinnerMatieres.getSelectedItemPosition());
                } else {
                    afficherMatieres();
                }
                break;
            case MATIERES:
                if (classes != null) {
                    afficherNotes(spinnerClasses.getSelectedItemPosition(), spinnerMatieres.getSelectedItemPosition());
                } else {
                    afficherClasses();
                }
                break;
            // UPDATE checks classes, then subjects, and restarts from the first empty one; with
            // both spinners filled it only fetches the notes again.
            case UPDATE:
                if (strClasses.isEmpty()) {
                    afficherClasses();
                } else if (strMatieres.isEmpty()) {
                    afficherMatieres();
                } else {
                    afficherNotes(spinnerClasses.getSelectedItemPosition(), spinnerMatieres.getSelectedItemPosition());
                }
                break;
        }
    }

    //-- Gestion des opérations de la vue ----------------------------------------------------------------

    protected void afficherClasses() {
        // Clears classes and every level below them, so no stale subjects, notes or stats stay on
        // screen while classes load.
        clearClasses();
        clearMatieres();
        clearNotes();
        clearStats();
        // A list cached in the session skips the background call; deconnecter sets it to null to
        // force a new fetch.
        classes = session.getClasses();
        if (classes == null) {
            log(jsonMapper, String.format("[%s,Recherche des classes]", className), "");
            // beginWaiting gets 1, matching the single task started next; consumeGetClasses
            // handles its result, and notifyEndOfTasks then continues the chain.
            super.beginWaiting(1);
            super.executeInBackground(mainActivity.getAllShortClasses(), new Action1<Response<List<Classe>>>() {
                @Override
                public void call(Response<List<Classe>> response) {
                    consumeGetClasses(response);
                }
            });
        } else {
            putClassesInSpinner();
            // With cached classes no task runs, so the chain goes on directly through
            // updateViewOnEvt rather than through notifyEndOfTasks.
            if (!strClasses.isEmpty()) {
                updateViewOnEvt(Evt.CLASSES);
            } else {
                super.showMessage("Il n'y a pas de classes");
            }
        }
    }

    private void consumeGetClasses(Response<List<Classe>> response) {
        log(jsonMapper, String.format("[%s, Classes]", className), response);
        // A non-zero status counts as failure: the exception is shown and the running operation is
        // canceled, and actionDone is left unchanged.
        if (response.getStatus() != 0) {
            super.showAlert(response.getException());
            super.doAnnuler();
        } else {
            classes = response.getBody();
            // Caches the list in the session so later calls to afficherClasses reuse it without a
            // new request.
            session.setClasses(classes);
            putClassesInSpinner();
            actionDone = Action.CLASSES;
        }
    }

    private void putClassesInSpinner() {
        strClasses.clear();
        for (Classe classe : classes) {
            strClasses.add(classe.getNom());
        }
        dataAdapterClasses.notifyDataSetChanged();
        // Filling a non-empty list sets the flag to false, so the spinner's automatic first
        // selection does not start a second notes lookup.
        isSpinnerClassesEnabled = strClasses.isEmpty();
    }

    protected void afficherMatieres() {
        log(jsonMapper, String.format("[%s,Recherche des matières]", className), "");
        clearMatieres();
        clearNotes();
        clearStats();
        super.beginWaiting(1);
        super.executeInBackground(mainActivity.getAllShortMatieres(), new Action1<Response<List<Matiere>>>() {
            @Override
            public void call(Response<List<Matiere>> response) {
                consumeGetMatieres(response);
            }
        });
    }

    private void consumeGetMatieres(Response<List<Matiere>> response) {
        log(jsonMapper, String.format("[%s,Matières]", className), response);
        if (response.getStatus() != 0) {
            super.showAlert(response.getException());
            super.doAnnuler();
        } else {
            matieres = response.getBody();
            strMatieres.clear();
            for (Matiere matiere : matieres) {
                strMatieres.add(String.format("%s", matiere.getNom()));
            }
            dataAdapterMatieres.notifyDataSetChanged();
            actionDone = Action.MATIERES;
            // Same one-shot suppression as for classes: a non-empty subject list makes the spinner
            // ignore its next selection event.
            isSpinnerMatieresEnabled = strMatieres.isEmpty();
        }
    }

    /**
     * Requires classes and matieres to be loaded and both indexes to be valid positions in them,
     * because ids are read by position from the parallel entity lists.
     */
    protected void afficherNotes(int indexClasse, int indexMatiere) {
        clearNotes();
        clearStats();
        log(jsonMapper, String.format("[%s,Recherche des notes]", className), "");
        super.beginWaiting(1);
        super.executeInBackground(mainActivity.getStatsForClasseAndMatiere(classes.get(indexClasse).getId(), matieres.get(indexMatiere).getId()), new Action1<Response<StatsForClasse>>() {
            @Override
            public void call(Response<StatsForClasse> response) {
                consumeGetStats(response);
            }
        });
    }

    private void consumeGetStats(Response<StatsForClasse> response) {
        log(jsonMapper, String.format("[%s,StatsForClasse]", className), response);
        if (response.getStatus() != 0) {
            super.showAlert(response.getException());
            super.doAnnuler();
        } else {
            StatsForClasse stats = response.getBody();
            strNotes.clear();
            for (Note note : stats.getNotes()) {
                // Each row shows first name, last name, then " : " and the note.
                strNotes.add(String.format("%s %s : %s", note.getEleve().getPrenom(), note.getEleve().getNom(), note.getNote()));
            }
            dataAdapterNotes.notifyDataSetChanged();
            // Labels and values are shown only when the class has at least one note; otherwise
            // they stay hidden as clearStats left them, and a message explains why.
            if (strNotes.size() != 0) {
                txtMoyenneAffichee.setText(String.valueOf(stats.getMoyenne()));
                txtMoyenneAffichee.setVisibility(View.VISIBLE);
                txtMoyenne.setVisibility(View.VISIBLE);
                txtMax.setVisibility(View.VISIBLE);
                txtMin.setVisibility(View.VISIBLE);
                txtMaxAffichee.setText(String.valueOf(stats.getMax()));
                txtMaxAffichee.setVisibility(View.VISIBLE);
                txtMinAffichee.setText(String.valueOf(stats.getMin()));
                txtMinAffichee.setVisibility(View.VISIBLE);
            } else {
                super.showMessage("La classe n'a pas de notes dans cette matière");
            }
            // Set in both branches, so notifyEndOfTasks ends the update even when the class has no
            // notes.
            actionDone = Action.NOTES;
        }

    }

    //-- Gestion du cycle de vie du fragment  ------------------------------------------------------------

    @Override
    public CoreState saveFragment() {
        // Captures the entity lists, the adapter-backed string lists, each shown stat value with
        // its visibility and both spinner positions, so initFragment and initView can rebuild the
        // same screen.
        ClassesMatieresFragmentState st = new ClassesMatieresFragmentState();
        st.setClasses(this.classes);
        st.setMatieres(this.matieres);
        st.setStrClasses(this.strClasses);
        st.setStrMatieres(this.strMatieres);
        st.setStrNotes(this.strNotes);
        st.setTxtMaxAffichee(this.txtMaxAffichee.getText().toString());
        st.setTxtMaxAfficheeVisible(this.txtMaxAffichee.getVisibility() == View.VISIBLE);
        st.setTxtMinAffichee(this.txtMinAffichee.getText().toString());
        st.setTxtMinAfficheeVisible(this.txtMinAffichee.getVisibility() == View.VISIBLE);
        st.setTxtMoyenneAffichee(this.txtMoyenneAffichee.getText().toString());
        st.setTxtMoyenneAfficheeVisible(this.txtMoyenneAffichee.getVisibility() == View.VISIBLE);
        st.setSelectedClasse(this.spinnerClasses.getSelectedItemPosition());
        st.setSelectedMatiere(this.spinnerMatieres.getSelectedItemPosition());
        st.setViewHasToBeUpdated(this.viewHasToBeUpdated);
        return st;
    }

    @Override
    protected int getNumView() {
        return 2;
    }

    @Override
    protected void initFragment(CoreState fragmentStateToRestore) {
        // A null state means a fresh start. Empty lists and null entity lists force a full load,
        // and viewHasToBeUpdated is set so the first display runs the chain.
        if (fragmentStateToRestore == null) {
            strClasses = new ArrayList<>();
            strMatieres = new ArrayList<>();
            strNotes = new ArrayList<>();
            classes = null;
            matieres = null;
            this.viewHasToBeUpdated = true;
        } else {
            // Reuses the saved list objects; initView has to run after this so the new adapters
            // wrap these lists.
            ClassesMatieresFragmentState st = (ClassesMatieresFragmentState) fragmentStateToRestore;
            strClasses = st.getStrClasses();
            strMatieres = st.getStrMatieres();
            strNotes = st.getStrNotes();
            classes = st.getClasses();
            matieres = st.getMatieres();
            this.viewHasToBeUpdated = st.isViewHasToBeUpdated();
        }
    }

    @Override
    protected void initView(CoreState fragmentStateToRestore) {
        //------------------ Onglet -----------------------
        ClassesMatieresFragmentState st = null;
        // On a fresh view only disconnect is enabled, and every stat label and value starts
        // hidden.
        if (fragmentStateToRestore == null) {
            setAllMenuOptionsStates(false);
            setMenuOptionsStates(new MenuItemState(R.id.actionDeconnecter, true));
            txtMax.setVisibility(View.INVISIBLE);
            txtMin.setVisibility(View.INVISIBLE);
            txtMoyenne.setVisibility(View.INVISIBLE);
            txtMaxAffichee.setVisibility(View.INVISIBLE);
            txtMinAffichee.setVisibility(View.INVISIBLE);
            txtMoyenneAffichee.setVisibility(View.INVISIBLE);
        } else {
            st = (ClassesMatieresFragmentState) fragmentStateToRestore;
            txtMaxAffichee.setText(st.getTxtMaxAffichee());
            txtMaxAffichee.setVisibility(st.isTxtMaxAfficheeVisible() ? View.VISIBLE : View.INVISIBLE);
            txtMinAffichee.setText(st.getTxtMinAffichee());
            txtMinAffichee.setVisibility(st.isTxtMinAfficheeVisible() ? View.VISIBLE : View.INVISIBLE);
            txtMoyenneAffichee.setText(st.getTxtMoyenneAffichee());
            txtMoyenneAffichee.setVisibility(st.isTxtMoyenneAfficheeVisible() ? View.VISIBLE : View.INVISIBLE);
        }
        // Initialisation du spinner des classes
        this.dataAdapterClasses = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, strClasses);
        dataAdapterClasses.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerClasses.setAdapter(dataAdapterClasses);
        // Initialisation du spinner des matières
        this.dataAdapterMatieres = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, strMatieres);
        dataAdapterMatieres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMatieres.setAdapter(dataAdapterMatieres);
        // Initialisation de la listView des notes
        this.dataAdapterNotes = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, strNotes);
        dataAdapterNotes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        listViewNotes.setAdapter(dataAdapterNotes);
        // Positions are restored after the adapters are attached, so they refer to the restored
        // items.
        if (st != null) {
            spinnerClasses.setSelection(st.getSelectedClasse());
            spinnerMatieres.setSelection(st.getSelectedMatiere());
        }
        spinnerClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log(jsonMapper, String.format("[%s,Changement de classe dans le spinner des classes -> recherche des notes]", className), isSpinnerClassesEnabled);
                // Either continues the chain for the newly chosen class, or swallows the one
                // automatic selection and re-arms the flag for real user changes.
                if (isSpinnerClassesEnabled) {
                    updateViewOnEvt(Evt.CLASSES);
                } else {
                    isSpinnerClassesEnabled = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        spinnerMatieres.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                log(jsonMapper, String.format("[%s,Changement de matière dans le spinner des matières -> recherche des notes]", className), isSpinnerMatieresEnabled);
                // Same one-shot gate as the class spinner, here continuing the chain for the
                // chosen subject.
                if (isSpinnerMatieresEnabled) {
                    updateViewOnEvt(Evt.MATIERES);
                } else {
                    isSpinnerMatieresEnabled = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        // la première sélection déclenchée par le remplissage des spinners est ignorée
        this.isSpinnerClassesEnabled=strClasses.isEmpty();
        this.isSpinnerMatieresEnabled=strMatieres.isEmpty();
    }

    @Override
    protected void updateOnSubmit(CoreState fragmentStateToRestore) {
        log(jsonMapper, String.format("[%s, Vue à mettre à jour [%s], à régénérer [%s)]", className,this.viewHasToBeUpdated,session.isViewClassesMatieresHasToBeRegenerated()), "");
        // A regeneration request resets the fragment state and then the view, in that order, so
        // the new adapters wrap the new lists. Clearing the flag makes it happen only once.
        if (session.isViewClassesMatieresHasToBeRegenerated()) {
            initFragment(null);
            initView(null);
            session.setViewClassesMatieresHasToBeRegenerated(false);
        }
        // After a regeneration initFragment(null) has set viewHasToBeUpdated, so a full reload
        // always follows.
        if (viewHasToBeUpdated) {
            updateViewOnEvt(Evt.UPDATE);
        } else {
            setAllMenuOptionsStates(false);
            setMenuOptionsStates(new MenuItemState(R.id.actionDeconnecter, true));
        }
    }

    @Override
    protected void updateOnRestore(CoreState fragmentStateToRestore) {
        // Unlike updateOnSubmit, there is no regeneration check here, and menu states are left
        // alone when nothing is pending.
        if (viewHasToBeUpdated) {
            updateViewOnEvt(Evt.UPDATE);
        }
    }

    @Override
    protected void notifyEndOfUpdates() {
    }

    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
        // On cancellation the chain stops and the view stays marked stale.
        if (runningTasksHaveBeenCanceled) {
            notifyEndOfUpdateView(true);
        } else {
            // Trace of a cold start: classes load and actionDone becomes CLASSES, subjects are
            // empty so afficherMatieres runs. Its result sets MATIERES, so notes are fetched for
            // the selected class and subject 0. The stats result sets NOTES, and the update ends.
            switch (actionDone) {
                case CLASSES:
                    if (strClasses.isEmpty()) {
                        super.showMessage("Il n'y a pas de classes");
                        notifyEndOfUpdateView(false);
                    } else if (strMatieres.isEmpty()) {
                        afficherMatieres();
                    } else {
                        afficherNotes(spinnerClasses.getSelectedItemPosition(), spinnerMatieres.getSelectedItemPosition());
                    }
                    break;
                case MATIERES:
                    if (strMatieres.isEmpty()) {
                        super.showMessage("Il n'y a pas de matières");
                        notifyEndOfUpdateView(false);
                    } else {
                        // Uses position 0, the first subject of the list just loaded, rather than
                        // the subject spinner's position.
                        afficherNotes(spinnerClasses.getSelectedItemPosition(), 0);
                    }
                    break;
                case NOTES:
                    notifyEndOfUpdateView(false);
                    break;
            }
        }
    }
}
