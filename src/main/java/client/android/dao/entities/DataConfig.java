/*
 * Holds the delivery surcharge, defaulting to 2.8, read and written through a plain getter and
 * setter.
 */
package client.android.dao.entities;

public class DataConfig {

		public double deliverySurcharge = 2.8;

		public DataConfig() {
		}

		public double getDeliverySurcharge() {
				return deliverySurcharge;
		}

		public void setDeliverySurcharge(double deliverySurcharge) {
				this.deliverySurcharge = deliverySurcharge;
		}
}
