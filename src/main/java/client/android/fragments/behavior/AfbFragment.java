/*
 * Base for the shop's fragments, adding helpers that summarise the session cart and show toasts,
 * alert dialogs and JSON dumps to standard output.
 */
package client.android.fragments.behavior;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import client.android.architecture.core.AbstractFragment;
import client.android.dao.entities.ShoppingCart;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public abstract class AfbFragment extends AbstractFragment {


		public AfbFragment() {
				Log.d(className, "constructeur");
		}

		// =======================================
		// ============== UTILITAIRES ============
		// =======================================

		protected String getResumePanier() {
				// The summary uses the subtotal, so the delivery surcharge is left out; e.g. 3
				// articles worth 12.5 read "contient 3 articles pour un montant de   12.50
				// euro(s)", the amount padded to width 7.
				ShoppingCart cart = session.getCart();
				int numberOfItems = cart.getNumberOfItems();
				double total = cart.getSubtotal();
				String resume = "";
				switch (numberOfItems) {
						case 0:
								resume = "Votre panier est vide";
								break;
						case 1:
								resume = String.format("Votre panier contient 1 article pour un montant de %7.2f euro(s)", total);
								break;
						default:
								resume = String.format("Votre panier contient %d articles pour un montant de %7.2f euro(s)", numberOfItems, total);
				}
				return resume;
		}

		protected void showMessage(String message) {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}

		protected void log(ObjectMapper mapper, String message, Object o) {
				System.out.println(String.format("------------------------- %s", message));
				String text = "";
				// A null object prints an empty line; a serialization failure prints its stack
				// trace, then the empty text.
				if (o != null) {
						try {
								text = mapper.writeValueAsString(o);
						} catch (IOException e) {
								e.printStackTrace();
						}
				}
				System.out.println(text);
		}


		protected void showAlert(String message) {
				// The neutral button has no listener, so pressing it only closes the dialog.
				new AlertDialog.Builder(activity)
								.setTitle("Des erreurs se sont produites")
								.setMessage(message)
								.setNeutralButton("Fermer", null)
								.show();
		}

}
