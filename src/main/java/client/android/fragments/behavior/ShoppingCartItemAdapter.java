package client.android.fragments.behavior;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import client.android.R;
import client.android.dao.entities.Product;
import client.android.dao.entities.ShoppingCartItem;

import java.util.List;

/**
 * Cette classe permet de gérer l'affichage des données d'un élément du panier de l'utilisateur dans
 * la liste déroulante des articles du panier.<br>
 */
public class ShoppingCartItemAdapter extends ArrayAdapter<ShoppingCartItem>
{
	/* ---------- Attributes ---------- */

	/**
	 * Collection d'éléments à  exposer dans la liste déroulante.<br>
	 */
	private List<ShoppingCartItem> items;

	/**
	 * Contexte d'exécution de l'application.<br>
	 */
	private Context context;

	/**
	 * Identifiant de ressource.<br>
	 */
	private int layoutResourceId;

	/**
	 * Référence à  l'instance.<br>
	 */
	private CartFragment cartFragment;

	/* ---------- Constructor ---------- */

	/**
	 * Permet de construire une instance de la classe.<br>
	 * @param context instance du contexte d'exécution de l'application
	 * @param layoutResourceId identifiant de ressource
	 * @param items collection d'éléments qui sont stockés dans le panier
	 * @param cartFragment référence à  l'instance de la classe CartFragment
	 */
	public ShoppingCartItemAdapter(Context context, int layoutResourceId, List<ShoppingCartItem> items, CartFragment cartFragment)
	{
		super(context, layoutResourceId, items);
		this.items = items;
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.cartFragment = cartFragment;
	}

	/* ---------- Inherit ---------- */

	/*
	 * (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The product is read from the list given to the constructor, for the row at this
		// position.
		Product p = items.get(position)
				.getProduct();

		// A new row is inflated on every call and convertView is never reused. The context must be
		// an Activity.
		View row = ((Activity) context).getLayoutInflater()
				.inflate(layoutResourceId, parent, false);

		// format de la vue préalablement à son alimentation :

		// zone Name :
		TextView textViewName = (TextView) row.findViewById(R.id.textViewName);
		textViewName.setText(p.getName());

		// zone Description :
		String description = p.getDescription()
				.replace("<br>", "\n");
		TextView textViewDescription = (TextView) row.findViewById(R.id.textViewDescription);
		textViewDescription.setText(description);

		// zone Prix :
		TextView textViewPrix = (TextView) row.findViewById(R.id.textViewPrix);
		textViewPrix.setText(String.format("%s euro(s)", p.getPrice()));

		// zone RetirerAchat :
		TextView textViewRetirerAchat = (TextView) row.findViewById(R.id.textViewRetirerAchat);
		// ajout d'événements :
		textViewRetirerAchat.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passes the row position, which only matches the cart item while the list is
				// unchanged since the row was built.
				cartFragment.retirerAchat(position);
			}
		});

		// zone EditQty :
		final EditText editTextQty = (EditText) row.findViewById(R.id.editTextQty);
		// Lecture de données :
		editTextQty.setText(String.valueOf(items.get(position)
												   .getQuantity()));

		final TextView textViewErreurQty = (TextView) row.findViewById(R.id.textViewErreurQty);
		// The error message starts hidden and is shown only by checkQty.
		textViewErreurQty.setVisibility(View.INVISIBLE);
		// zone ModifierQty :
		TextView textViewModifierQty = (TextView) row.findViewById(R.id.textViewModifierQty);
		// ajout d'événements :
		textViewModifierQty.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The text is read at click time, so the check applies to what the user has typed,
				// not to the initial value.
				checkQty(editTextQty.getText()
								 .toString(),
						 position,
						 textViewErreurQty);
			}
		});

		return row;
	}

	/**
	 * Permet de vérifier la quantité saisie par l'utilisateur pour un produit.<br>
	 * @param strQty valeur saisie par l'utilisateur (chaîne de caractères)
	 * @param position position du produit
	 * @param textViewErreurQty objet chargé de représenter un textView personnalisé
	 */
	// vérification de la quantité
	private void checkQty(String strQty, int position, TextView textViewErreurQty)
	{
		boolean ok = false;
		int qty = -1;
		try
		{
			// Empty, non-numeric or out-of-int-range input throws NumberFormatException and counts
			// as invalid.
			qty = Integer.parseInt(strQty);
			// Zero and negative quantities are rejected; deleting an item is done through
			// retirerAchat instead.
			if (qty > 0)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		catch (NumberFormatException nfe)
		{
			ok = false;
		}
		// The error message is shown for any invalid entry and hidden again once the entry is
		// valid.
		textViewErreurQty.setVisibility(ok ? View.INVISIBLE : View.VISIBLE);

		if (ok)
		{
			// The cart fragment is notified only with a quantity of 1 or more.
			cartFragment.doModifierQty(items.get(position)
											   .getProduct(),
									   qty);
		}
		// else aucun traitement .
	}

}
