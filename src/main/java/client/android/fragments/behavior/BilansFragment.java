/*
 * Screen where a logged-in user enters, saves and deletes a review for each course of their
 * formation, and sees the ects-weighted average of their marks. On submit it fetches the course
 * list and the user's reviews at the same time. consumeCours and consumeBilans each store their
 * own list and call showBilan only once the other list is present. showBilan takes the course at
 * the spinner position, finds its review or builds a new one, fills the edit fields and rebuilds
 * the menu. saveFragment, initFragment and initView copy model fields and widget text to and from
 * a BilansFragmentState.
 */
package client.android.fragments.behavior;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.AbstractFragment;
import client.android.architecture.core.ISession;
import client.android.architecture.core.MenuItemState;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Bilan;
import client.android.dao.entities.Cours;
import client.android.dao.entities.Formation;
import client.android.dao.entities.Utilisateur;
import client.android.dao.service.Response;
import client.android.fragments.state.BilansFragmentState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * Gestion de la fenêtre de saisie d'un Bilan
 */
@EFragment(R.layout.bilans)
@OptionsMenu(R.menu.menu_bilans)
public class BilansFragment extends AbstractFragment {

    @ViewById(R.id.txt_NomEtudiant)
    protected TextView txtNomEtudiant;
    @ViewById(R.id.txt_NomFormation)
    protected TextView txtNomFormation;
    @ViewById(R.id.spinner_Cours)
    protected Spinner spinnerCours;
    @ViewById(R.id.txt_MsgErreurNoteCours)
    protected TextView txtMsgErreurNote;
    @ViewById(R.id.edt_NoteCours)
    protected EditText edtNoteCours;
    @ViewById(R.id.edt_BilanPlus)
    protected EditText edtBilanPlus;
    @ViewById(R.id.edt_BilanMoins)
    protected EditText edtBilanMoins;
    /**
     * Shows the weighted average computed by showNoteFormation.
     */
    @ViewById(R.id.txt_ValueNoteFormation)
    protected TextView txtNoteFormation;

    private Utilisateur utilisateur;
    /**
     * Id of the user whose data was last loaded; updateOnSubmit refetches only when the session
     * user's id differs from it.
     */
    private Long utilisateurPrécédentId;
    private Formation formation;
    /**
     * Courses in spinner order: the spinner adapter is built from this list, so a spinner position
     * is an index into it.
     */
    private List<Cours> lesCours;
    /**
     * Every review of the user across all courses; the save and delete handlers remove and add
     * entries here.
     */
    private List<Bilan> lesBilans;
    private Cours leCours;
    /**
     * Review of leCours; this is a new, unsaved Bilan when showBilan finds none for that course.
     */
    private Bilan leBilan;
    /**
     * Set by pageValid and read by saveBilan right after a successful check.
     */
    private int note;

