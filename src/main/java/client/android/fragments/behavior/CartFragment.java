/*
 * Shows the session cart as a list with a summary line and a menu whose options depend on whether
 * the cart is empty. Menu actions navigate to other views or empty the cart, and the list
 * callbacks change quantities or remove lines. Each change edits the shared session cart in place
 * and then calls updateView, which rebuilds the adapter, summary and menu. The notifyEndOfUpdates
 * hook also calls updateView, so the screen is redrawn each time the fragment finishes updating.
 */
package client.android.fragments.behavior;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.ISession;
import client.android.architecture.core.MenuItemState;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Product;
import client.android.dao.entities.ShoppingCart;
import client.android.dao.entities.ShoppingCartItem;
import client.android.fragments.state.CartFragmentState;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.cart)
@OptionsMenu(R.menu.menu_main)
public class CartFragment extends AfbFragment {

		@ViewById(R.id.textViewResumePanier)
		protected TextView textViewResumePanier;
		@ViewById(R.id.textViewAchats)
		protected TextView textViewAchats;
		@ViewById(R.id.listViewAchats)
		protected ListView listViewAchats;

		public CartFragment() {

		}

		// =======================================
		// ================== MENU ===============
		// =======================================

		@OptionsItem(R.id.actionContinuerAchats)
		protected void continueShopping() {
				mainActivity.navigateToView(1, ISession.Action.SUBMIT);
		}

		@OptionsItem(R.id.actionPaiement)
		protected void checkout() {
				mainActivity.navigateToView(3, ISession.Action.SUBMIT);
		}

		@OptionsItem(R.id.actionViderPanier)
		protected void clearCart() {
				ShoppingCart cart = session.getCart();
				cart.clear();
				updateView();
		}

		// =======================================
		// ============== UTILITAIRES ============
		// =======================================

		private void setMenu() {
				int numberOfItems = session.getCart().getNumberOfItems();
				// Every option is switched off first so only the ones listed below end up enabled;
				// an empty cart leaves only continuing to shop.
				setAllMenuOptionsStates(false);
				if (numberOfItems == 0) {
						setMenuOptionsStates(
										new MenuItemState(R.id.actionContinuerAchats, true)
						);
				} else {
						setMenuOptionsStates(
										new MenuItemState(R.id.actionContinuerAchats, true),
										new MenuItemState(R.id.actionPaiement, true),
										new MenuItemState(R.id.actionViderPanier, true)
						);
				}
		}

		// =======================================
		// ============== CALLBACKS ==============
		// =======================================

		public void doModifierQty(Product product, int qty) {
				ShoppingCart cart = session.getCart();
				// A quantity of 0 removes the product's line; any other value replaces its
				// quantity.
				cart.update(product, qty);
				updateView();
				log(jsonMapper, "panier", session.getCart());
		}

		public void retirerAchat(int position) {
				List<ShoppingCartItem> items = session.getCart().getItems();
				// Removes straight from the cart's own list, which getItems returns as is, so the
				// cart changes without going through update.
				items.remove(position);
				updateView();
				log(jsonMapper, "panier", session.getCart());
		}

		// =======================================
		// =========== PHASE D'INITIALISATION ====
		// =======================================

		@Override
		public CoreState saveFragment() {
				// Returns a fresh state; the displayed data is reread from the session cart by
				// updateView.
				return new CartFragmentState();
		}

		@Override
		protected int getNumView() {
				return 2;
		}

		@Override
		protected void initFragment(CoreState previousState) {
		}

		@Override
		protected void initView(CoreState previousState) {

		}


		// =======================================
		// ======== PHASE DE CHAQUE SOUMISSION ===
		// =======================================
		// affichage du panier cf. plus bas

		@Override
		protected void updateOnSubmit(CoreState previousState) {

		}

		// =======================================
		// ======== PHASE DE CHAQUE RESTAURATION =
		// =======================================
		// affichage du panier cf. plus bas

		@Override
		protected void updateOnRestore(CoreState previousState) {

		}

		// =======================================
		// ============== MISE A JOUR ============
		// =======================================

		@Override
		protected void notifyEndOfUpdates() {
				// Redraws after the update phase ends; the empty submit and restore hooks leave
				// all drawing to this.
				updateView();
		}

		protected void updateView() {
				List<ShoppingCartItem> items = session.getCart().getItems();
				// The adapter gets the cart's live list and this fragment, and is rebuilt on each
				// call so the list reflects the latest cart.
				listViewAchats.setAdapter(new ShoppingCartItemAdapter(activity
												, R.layout.shopping_cart_item
												, items
												, this));
				textViewResumePanier.setText(getResumePanier());
				setMenu();
				// INVISIBLE hides the heading but keeps its layout space.
				textViewAchats.setVisibility(items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		}

		// =======================================
		// ======= MANAGEMENT DES ERREURS ========
		// =======================================

		@Override
		protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {

		}

}
