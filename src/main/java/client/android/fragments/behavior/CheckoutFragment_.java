/*
 * Subclass of CheckoutFragment that inflates the checkout layout, binds its annotated view fields
 * and dispatches menu clicks to its handlers. onCreate registers this fragment with its own
 * notifier, onViewCreated fires that notifier so onViewChanged looks up every view, and
 * onDestroyView nulls them again. The fields are thus usable only between view creation and
 * destruction. The nested builder creates instances with arguments attached.
 */
package client.android.fragments.behavior;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import client.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckoutFragment_
				extends CheckoutFragment
				implements HasViews, OnViewChangedListener {

		/**
		 * Notifier that onViewCreated fires to run onViewChanged on this fragment.
		 */
		private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
		/**
		 * Root of the inflated layout; null before onCreateView and after onDestroyView.
		 */
		private View contentView_;

		@Override
		public void onCreate(Bundle savedInstanceState) {
				// This notifier is made current while init_ registers the fragment on it, then the
				// previous one is put back so other fragments keep theirs.
				OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
				init_(savedInstanceState);
				super.onCreate(savedInstanceState);
				OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		@Override
		public View findViewById(int id) {
				// Looks only inside this fragment's layout, returning null when there is none.
				return contentView_ == null ? null : contentView_.findViewById(id);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				// A layout supplied by the parent class wins; otherwise checkout is inflated
				// without attaching, leaving the container to add it.
				contentView_ = super.onCreateView(inflater, container, savedInstanceState);
				if (contentView_ == null) {
						contentView_ = inflater.inflate(R.layout.checkout, container, false);
				}
				return contentView_;
		}

		@Override
		public void onDestroyView() {
				super.onDestroyView();
				// Dropping the references lets the destroyed view hierarchy be released;
				// onViewChanged sets them again for the next view.
				contentView_ = null;
				editTextCustomerName = null;
				editTextCustomerEmail = null;
				editTextCustomerAddress = null;
				editTextCustomerPhone = null;
				editTextCustomerCreditCard = null;
				textViewInfoPaiement2 = null;
				textViewPaiementSousTotalValue = null;
				textViewPaiementLivraisonValue = null;
				textViewPaiementTotalValue = null;
				textViewCustomerNameError = null;
				textViewCustomerAddressError = null;
				textViewCustomerPhoneError = null;
				textViewCustomerEmailError = null;
				textViewCustomerCreditCardError = null;
		}

		private void init_(Bundle savedInstanceState) {
				OnViewChangedNotifier.registerOnViewChangedListener(this);
				// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this
				// fragment.
				setHasOptionsMenu(true);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
				super.onViewCreated(view, savedInstanceState);
				// Runs after the parent's own setup so onViewChanged binds the fields from the new
				// view.
				onViewChangedNotifier_.notifyViewChanged(this);
		}

		public static FragmentBuilder_ builder() {
				return new FragmentBuilder_();
		}

		@Override
		public void onViewChanged(HasViews hasViews) {
				// Each cast assumes the layout widget has that type; a mismatch throws
				// ClassCastException.
				editTextCustomerName = (EditText) hasViews.findViewById(R.id.editTextCustomerName);
				editTextCustomerEmail = (EditText) hasViews.findViewById(R.id.editTextCustomerEmail);
				editTextCustomerAddress = (EditText) hasViews.findViewById(R.id.editTextCustomerAddress);
				editTextCustomerPhone = (EditText) hasViews.findViewById(R.id.editTextCustomerPhone);
				editTextCustomerCreditCard = (EditText) hasViews.findViewById(R.id.editTextCustomerCreditCard);
				textViewInfoPaiement2 = (TextView) hasViews.findViewById(R.id.textViewInfoPaiement2);
				textViewPaiementSousTotalValue = (TextView) hasViews.findViewById(R.id.textViewPaiementSousTotalValue);
				textViewPaiementLivraisonValue = (TextView) hasViews.findViewById(R.id.textViewPaiementLivraisonValue);
				textViewPaiementTotalValue = (TextView) hasViews.findViewById(R.id.textViewPaiementTotalValue);
				textViewCustomerNameError = (TextView) hasViews.findViewById(R.id.textViewCustomerNameError);
				textViewCustomerAddressError = (TextView) hasViews.findViewById(R.id.textViewCustomerAddressError);
				textViewCustomerPhoneError = (TextView) hasViews.findViewById(R.id.textViewCustomerPhoneError);
				textViewCustomerEmailError = (TextView) hasViews.findViewById(R.id.textViewCustomerEmailError);
				textViewCustomerCreditCardError = (TextView) hasViews.findViewById(R.id.textViewCustomerCreditCardError);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
				// Inflates the same menu as the class's @OptionsMenu; items are then enabled or
				// disabled by setMenu and beginWaiting.
				inflater.inflate(R.menu.menu_main, menu);
				super.onCreateOptionsMenu(menu,inflater);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
				// Handled ids return true to consume the click; any other id goes to the parent
				// class.
				int itemId_ = item.getItemId();
				if (itemId_ == R.id.actionAnnuler) {
						doAnnuler();
						return true;
				} else if (itemId_ == R.id.actionContinuerAchats) {
						continueShopping();
						return true;
				} else if (itemId_ == R.id.actionViderClients) {
						clearCustomers();
						return true;
				} else if (itemId_ == R.id.actionValiderPaiement) {
						validateCart();
						return true;
				} else if (itemId_ == R.id.actionDeconnecter) {
						disconnect();
						return true;
				} else {
						return super.onOptionsItemSelected(item);
				}
		}

		public static class FragmentBuilder_
						extends FragmentBuilder<FragmentBuilder_, CheckoutFragment> {

				@Override
				public CheckoutFragment build() {
						// Builds the subclass, so the binding above applies, and attaches the
						// arguments collected by the builder.
						CheckoutFragment_ fragment_ = new CheckoutFragment_();
						fragment_.setArguments(args);
						return fragment_;
				}
		}
}
