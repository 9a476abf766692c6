package client.android.fragments.behavior;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import client.android.R;
import client.android.architecture.core.ISession;
import client.android.architecture.core.MenuItemState;
import client.android.architecture.custom.CoreState;
import client.android.dao.entities.Category;
import client.android.dao.entities.Product;
import client.android.dao.entities.ShoppingCart;
import client.android.dao.service.Response;
import client.android.fragments.state.ProductsFragmentState;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * Cette classe permet d'afficher l'écran des produits d'une catégorie.<br>
 */
@EFragment(R.layout.products)
@OptionsMenu(R.menu.menu_main)
public class ProductsFragment extends AfbFragment
{

	/* ---------- Attributes ---------- */

	/**
	 * Collection de produits enregistrés pour la sélection de catégorie.<br>
	 * **/
	private List<Product> products;

	/**
	 * Widget d'affichage des catégories de produits.<br>
	 */
	@ViewById(R.id.spinnerCategories)
	protected Spinner spinnerCategories;

	/**
	 * Widget d'affichage de la liste déroulante des produits pour la sélection de catégorie.<br>
	 */
	@ViewById(R.id.listViewProducts)
	protected ListView listViewProducts;

	/**
	 * Widget d'affichage du résumé du panier de l'utilisateur.<br>
	 */
	@ViewById(R.id.textViewResumePanier)
	protected TextView textViewResumePanier;

	/* ---------- Constructor ---------- */

	/**
	 * Permet de construire l'objet.<br>
	 */
	public ProductsFragment()
	{
	}

	/* ---------- Logic ---------- */

	/**
	 * Permet de répondre à  l'événément Annulation de chargement des données.<br>
	 */
	@OptionsItem(R.id.actionAnnuler)
	protected void doAnnuler()
	{
		// Cancels the loading tasks and then restores the menu that beginWaiting disabled.
		Log.d(className, "Annulation demandée");
		cancelRunningTasks();
		setMenu(); // Afin de réactiver les options de menu.
	}

	/**
	 * Permet de réaliser l'appel de la couche d'accés aux données pour récupérer les données
	 * produits appartenant à  la sélection de catégorie.<br>
	 *
	 * @param position position dans la sélection de catégorie.
	 */
	private void changeCategory(final int position)
	{
		// A spinner event for the category already shown does nothing. This also skips the reload
		// when the spinner's initial selection fires the listener.
		if (position != this.session.getSelectedCategoryPosition())
		{
			// Leaves only "Annuler" enabled until the single task ends or is cancelled.
			beginWaiting(1);
			executeInBackground(mainActivity.getProductsByCategory(session.getCategories().get(position).getId()),
								new Action1<Response<List<Product>>>()
								{
									@Override
									public void call(Response<List<Product>> response)
									{
										consumeGetProductsByCategoryResponse(response, position);
									}
								});
		}
	}

	/**
	 * Permet d'exploiter les données produits reçus pour la séléction de la catégorie.<br>
	 * @param response réponse
	 * @param position position de l'élément de la table concerné.
	 */
	private void consumeGetProductsByCategoryResponse(Response<List<Product>> response, int position)
	{
		log(jsonMapper,
			String.format("[%s,GetProductsByCategoryResponse]",
						  className),
			response);
		// Any non-zero status is treated as a failure: the alert is shown and the menu is restored
		// through doAnnuler, while the products and the selected position stay unchanged.
		if (response.getStatus() != 0)
		{ // exception
			showAlert(response.getException());
			doAnnuler();
		}
		else
		{
			this.products = response.getBody();
			consumeProducts(position, this.products);
		}
	}

