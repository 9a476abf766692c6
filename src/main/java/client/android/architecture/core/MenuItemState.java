package client.android.architecture.core;

/**
 * Etat voulu d'une option de menu : visible ou non.
 */
public class MenuItemState {

	private int id;
	private boolean state;

	public MenuItemState(int id, boolean state) {
		this.id = id;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public boolean isState() {
		return state;
	}
}
