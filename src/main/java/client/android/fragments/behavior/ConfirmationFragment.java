package client.android.fragments.behavior;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.ISession;
import client.android.architecture.core.MenuItemState;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Customer;
import client.android.dao.entities.CustomerOrder;
import client.android.dao.entities.ShoppingCart;
import client.android.dao.entities.ShoppingCartItem;
import client.android.fragments.state.ConfirmationFragmentState;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * Cette classe permet d'afficher l'écran qui confirme qu'une commande a été enregistrée.<br>
 */
@EFragment(R.layout.confirmation)
@OptionsMenu(R.menu.menu_main)
public class ConfirmationFragment extends AfbFragment
{

	/* ---------- Attributes ---------- */

	@ViewById(R.id.textViewLigne2)
	protected TextView textViewLigne2;

	@ViewById(R.id.textViewLivraisonName)
	protected TextView textViewLivraisonName;

	@ViewById(R.id.textViewLivraisonAddress)
	protected TextView textViewLivraisonAddress;

	@ViewById(R.id.textViewLivraisonEmail)
	protected TextView textViewLivraisonEmail;

	@ViewById(R.id.textViewLivraisonPhone)
	protected TextView textViewLivraisonPhone;

	@ViewById(R.id.tableLayoutPanier)
	protected TableLayout tableLayoutPanier;

	@ViewById(R.id.textViewPanierSubtotal)
	protected TextView textViewPanierSubtotal;

	@ViewById(R.id.textViewPanierDeliverySurcharge)
	protected TextView textViewPanierDeliverySurcharge;

	@ViewById(R.id.textViewPanierTotal)
	protected TextView textViewPanierTotal;

	/* ---------- Logic ---------- */