    /**
     * Registers one running task and hides every menu entry except the actions menu and its cancel
     * entry, so only cancelling is possible while a request runs; notifyEndOfTasks restores the
     * menu through setMenu.
     */
    private void beginWaiting() {
        beginRunningTasks(1);
        setAllMenuOptionsStates(false);
        setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.menuActions, true),
                new MenuItemState(R.id.actionAnnuler, true)});
    }

    @Override
    protected int getNumView() {
        return 1;
    }

    @OptionsItem(R.id.actionAnnuler)
    protected void doAnnuler() {
        // Also reached from each consume method when a response has a non-zero status, to stop the
        // remaining tasks.
        log("Annulation demandée", null);
        cancelRunningTasks();
    }

    @OptionsItem(R.id.actionQuitter)
    protected void doTerminer() {
        // Ends the whole process, not just this screen.
        System.exit(0);
    }

    @ItemSelect(R.id.spinner_Cours)
    public void onChangedCours(boolean selected, String item) {
        // Reacts only when the position differs from the one stored in the session, so a restore
        // that sets the same index does not reload. showBilan reads the spinner position itself.
        int index = spinnerCours.getSelectedItemPosition();
        if (index != session.getSelectedCoursIndex()) {
            log("élément sélectionné : ", item);
            showBilan();
            setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionSauvegarder, false)});
            // Stored after showBilan so the next selection event is compared against this
            // position.
            session.setSelectedCoursIndex(index);
        }
    }

    @OptionsItem(R.id.actionSauvegarder)
    protected void saveBilan() {
        // When the check fails nothing is sent and pageValid shows the error label instead.
        if (pageValid()) {
            // Edits leBilan in place; that same object may already be in lesBilans, and
            // consumeBilan then removes it from the list.
            leBilan.setNote(note);
            leBilan.setPlus(edtBilanPlus.getText().toString().trim());
            leBilan.setMoins(edtBilanMoins.getText().toString().trim());
            beginWaiting();
            log("Sauvegarde du bilan", null);
            showMessage("Sauvegarde du bilan");
            executeInBackground(mainActivity.saveBilan(leBilan),
                    new Action1<Response<Bilan>>() {
                        @Override
                        public void call(Response<Bilan> responseBilan) {
                            consumeBilan(responseBilan);
                        }
                    });
        }
    }

    /**
     * Sends the id of the current review; setMenu makes this entry visible only when that id is
     * non-null. The answer is handled by consumeDeleteBilan.
     */
    @OptionsItem(R.id.actionSupprimer)
    protected void deleteBilan() {
        beginWaiting();
        log("Supression du bilan", leBilan);
        showMessage("Supression du bilan");
        executeInBackground(mainActivity.deleteBilan(leBilan.getId()),
                new Action1<Response<Void>>() {
                    @Override
                    public void call(Response<Void> responseDeleteBilan) {
                        consumeDeleteBilan(responseDeleteBilan);
                    }
                });
    }

    /**
     * The three text watchers share one rule: during a RESTORE the fields are being refilled from
     * saved state, so the save entry keeps its restored state. Otherwise the save entry is shown
     * when the fields differ from leBilan. The null check covers events that fire before the
     * session is set.
     */
    @TextChange(R.id.edt_NoteCours)
    protected void onBilanNoteChanged() {
        if (session != null) {
            if (session.getAction() != ISession.Action.RESTORE) {
                setMenuOptionSave();
            }
        }
    }

    @TextChange(R.id.edt_BilanPlus)
    protected void onBilanPlusChanged() {
        if (session != null) {
            if (session.getAction() != ISession.Action.RESTORE) {
                setMenuOptionSave();
            }
        }
    }

    @TextChange(R.id.edt_BilanMoins)
    protected void onBilanMoinsChanged() {
        if (session != null) {
            if (session.getAction() != ISession.Action.RESTORE) {
                setMenuOptionSave();
            }
        }
    }

    @OptionsItem(R.id.navigationVersConnexion)
    protected void disconnect() {
        // Records the current user before returning to view 0, so coming back as the same user
        // shows the cached data instead of fetching again.
        utilisateurPrécédentId = utilisateur.getId();
        mainActivity.navigateToView(0, ISession.Action.NAVIGATION);
    }

    /**
     * Captures the model lists and also the raw widget text, so unsaved edits survive a restore.
     */
    @Override
    public CoreState saveFragment() {
        BilansFragmentState state = new BilansFragmentState();
        state.setUtilisateur(utilisateur);
        state.setFormation(formation);
        state.setLesCours(lesCours);
        state.setLeCours(leCours);
        state.setLeBilan(leBilan);
        state.setLesBilans(lesBilans);
        state.setTxtMsgErreurNoteIsVisible(txtMsgErreurNote.getVisibility() == View.VISIBLE);
        // Indicateur de visibilité du menu sauvegarde
        state.setMenuSauvegarderIsVisible(
                getMenuItemState(R.id.actionSauvegarder).isVisible());
        state.setSelectedCoursIndex(spinnerCours.getSelectedItemPosition());
        // Mirrored into the session so that when initView sets this position again, onChangedCours
        // sees no change and does not reload.
        session.setSelectedCoursIndex(state.getSelectedCoursIndex());
        state.setNoteCours(edtNoteCours.getText().toString());
        state.setPlus(edtBilanPlus.getText().toString());
        state.setMoins(edtBilanMoins.getText().toString());
        state.setNoteFormation(txtNoteFormation.getText().toString());
        return state;
    }

    @Override
    protected void initFragment(CoreState previousState) {
        BilansFragmentState state = (BilansFragmentState) previousState;
        if (state != null) {
            utilisateur = state.getUtilisateur();
            formation = state.getFormation();
            lesCours = state.getLesCours();
            leCours = state.getLeCours();
            lesBilans = state.getLesBilans();
            leBilan = state.getLeBilan();
        }
    }

    @Override
    protected void initView(CoreState previousState) {
        BilansFragmentState state = (BilansFragmentState) previousState;
        if (state != null) {
            txtNomFormation.setText(formation.getNom());
            txtNomEtudiant.setText(utilisateur.getNom());
            List<String> names = new ArrayList<String>();
            for (Cours c : lesCours) {
                names.add(c.getNom());
            }
            // Chargement du nom des cours dans la combo
            spinnerCours.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1, android.R.id.text1, names));
            spinnerCours.setSelection(state.getSelectedCoursIndex());
            txtMsgErreurNote.setVisibility(state.getTxtMsgErreurNoteIsVisible()
                    ? View.VISIBLE : View.INVISIBLE);
            // Visibilité du menu sauvegarde
            if (state.getMenuSauvegarderIsVisible()) {
                // The save entry was visible, so the fields held edits that differ from leBilan;
                // they are put back as typed.
                edtNoteCours.setText(state.getNoteCours());
                edtBilanMoins.setText(state.getMoins());
                edtBilanPlus.setText(state.getPlus());
            } else {
                showBilan();
            }
        } else {
            txtMsgErreurNote.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void updateOnSubmit(CoreState previousState) {
        utilisateur = session.getUtilisateur();
        log("Utilisateur", utilisateur);
        // Cleared on every submit; showBilan computes it again.
        txtNoteFormation.setText("");
        log("utilisateurPrécédentId", utilisateurPrécédentId);
        if (utilisateur != null &&
                (utilisateurPrécédentId == null || (utilisateur.getId().longValue() != utilisateurPrécédentId.longValue()))) {
            utilisateur = session.getUtilisateur();
            // RAZ des données
            txtNomFormation.setText("");
            txtNomEtudiant.setText("");
            List<String> names = new ArrayList<String>();
            // RAZ du nom des cours dans la combo
            spinnerCours.setAdapter(new ArrayAdapter<String>(activity,
                    android.R.layout.simple_list_item_1, android.R.id.text1, names));
            // Recorded before the fetches start, so a second submit by the same user does not
            // start them again.
            utilisateurPrécédentId = utilisateur.getId();
            txtNomEtudiant.setText(utilisateur.getNom());
            formation = utilisateur.getFormation();
            txtNomFormation.setText(formation.getNom());
            beginWaiting();
            // Début de la recherche des Cours (asynchrone)
            log("Fetching lesCours", null);
            // The two fetches run concurrently. The courses may arrive after the reviews, so the
            // review is shown by whichever of the two answers comes last.
            executeInBackground(mainActivity.getShortCoursByFormationId(formation.getId()),
                    new Action1<Response<List<Cours>>>() {
                        @Override
                        public void call(Response<List<Cours>> responseCours) {
                            consumeCours(responseCours);
                        }
                    });
            // Début de la recherche des Bilans (asynchrone)
            log("Fetching lesBilans", null);
            executeInBackground(mainActivity.getShortBilansByEtudiantId(utilisateur.getId()),
                    new Action1<Response<List<Bilan>>>() {
                        @Override
                        public void call(Response<List<Bilan>> responseBilans) {
                            consumeBilans(responseBilans);
                        }
                    });
            showMessage("Initialisation terminée...");
        } else {
            showBilan();
        }
    }

    @Override
    protected void updateOnRestore(CoreState previousState) {
    }

    @Override
    protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
        setMenu();
    }

    @Override
    protected void notifyEndOfUpdates() {
    }

    /**
     * A non-zero status means failure: the error is shown and the remaining tasks are cancelled.
     * On success with a non-empty list, the first course becomes current and the spinner is
     * refilled. A null or empty list leaves the spinner empty and shows no review.
     */
    private void consumeCours(Response<List<Cours>> responseCours) {
        int status = responseCours.getStatus();
        if (status != 0) {
            showAlert(responseCours.getException());
            doAnnuler();
        } else {
            lesCours = responseCours.getBody();
            log("lesCours", lesCours);
            if (lesCours != null && lesCours.size() > 0) {
                leCours = lesCours.get(0);
                log("leCours", leCours);
                List<String> names = new ArrayList<String>();
                for (Cours c : lesCours) {
                    names.add(c.getNom());
                }
                spinnerCours.setAdapter(new ArrayAdapter<String>(activity,
                        android.R.layout.simple_list_item_1, android.R.id.text1, names));
                // Runs showBilan here only when the reviews arrived first; otherwise consumeBilans
                // calls it.
                if (lesBilans != null) {
                    showBilan();
                }
            }
        }
    }

    /**
     * Resets the menu to its idle layout: the actions and navigation menus are shown, save is
     * hidden until a field changes, and delete is shown only for a review that has an id.
     */
    private void setMenu() {
        setAllMenuOptionsStates(false);
        setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.menuActions, true),
                new MenuItemState(R.id.actionSauvegarder, false),
                new MenuItemState(R.id.actionQuitter, true)});
        setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.menuNavigation, true),
                new MenuItemState(R.id.navigationVersConnexion, true)});
        if (leBilan != null) {
            setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionSupprimer,
                    leBilan.getId() != null)});
        } else {
            setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionSupprimer, false)});
        }
    }

    /**
     * Mirrors consumeCours. An empty list still counts as arrived, and showBilan runs here only
     * when leCours is already set, that is, when the course answer came first.
     */
    private void consumeBilans(Response<List<Bilan>> responseBilans) {
        int status = responseBilans.getStatus();
        if (status != 0) {
            showAlert(responseBilans.getException());
            doAnnuler();
        } else {
            lesBilans = responseBilans.getBody();
            log("lesBilans", lesBilans);
            showMessage("Initialisation terminée");
            if (leCours != null) {
                showBilan();
            }
        }
    }

    /**
     * Looks up the review for the spinner's course by course id. It starts a new search only when
     * both lists are present; otherwise leBilan keeps its previous value. When no review matches,
     * it builds a new Bilan for that course and user.
     */
    private void showBilan() {
        log("showBilan", null);
        if (lesCours != null) {
            // Requires the spinner position to be a valid index into lesCours, which holds when
            // the adapter was built from this same list.
            leCours = lesCours.get(spinnerCours.getSelectedItemPosition());
        }
        if (leCours != null && lesBilans != null) {
            leBilan = null;
            // Unboxed to a primitive, so the comparison with each review's Long course id compares
            // values and not references.
            long coursId = leCours.getId();
            for (Bilan b : lesBilans) {
                if (b.getCoursId() == coursId) {
                    leBilan = b;
                    break;
                }
            }
        }
        if (leBilan == null) {
            leBilan = new Bilan();
            leBilan.setCoursId(leCours.getId());
            leBilan.setUtilisateurId(utilisateur.getId());
        }
        // Setting these fields fires the text watchers, which may show the save entry; setMenu
        // below hides it again, so this order matters.
        edtNoteCours.setText(String.valueOf(leBilan.getNote()));
        edtBilanPlus.setText(leBilan.getPlus());
        edtBilanMoins.setText(leBilan.getMoins());
        showNoteFormation();
        log("showBilan va modifier le menu", null);
        setMenu();
    }

    /**
     * On success, the object that was sent is removed from lesBilans and the server's answer is
     * added in its place and becomes leBilan. setMenu then checks that answer's id to decide
     * whether deletion is offered.
     */
    private void consumeBilan(Response<Bilan> responseBilan) {
        int status = responseBilan.getStatus();
        if (status != 0) {
            showAlert(responseBilan.getException());
            doAnnuler();
        } else {
            showMessage("Sauvegarde réussie");
            lesBilans.remove(leBilan);
            Bilan newBilan = responseBilan.getBody();
            lesBilans.add(newBilan);
            leBilan = newBilan;
            log("newBilan", newBilan);
            showBilan();
            setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionSauvegarder, false)});
        }
    }


    private boolean pageValid() {
        // Starts as true, so an empty or non-numeric field, which is caught by the empty catch,
        // counts as invalid. A parsed mark must lie between 0 and 10: "7" passes, while "11" or
        // "abc" shows the error label.
        boolean erreur = true;
        // Validité de la note
        try {
            // Stored even when out of range; saveBilan reads it only when validation passed.
            note = Integer.parseInt(edtNoteCours.getText().toString().trim());
            erreur = note < 0 || note > 10;
        } catch (Exception e) {
        }
        txtMsgErreurNote.setVisibility(erreur ? View.VISIBLE : View.INVISIBLE);
        return !erreur;
    }

    /**
     * Shows the save entry unless the mark and the trimmed texts all equal leBilan's values.
     * theSame stays false when leBilan or either of its texts is null, or when the mark does not
     * parse, so any edit to a fresh review offers saving.
     */
    private void setMenuOptionSave() {
        // Comparaison avec les valeurs initiales
        boolean theSame = false;
        if (leBilan != null && leBilan.getPlus() != null && leBilan.getMoins() != null) {
            try {
                // The mark is parsed without trimming, so surrounding spaces make it fail to
                // parse, and the page then counts as changed.
                theSame = leBilan.getNote() == Integer.parseInt(edtNoteCours.getText().toString()) &&
                        leBilan.getPlus().equals(edtBilanPlus.getText().toString().trim()) &&
                        leBilan.getMoins().equals(edtBilanMoins.getText().toString().trim());
            } catch (Exception e) {
            }
        }
        setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionSauvegarder, !theSame)});
    }

    /**
     * On success, drops the review from the local list and clears leBilan, so showBilan builds a
     * fresh one for the same course.
     */
    private void consumeDeleteBilan(Response<Void> responseDeleteBilan) {
        int status = responseDeleteBilan.getStatus();
        if (status != 0) {
            showAlert(responseDeleteBilan.getException());
            doAnnuler();
        } else {
            showMessage("Suppression réussie");
            lesBilans.remove(leBilan);
            leBilan = null;
            showBilan();
        }
    }

    /**
     * Computes the ects-weighted mean of all reviews: each mark times its course's ects is summed,
     * then divided by the total ects of the matched courses. For example, a mark of 8 on a 6-ects
     * course and 5 on a 3-ects course give (48+15)/9 = 7.00, shown in French format as "  7,00".
     */
    private void showNoteFormation() {
        if (lesBilans != null) {
            int somme = 0;
            int sects = 0;
            for (Bilan bilan : lesBilans) {
                long coursId = bilan.getCoursId();
                Cours cours = null;
                // Reviews whose course is not found in lesCours are skipped and count in neither
                // sum.
                for (Cours c : lesCours) {
                    if (c.getId() == coursId) {
                        cours = c;
                        break;
                    }
                }
                if (cours != null) {
                    int ects = cours.getEcts();
                    sects += ects;
                    somme += bilan.getNote() * ects;
                }
            }
            // When no credits were matched, the label is left empty instead of dividing by zero.
            if (sects != 0) {
                double moyenne = (double) somme / sects;
                txtNoteFormation.setText(String.format(new Locale("fr", "FR"), "%6.2f", moyenne));
            } else {
                txtNoteFormation.setText("");
            }
            txtNoteFormation.setVisibility(View.VISIBLE);
        }
    }
}
