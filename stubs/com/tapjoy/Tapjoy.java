// Stand-in for the Tapjoy SDK (the ad service is not rebuilt here): keeps the ids it was connected
// with and the product ids reported as bought, in order.
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tapjoy {
	public static String appId;
	public static String secretKey;
	public static final List<String> purchases = new ArrayList<String>();

	public static void connect(Context context, String appId, String secretKey) {
		Tapjoy.appId = appId;
		Tapjoy.secretKey = secretKey;
	}

	public static void trackPurchase(String productId) {
		purchases.add(productId);
	}
}