	/**
	 * Permet de définir les options de menu autorisées.<br>
	 */
	private void setMenu()
	{
		// Every option is disabled first, so only the two listed below stay active on the
		// confirmation screen.
		setAllMenuOptionsStates(false);
		setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionContinuerAchats, true),
							 new MenuItemState(R.id.actionDeconnecter, true)});
	}

	/* ---------- Listeners ---------- */

	/**
	 * Permet de répondre à l'option de menu "Continuer les achats".<br>
	 */
	@OptionsItem(R.id.actionContinuerAchats)
	protected void continueShopping()
	{
		// On vide le panier avant de poursuivre les achats :
		session.getCart().clear();

		// On autorise l'utilisateur à poursuivre ses achats :
		mainActivity.navigateToView(1, ISession.Action.SUBMIT);
	}

	/**
	 * Permet de répondre à l'option de menu "Déconnecter".<br>
	 */
	@OptionsItem(R.id.actionDeconnecter)
	protected void disconnect()
	{
		// On met à jour la session :
		session.clear();

		// On déconnecte l'utilisateur :
		mainActivity.navigateToView(0, ISession.Action.SUBMIT);
	}

	/* ---------- Private ---------- */

	/**
	 * Permet de mettre à jour la vue.<br>
	 */
	protected void updateView()
	{ // alimentation de la vue
		// Assumes the session already holds the saved order and its customer; a null order or
		// customer throws here.
		CustomerOrder order = session.getCustomerOrder();
		Customer customer = order.getCustomer();

		// Replaces the "{0}" placeholder in the text the view currently shows. Once replaced, a
		// later call finds no placeholder and leaves the text unchanged.
		textViewLigne2.setText(textViewLigne2.getText().toString().replace("{0}", String.valueOf(order.getConfirmationNumber())));

		textViewLivraisonName.setText(customer.getName());
		textViewLivraisonAddress.setText(customer.getAddress());
		textViewLivraisonEmail.setText(customer.getEmail());
		textViewLivraisonPhone.setText(customer.getPhone());

		// alimentation de la table
		ShoppingCart cart = session.getCart();
		int resourceId;
		int i = 0;
		for (ShoppingCartItem item : cart.getItems())
		{ // formattage de la ligne
			// Alternates row backgrounds: even rows are white and odd rows light grey.
			resourceId = (i % 2) == 0 ? Color.WHITE : Color.LTGRAY;
			// Rows are inserted from index 2, so the first two children of the table stay above
			// the items. With three items, they go to positions 2, 3 and 4.
			createTableRow(resourceId, item, i + 2);
			i++;
		}

		// "%6.2f" pads to six characters with two decimals, so 7.5 prints as "  7.50 euro(s)". The
		// decimal separator follows the default locale.
		textViewPanierSubtotal.setText(String.format("%6.2f euro(s)", cart.getSubtotal()));
		// The surcharge is read from the configuration, not from the cart, so it is shown even
		// when the cart total does not include it.
		textViewPanierDeliverySurcharge.setText(String.format("%6.2f euro(s)", session.getDataConfig().deliverySurcharge));
		textViewPanierTotal.setText(String.format("%6.2f euro(s)", cart.getTotal()));
	}

	/**
	 * Permet de créer une ligne dans la table.<br>
	 * @param resourceId couleur de fond de la ligne
	 * @param item objet représentant l'élement du panier à représenter dans la table
	 * @param position position de la ligne.
	 */
	private void createTableRow(int resourceId, ShoppingCartItem item,
								int position)
	{
		TableRow tr;
		TableRow.LayoutParams lpRow;
		TextView textViewArticle;
		TextView textViewQty;
		TextView textViewPrix;

		tr = new TableRow(activity);
		// The row height is a raw 40 pixels, not dp, so it does not scale with screen density.
		lpRow = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 40);
		tr.setLayoutParams(lpRow);
		tr.setBackgroundColor(resourceId);

		textViewArticle = new TextView(activity);
		textViewArticle.setText(item.getProduct().getName());
		textViewArticle.setLayoutParams(new TableRow.LayoutParams(200, TableRow.LayoutParams.WRAP_CONTENT));
		textViewArticle.setTextSize(20);
		tr.addView(textViewArticle);

		textViewQty = new TextView(activity);
		textViewQty.setText(String.format("%2d", item.getQuantity()));
		textViewQty.setLayoutParams(new TableRow.LayoutParams(200, TableRow.LayoutParams.WRAP_CONTENT));
		textViewQty.setTextSize(20);
		tr.addView(textViewQty);

		textViewPrix = new TextView(activity);
		// The line price is computed here as quantity times unit price in double. For example, 3 ×
		// 2.50 prints as "  7.50 euro(s)".
		textViewPrix.setText(String.format("%6.2f euro(s)", item.getQuantity() * item.getProduct().getPrice().doubleValue()));
		textViewPrix.setLayoutParams(new TableRow.LayoutParams(200, TableRow.LayoutParams.WRAP_CONTENT));
		textViewPrix.setTextSize(20);
		textViewPrix.setGravity(Gravity.RIGHT);
		tr.addView(textViewPrix);

		// Inserting at an index beyond the table's current child count throws, so the table must
		// already hold at least `position` children.
		tableLayoutPanier.addView(tr, position, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
															  TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/* implémentation de méthodes abstraites */
	@Override
	public CoreState saveFragment()
	{
		return new ConfirmationFragmentState();
	}

	@Override
	protected int getNumView()
	{
		// Index of this screen in the main activity's navigation, which is the same number the
		// other fragments pass to navigateToView.
		return 4;
	}

	@Override
	protected void initFragment(CoreState previousState)
	{
	}

	@Override protected void initView(CoreState previousState)
	{
	}

	@Override protected void updateOnSubmit(CoreState previousState)
	{
	}

	@Override protected void updateOnRestore(CoreState previousState)
	{
	}

	@Override
	protected void notifyEndOfUpdates()
	{
		// The view is filled before the menu is restricted, once all updates have finished.
		updateView();
		setMenu();
	}

	@Override protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled)
	{
	}

}
