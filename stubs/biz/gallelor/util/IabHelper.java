// Stand-in for Google Play in-app billing (the store is not rebuilt here): the store lists the products
// in prices, owns those in owned, and answers every purchase unpaid unless a test sets paid.
package biz.gallelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	public static final Map<String, String> prices = new HashMap<String, String>();
	public static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
	public static boolean paid = false;

	String purchaseSku;
	int purchaseRequestCode;
	OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * Calls back at once with success, whereas the library helper binds the billing service and
	 * answers later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true));
	}

	/**
	 * Answers synchronously and ignores querySkuDetails, whereas the library helper queries on a
	 * background thread and reports back on the UI thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (String sku : moreSkus) {
			if (prices.containsKey(sku)) inv.skus.put(sku, new SkuDetails(sku, prices.get(sku)));
		}
		inv.purchases.putAll(owned);
		listener.onQueryInventoryFinished(new IabResult(true), inv);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		owned.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(true));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			owned.remove(purchase.getSku());
			results.add(new IabResult(true));
		}
		listener.onConsumeMultiFinished(purchases, results);
	}

	/**
	 * Starts a plain intent carrying the sku, whereas the library helper launches Google Play's
	 * buy intent through startIntentSenderForResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		purchaseSku = sku;
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		act.startActivityForResult(new Intent("biz.gallelor.util.PURCHASE").putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) return false;
		if (resultCode == Activity.RESULT_OK && paid) {
			Purchase purchase = new Purchase(purchaseSku);
			owned.put(purchaseSku, purchase);
			purchaseListener.onIabPurchaseFinished(new IabResult(true), purchase);
		} else {
			purchaseListener.onIabPurchaseFinished(new IabResult(false), null);
		}
		return true;
	}

	public void dispose() {
	}
}
