/*
 * Keeps product lines with quantities and derives the item count and subtotal from them on each
 * call. Lines are matched by product id, and the total is stored only by calculateTotal, with
 * getTotal just returning it.
 */
package client.android.dao.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCart implements Serializable {


		private static final long serialVersionUID = 1L;
		private List<ShoppingCartItem> items = new ArrayList<ShoppingCartItem>();
		private int numberOfItems = 0;
		private double total = 0.0;
		private double surcharge; // Frais de livraison

		public ShoppingCart() {

		}

		/**
		 * Sets rather than adds the quantity: a matched line takes the new value or is dropped
		 * when it is 0, and an unmatched product gets a new line.
		 */
		public void update(Product product, int quantity) {
				ShoppingCartItem item = null;
				for (ShoppingCartItem scItem : items) {
						if (scItem.getProduct().getId().longValue() == product.getId().longValue()) {
								item = scItem;
								break;
						}
				}
				if (item == null) {
						items.add(new ShoppingCartItem(product, quantity));
				} else {
						if (quantity == 0) {
								items.remove(item);
						} else {
								item.setQuantity(quantity);
						}
				}
		}

		public void update(ShoppingCartItem cartItem) {
				update(cartItem.getProduct(), cartItem.getQuantity());
		}

		public List<ShoppingCartItem> getItems() {
				return this.items;
		}

		/**
		 * Recounted on every call from the line quantities, overwriting any value from
		 * setNumberOfItems; lines of 2 and 3 give 5.
		 */
		public int getNumberOfItems() {
				numberOfItems = 0;

				for (ShoppingCartItem scItem : items) {
						numberOfItems += scItem.getQuantity();
				}
				return numberOfItems;
		}

		@JsonIgnore
		public double getSubtotal() {
				double amount = 0.0;
				for (ShoppingCartItem scItem : items) {
						Product product = scItem.getProduct();
						amount += scItem.getQuantity() * product.getPrice();
				}
				return amount;
		}

		/**
		 * Stores subtotal plus surcharge, e.g. 10.0 + 2.8 = 12.8; later line changes show in
		 * getTotal only after another call.
		 */
		public void calculateTotal(double surcharge) {
				this.surcharge = surcharge;
				total = getSubtotal() + this.surcharge;
		}

		public double getTotal() {
				return total;
		}

		public void clear() {
				items.clear();
				numberOfItems = 0;
				total = 0.0;
		}

		public void setItems(List<ShoppingCartItem> items) {
				this.items = items;
		}


		public void setNumberOfItems(int numberOfItems) {
				this.numberOfItems = numberOfItems;
		}

		public void setTotal(double total) {
				this.total = total;
		}


		public double getSurcharge() {
				return surcharge;
		}
}
