/*
 * Collects the customer's details, shows subtotal, delivery surcharge and total for the session
 * cart, and places the order or clears customers through background calls. Menu handlers start a
 * task with beginWaiting, which leaves only cancel enabled, and a consume method then reads the
 * response status: non-zero shows the error and cancels, while 0 reports success or stores the
 * order and moves on. Fields are copied into the session customer by pageValid before validation,
 * and updateView copies them back and redisplays the field errors.
 */
package client.android.fragments.behavior;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.ISession;
import client.android.architecture.core.MenuItemState;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Customer;
import client.android.dao.entities.CustomerOrder;
import client.android.dao.entities.ShoppingCart;
import client.android.dao.service.Response;
import client.android.fragments.state.CheckoutFragmentState;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EFragment(R.layout.checkout)
@OptionsMenu(R.menu.menu_main)
public class CheckoutFragment extends AfbFragment {

		@ViewById(R.id.textViewPaiementSousTotalValue)
		protected TextView textViewPaiementSousTotalValue;
		@ViewById(R.id.textViewPaiementLivraisonValue)
		protected TextView textViewPaiementLivraisonValue;
		@ViewById(R.id.textViewPaiementTotalValue)
		protected TextView textViewPaiementTotalValue;
		@ViewById(R.id.editTextCustomerName)
		protected EditText editTextCustomerName;
		@ViewById(R.id.textViewCustomerNameError)
		protected TextView textViewCustomerNameError;
		@ViewById(R.id.editTextCustomerEmail)
		protected EditText editTextCustomerEmail;
		@ViewById(R.id.textViewCustomerEmailError)
		protected TextView textViewCustomerEmailError;
		@ViewById(R.id.editTextCustomerAddress)
		protected EditText editTextCustomerAddress;
		@ViewById(R.id.textViewCustomerAddressError)
		protected TextView textViewCustomerAddressError;
		@ViewById(R.id.editTextCustomerPhone)
		protected EditText editTextCustomerPhone;
		@ViewById(R.id.textViewCustomerPhoneError)
		protected TextView textViewCustomerPhoneError;
		@ViewById(R.id.editTextCustomerCreditCard)
		protected EditText editTextCustomerCreditCard;
		@ViewById(R.id.textViewCustomerCreditCardError)
		protected TextView textViewCustomerCreditCardError;
		@ViewById(R.id.textViewInfoPaiement2)
		protected TextView textViewInfoPaiement2;

		public CheckoutFragment() {

		}

		// =======================================
		// ================== MENU ===============
		// =======================================

		@OptionsItem(R.id.actionAnnuler)
		protected void doAnnuler() {
				Log.d(className, "Annulation demandée");
				// Cancels whatever background tasks are running, then restores the normal menu
				// that beginWaiting replaced with the single cancel option.
				cancelRunningTasks();
				setMenu();
		}

		@OptionsItem(R.id.actionContinuerAchats)
		protected void continueShopping() {
				mainActivity.navigateToView(1, ISession.Action.SUBMIT);
		}

		@OptionsItem(R.id.actionViderClients)
		protected void clearCustomers() {
				// Declares one running task and leaves only cancel enabled before the call starts,
				// so no other action can be chosen meanwhile.
				beginWaiting(1);
				// The Action1 callback receives the response of the background call and hands it
				// to consumeClearCustomersResponse.
				executeInBackground(mainActivity.clearCustomers(), new Action1<Response<Void>>() {
						@Override
						public void call(Response<Void> response) {
								consumeClearCustomersResponse(response);
						}
				});
		}

		private void consumeClearCustomersResponse(Response<Void> response) {
				// The JSON dump is for the debug log only; a serialization failure is ignored and
				// handling continues.
				try {
						Log.d(className, String.format("consumeClearCustomersResponse %s", new ObjectMapper().writeValueAsString(response)));
				} catch (IOException e) {

				}
				// A non-zero status means the call failed: the exception text is shown in an alert
				// and doAnnuler restores the menu; 0 shows a success toast.
				if (response.getStatus() != 0) {
						showAlert(response.getException());
						doAnnuler();
				} else {
						showMessage("Opération réussie");
						setMenu();
				}
		}

		@OptionsItem(R.id.actionValiderPaiement)
		protected void validateCart() {
				// Invalid input only shows the field errors; nothing is sent and the menu stays as
				// it was.
				if (pageValid()) {
						beginWaiting(1);
						// The customer sent is the one pageValid just stored in the session.
						executeInBackground(mainActivity.placeOrder(session.getCustomer(), session.getCart()), new Action1<Response<CustomerOrder>>() {
								@Override
								public void call(Response<CustomerOrder> response) {
										consumePlaceOrderResponse(response);
								}
						});
				}
		}

		private void consumePlaceOrderResponse(Response<CustomerOrder> response) {
				try {
						Log.d(className, String.format("arduino %s", new ObjectMapper().writeValueAsString(response)));
				} catch (IOException e) {

				}
				if (response.getStatus() != 0) {
						showAlert(response.getException());
						doAnnuler();
				} else {
						// The returned order is logged and kept in the session, and the menu
						// re-enabled, before moving to view 4.
						CustomerOrder order = response.getBody();
						log(jsonMapper, "CustomerOrder=", order);
						session.setCustomerOrder(order);
						setMenu();
						mainActivity.navigateToView(4, ISession.Action.SUBMIT);
				}
		}

		@OptionsItem(R.id.actionDeconnecter)
		protected void disconnect() {
				// Clears the session before returning to view 0.
				session.clear();
				mainActivity.navigateToView(0, ISession.Action.SUBMIT);
		}

