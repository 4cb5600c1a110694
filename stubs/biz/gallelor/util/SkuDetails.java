// Part of the stand-in for Google Play in-app billing (see IabHelper): a product the store lists.
package biz.gallelor.util;

public class SkuDetails {
	String sku;
	String price;

	public SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