	/**
	 * Permet d'initialiser l'environnement graphique dans l'attente de l'exécution de la tâche.<br>
	 * @param numberOfRunningTasks nombre de tâches démarrées.
	 */
	private void beginWaiting(int numberOfRunningTasks)
	{
		beginRunningTasks(numberOfRunningTasks);
		setAllMenuOptionsStates(false);
		setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionAnnuler, true)});
	}

	/**
	 * Permet d'alimenter la vue ListViewProducts.<br>
	 * @param position position de l'élément (de la catégorie) à exploiter dans la collection de
	 *                 produits.
	 * @param products collection de produits
	 */
	protected void consumeProducts(int position, List<Product> products)
	{
		// alimentation de la vue
		listViewProducts.setAdapter(new ProductAdapter(activity,
													   R.layout.product,
													   products,
													   this));

		// enregistrement de la construction de la vue dans la session :
		session.setSelectedProducts(products);
		// The position is stored only after a successful load, so a failed load lets the same
		// category be requested again.
		session.setSelectedCategoryPosition(position);
	}

	/**
	 * Permet de répondre à l'option de menu "Déconnecter".<br>
	 */
	@OptionsItem(R.id.actionDeconnecter)
	protected void disconnect()
	{
		// On met à  jour la session :
		session.clear();

		// On déconnecte l'utilisateur :
		mainActivity.navigateToView(0, ISession.Action.SUBMIT);
	}

	/**
	 * Permet de répondre à  l'option de menu "Voir le panier".<br>
	 */
	@OptionsItem(R.id.actionVoirPanier)
	protected void showCart()
	{
		mainActivity.navigateToView(2, ISession.Action.SUBMIT);
	}

	/**
	 * Permet de répondre à  l'option de menu "Paiement".<br>
	 */
	@OptionsItem(R.id.actionPaiement)
	protected void checkout()
	{
		mainActivity.navigateToView(3, ISession.Action.SUBMIT);
	}

	/* ---------- Listeners ---------- */

	/**
	 * Permet de répondre à  l'événement ajouter au panier.<br>
	 * @param p produit concerné
	 */
	public void doAjouter(Product p)
	{
		// Mise à  jour du panier (métier) :
		ShoppingCart panier = session.getCart();
		// Adds one unit of the product to the cart.
		panier.update(p, 1);
		// Mise à  jour du résumé du panier :
		textViewResumePanier.setText(getResumePanier());
		// Réactivation des options de menu :
		setMenu();

		// On trace le contenu du panier :
		log(jsonMapper,
			"[products] panier",
			session.getCart());
	}

	/* ---------- Private ---------- */

	/**
	 * Permet de définir les options de menu autorisées.<br>
	 */
	public void setMenu()
	{
		final int numberOfItems = session.getCart()
				.getNumberOfItems();
		setAllMenuOptionsStates(false);
		// The cart and payment options appear only when the cart holds at least one item.
		if (numberOfItems != 0)
		{
			setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionVoirPanier, true),
								 new MenuItemState(R.id.actionPaiement, true),
								 new MenuItemState(R.id.actionDeconnecter, true)});
		}
		else
		{
			setMenuOptionsStates(new MenuItemState[]{new MenuItemState(R.id.actionDeconnecter, true)});
		}
	}

	/**
	 * Permet de mettre à  jour l'environnement graphique.<br>
	 */
	protected void updateView()
	{
		// Vérification :
		log(jsonMapper,
			"[products] panier",
			session.getCart());
		log(jsonMapper,
			"[products] produits",
			session.getSelectedProducts());

		SpinnerAdapter spinnerAdapter = spinnerCategories.getAdapter();
		// The widgets are built only the first time, while the spinner still has no adapter. Later
		// calls only refresh the cart summary and the menu.
		if (spinnerAdapter == null)
		{
			// ajout des catégories dans la synthèse de la catégorie
			List<Category> categories = session.getCategories();

			if (categories != null)
			{
				List<String> categoryNames = new ArrayList<>();
				for (Category c : session.getCategories())
				{
					categoryNames.add(c.getName());
				}
				spinnerCategories.setAdapter(new ArrayAdapter<>(activity,
																android.R.layout.simple_list_item_1,
																android.R.id.text1,
																categoryNames));
			}

			// sélection de la catégorie sélectionnée
			spinnerCategories.setSelection(session.getSelectedCategoryPosition());

			// alimentation de la vue ListViewProducts
			List<Product> products = session.getSelectedProducts();
			// The product list stays empty until a category has been loaded.
			if (products != null)
			{
				listViewProducts.setAdapter(new ProductAdapter(activity,
															   R.layout.product,
															   products,
															   this));
			}
		}

		// mise à jour du résumé du panier :
		textViewResumePanier.setText(getResumePanier());
		setMenu();
	}

	/* implémentation de méthodes abstraites */
	@Override
	public CoreState saveFragment()
	{
		return new ProductsFragmentState();
	}

	@Override
	protected int getNumView()
	{
		// Index of this screen in the main activity's navigation.
		return 1;
	}

	@Override
	protected void initFragment(CoreState previousState)
	{
	}

	@Override
	protected void initView(CoreState previousState)
	{
		// Définition d'un écouteur ItemSelected pour le spinner :  
		spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Every spinner selection is routed through changeCategory, which ignores a
				// reselection of the current category.
				changeCategory(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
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
		updateView();
	}

	@Override protected void notifyEndOfTasks(boolean runningTasksHaveBeenCanceled)
	{
		setMenu();
	}

}
