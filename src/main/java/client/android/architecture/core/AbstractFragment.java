package client.android.architecture.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import client.android.architecture.custom.CoreState;
import client.android.architecture.custom.Session;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base des fragments : quand MainActivity montre une vue, son état laissé dans la session est passé à
 * initFragment, initView puis updateOnSubmit ou updateOnRestore selon l'action de la session, enfin
 * notifyEndOfUpdates est appelée. Quand la vue est quittée, son saveFragment() va dans la session.
 * Les tâches de fond tournent hors du thread de l'UI et rendent leur résultat sur celui-ci.
 */
public abstract class AbstractFragment extends Fragment {

	protected final String className = getClass().getSimpleName();
	protected final ObjectMapper jsonMapper = new ObjectMapper();
	protected Activity activity;
	protected IMainActivity mainActivity;
	protected Session session;

	// le menu, et l'état voulu de ses options, appliqué aussi quand le menu est créé après coup
	private Menu menu;
	private Boolean allMenuOptionsState;
	private final Map<Integer, Boolean> menuOptionsStates = new HashMap<>();

	private int numberOfRunningTasks;
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		mainActivity = (IMainActivity) activity;
		session = mainActivity.getSession();

		CoreState state = session.getCoreState(getNumView());
		initFragment(state);
		initView(state);
		if (session.getAction() == ISession.Action.RESTORE) {
			if (state != null && state.getMenuOptionsStates() != null) {
				setMenuOptionsStates(state.getMenuOptionsStates());
			}
			updateOnRestore(state);
		} else {
			updateOnSubmit(state);
		}
		notifyEndOfUpdates();
	}

	@Override
	public void onPause() {
		super.onPause();
		CoreState state = saveFragment();
		if (menu != null) {
			MenuItemState[] states = new MenuItemState[menu.size()];
			for (int i = 0; i < states.length; i++) {
				states[i] = new MenuItemState(menu.getItem(i).getItemId(), menu.getItem(i).isVisible());
			}
			state.setMenuOptionsStates(states);
		}
		session.setCoreState(getNumView(), state);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// les résultats n'ont plus de vue où s'afficher
		subscriptions.clear();
	}

	// Menu ---------------------------------------------------------------------------------

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		this.menu = menu;
		applyMenuOptionsStates();
	}

	protected void setAllMenuOptionsStates(boolean state) {
		allMenuOptionsState = state;
		menuOptionsStates.clear();
		applyMenuOptionsStates();
	}

	protected void setMenuOptionsStates(MenuItemState... states) {
		for (MenuItemState state : states) {
			menuOptionsStates.put(state.getId(), state.isState());
		}
		applyMenuOptionsStates();
	}

	private void applyMenuOptionsStates() {
		if (menu == null) {
			return;
		}
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			Boolean state = menuOptionsStates.get(item.getItemId());
			if (state == null) {
				state = allMenuOptionsState;
			}
			if (state != null) {
				item.setVisible(state);
			}
		}
	}

	// Tâches de fond ----------------------------------------------------------------------

	protected void beginRunningTasks(int numberOfRunningTasks) {
		this.numberOfRunningTasks = numberOfRunningTasks;
	}

	/**
	 * Exécute process hors du thread de l'UI et passe son résultat à consumeResult sur celui-ci ; la fin
	 * de la dernière tâche appelle notifyEndOfTasks(false) ; une erreur est affichée et annule les tâches.
	 */
	protected <T> void executeInBackground(Observable<T> process, Action1<T> consumeResult) {
		subscriptions.add(process
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(consumeResult, new Action1<Throwable>() {
					@Override
					public void call(Throwable th) {
						Toast.makeText(activity, th.getMessage(), Toast.LENGTH_LONG).show();
						cancelRunningTasks();
					}
				}, new Action0() {
					@Override
					public void call() {
						numberOfRunningTasks--;
						if (numberOfRunningTasks == 0) {
							notifyEndOfTasks(false);
						}
					}
				}));
	}

	protected void cancelRunningTasks() {
		subscriptions.clear();
		numberOfRunningTasks = 0;
		notifyEndOfTasks(true);
	}

	// Ce que chaque fragment définit ---------------------------------------------------------

	public abstract CoreState saveFragment();

	protected abstract int getNumView();

	protected abstract void initFragment(CoreState previousState);

	protected abstract void initView(CoreState previousState);

	protected abstract void updateOnSubmit(CoreState previousState);

	protected abstract void updateOnRestore(CoreState previousState);

	protected abstract void notifyEndOfUpdates();

	protected abstract void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled);
}
