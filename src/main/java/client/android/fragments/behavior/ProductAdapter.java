package client.android.fragments.behavior;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import client.android.R;
import client.android.dao.entities.Product;

import java.util.List;

/**
 * Cette classe permet de charger les données d'un produit dans la liste déroulante des produits, de
 * même qu'elle permet de répondre à l'événement clic sur la zone Ajouter au panier.<br>
  */
public class ProductAdapter
		extends ArrayAdapter<Product>
{
	/* ---------- Attributes ---------- */

	/**
	 * Collection de produits.
	 * **/
	private List<Product> products;

	/** Instance du contexte d'exécution dans lequel est exécuté l'application. **/
	private Context context;

	/** Identifiant de la ressource de layout associé à  la ressource. **/
	private int layoutResourceId;

	/** Instance de la vue chargée d'afficher les produits de la sélection. **/
	private ProductsFragment vue;

	/* ---------- Constructor ---------- */

	/**
	 * Permet de construre un objet.<br>
	 * @param context instance du contexte d'exécution dans lequel est exécuté l'application
	 * @param layoutResourceId identifiant de la ressource de layout associé à  la ressource
	 * @param list collection de produits à  exposer dans la vue
	 * @param vue vue chargée d'afficher les produits de la sélection
	 */
	public ProductAdapter(Context context, int layoutResourceId, List<Product> list,
						  ProductsFragment vue)
	{
		super(context, layoutResourceId, list);

		this.products = list;
		this.context = context;
		this.layoutResourceId = layoutResourceId;

		this.vue = vue;

	}

	/* ---------- Inherit ---------- */

	// Pour rappel, getView() est appelée autant de fois que la ListView a d'items à afficher 
	// pour chacun de ceux-ci.
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// Indexes the list passed to the constructor, which is the same list the ArrayAdapter
		// displays.
		final Product p = this.products.get(position);

		// A new row is inflated on every call and convertView is never reused. The context must be
		// an Activity, otherwise the cast throws.
		View row = ((Activity) context).getLayoutInflater()
				.inflate(layoutResourceId, parent, false);

		// format de la vue préalablement à son alimentation :

		// référencement de la zone Name :
		TextView textViewName = (TextView) row.findViewById(R.id.textViewName);
		textViewName.setText(p.getName());

		// référencement de la zone Description :
		String description = p.getDescription().replace("<br>", "\n");
		TextView textViewDescription = (TextView) row.findViewById(R.id.textViewDescription);
		textViewDescription.setText(description);

		// référencement de la zone Prix :
		TextView textViewPrix = (TextView) row.findViewById(R.id.textViewPrix);
		// "%s" prints the price's own string form, without the two-decimal formatting used on the
		// confirmation screen.
		textViewPrix.setText(String.format("%s euro(s)",
										   p.getPrice()));

		// référencement de la zone Ajouter :
		TextView textViewAjouter = (TextView) row.findViewById(R.id.textViewAjouter);
		// ajout d'événements :
		textViewAjouter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The product is re-read at click time from the shared list, using the position
				// captured when the row was built.
				vue.doAjouter(products.get(position));
			}
		});
		return row;
	}

}
