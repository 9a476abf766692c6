package client.android.fragments.behavior;

/**
 * Callback for a request to refresh a view.
 */
public interface OnRefreshListener
{
	/**
	 * Permet de répondre à la demande de rafraichissement de la vue.
	 * **/
	void onRefresh();
}
