// Part of the stand-in for Google Play in-app billing (see IabHelper): the products found and those owned.
package biz.gallelor.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	Map<String, SkuDetails> skus = new HashMap<String, SkuDetails>();
	Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return skus.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
