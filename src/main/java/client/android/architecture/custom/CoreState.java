package client.android.architecture.custom;

import client.android.architecture.core.MenuItemState;

/**
 * Base des états des fragments : chacun y ajoute ce que son saveFragment() sauvegarde ; AbstractFragment
 * y joint l'état des options de menu, remis en place quand l'activité est recréée.
 */
public class CoreState {

	private MenuItemState[] menuOptionsStates;

	public MenuItemState[] getMenuOptionsStates() {
		return menuOptionsStates;
	}

	public void setMenuOptionsStates(MenuItemState[] menuOptionsStates) {
		this.menuOptionsStates = menuOptionsStates;
	}
}
