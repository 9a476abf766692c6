package client.android.architecture.core;

import android.support.design.widget.TabLayout;

import client.android.architecture.custom.Session;
import client.android.dao.service.IDao;

/**
 * Ce que les fragments demandent à l'activité : la couche DAO, les onglets, la navigation entre vues
 * et la session.
 */
public interface IMainActivity extends IDao {

	TabLayout getTabLayout();

	String getFragmentTitle(int numView);

	void navigateToView(int numView, ISession.Action action);

	Session getSession();
}