		// =======================================
		// ============== UTILITAIRES ============
		// =======================================

		protected boolean pageValid() {
				// The customer is built from trimmed field text and stored in the session even
				// when invalid, so the entries survive and are redrawn by updateView.
				Customer customer = new Customer();
				customer.setName(editTextCustomerName.getText().toString().trim());
				customer.setAddress(editTextCustomerAddress.getText().toString().trim());
				customer.setEmail(editTextCustomerEmail.getText().toString().trim());
				customer.setCcNumber(editTextCustomerCreditCard.getText().toString().trim());
				customer.setPhone(editTextCustomerPhone.getText().toString().trim());
				session.setCustomer(customer);
				int nbErrors = showErrors();
				// Valid only when showErrors counts no empty field; e.g. blank name and phone give
				// 2 and return false.
				return nbErrors == 0;
		}

		// =======================================
		// =========== PHASE D'INITIALISATION ====
		// =======================================

		@Override
		public CoreState saveFragment() {
				return new CheckoutFragmentState();
		}

		@Override
		protected int getNumView() {
				// Index this fragment reports for itself; from here the menu navigates to views 0,
				// 1 and 4.
				return 3;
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

		@Override
		protected void updateOnSubmit(CoreState previousState) {
		}

		private void setMenu() {
				// All options are switched off first so only these four stay enabled, which also
				// hides cancel after a task ends.
				setAllMenuOptionsStates(false);
				setMenuOptionsStates(new MenuItemState(R.id.actionValiderPaiement, true)
								, new MenuItemState(R.id.actionViderClients, true)
								, new MenuItemState(R.id.actionContinuerAchats, true)
								, new MenuItemState(R.id.actionDeconnecter, true));
		}


		// =======================================
		// ======== PHASE DE CHAQUE RESTAURATION =
		// =======================================

		@Override
		protected void updateOnRestore(CoreState previousState) {
		}

		// =======================================
		// ============== MISE A JOUR ============
		// =======================================

		protected void updateView() {
				setMenu();
				// A null customer, before any validation, leaves the fields as they are.
				Customer customer = session.getCustomer();
				if (customer != null) {
						editTextCustomerName.setText(customer.getName());
						editTextCustomerAddress.setText(customer.getAddress());
						editTextCustomerCreditCard.setText(customer.getCcNumber());
						editTextCustomerEmail.setText(customer.getEmail());
						editTextCustomerPhone.setText(customer.getPhone());
				}
				ShoppingCart cart = session.getCart();
				double deliverySurcharge = session.getDataConfig().getDeliverySurcharge();
				// calculateTotal must run before getTotal, which only returns the stored total;
				// e.g. subtotal 20.00 and surcharge 2.80 show 22.80.
				cart.calculateTotal(deliverySurcharge);
				// String.format uses the default locale, so the decimal separator may be a comma.
				textViewPaiementTotalValue.setText(String.format("%6.2f euro(s)", cart.getTotal()));
				textViewPaiementSousTotalValue.setText(String.format("%6.2f euro(s)", cart.getSubtotal()));
				textViewPaiementLivraisonValue.setText(String.format("%6.2f euro(s)", deliverySurcharge));
				textViewInfoPaiement2.setText(String.format("- A %4.2f euros, le coût de livraison est appliqué à l'ensemble du panier", deliverySurcharge));
				showErrors();
		}

		// =======================================
		// ======= MANAGEMENT DES ERREURS ========
		// =======================================

		private int showErrors() {
				int nbErrors = 0;
				// With no customer yet every error label is hidden and the count is 0; otherwise
				// each empty field adds 1 and shows its label.
				Customer customer = session.getCustomer();
				if (customer != null && customer.getName().length() == 0) {
						nbErrors++;
						textViewCustomerNameError.setVisibility(View.VISIBLE);
				} else {
						textViewCustomerNameError.setVisibility(View.INVISIBLE);
				}
				if (customer != null && customer.getEmail().length() == 0) {
						nbErrors++;
						textViewCustomerEmailError.setVisibility(View.VISIBLE);
				} else {
						textViewCustomerEmailError.setVisibility(View.INVISIBLE);
				}
				if (customer != null && customer.getPhone().length() == 0) {
						nbErrors++;
						textViewCustomerPhoneError.setVisibility(View.VISIBLE);
				} else {
						textViewCustomerPhoneError.setVisibility(View.INVISIBLE);
				}
				if (customer != null && customer.getAddress().length() == 0) {
						nbErrors++;
						textViewCustomerAddressError.setVisibility(View.VISIBLE);
				} else {
						textViewCustomerAddressError.setVisibility(View.INVISIBLE);
				}
				if (customer != null && customer.getCcNumber().length() == 0) {
						nbErrors++;
						textViewCustomerCreditCardError.setVisibility(View.VISIBLE);
				} else {
						textViewCustomerCreditCardError.setVisibility(View.INVISIBLE);
				}
				return nbErrors;
		}

		private void beginWaiting(int numberOfRunningTasks) {
				// Registers the number of tasks to wait for, then disables every menu option
				// except cancel.
				beginRunningTasks(numberOfRunningTasks);
				setAllMenuOptionsStates(false);
				setMenuOptionsStates(new MenuItemState(R.id.actionAnnuler, true));
		}

		@Override
		protected void notifyEndOfUpdates() {
				// Redraws the form, totals and errors after the update phase; the submit and
				// restore hooks do nothing.
				updateView();
		}

		@Override
		protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled) {
		}
}
