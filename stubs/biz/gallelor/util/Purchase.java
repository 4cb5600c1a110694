// Part of the stand-in for Google Play in-app billing (see IabHelper): a product owned.
package biz.gallelor.util;

public class Purchase {
	String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
