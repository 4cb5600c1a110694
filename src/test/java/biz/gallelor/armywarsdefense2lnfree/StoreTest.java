/*
 * Tests Main's store flow, using IabHelper's static prices, owned and paid fields to set what the
 * store lists, owns and charges, with ShadowNative recording what reaches the engine.
 */
package biz.gallelor.armywarsdefense2lnfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import biz.gallelor.game.ShadowNative;
import biz.gallelor.util.IabHelper;
import biz.gallelor.util.Purchase;

import com.tapjoy.Tapjoy;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	Main main;

	/**
	 * These static maps and flags outlive a test, so they are reset and the prices seeded before
	 * Main is built.
	 */
	@Before
	public void start() {
		IabHelper.prices.clear();
		IabHelper.owned.clear();
		IabHelper.paid = false;
		Tapjoy.purchases.clear();
		IabHelper.prices.put("gold", "$1");
		IabHelper.prices.put("noads", "$2");
		main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowNative.calls.clear();
	}

	/**
	 * popPurchaseDlg must start a screen whose intent carries the sku. receiveResult then feeds
	 * resultCode back through Main's activity-result handling.
	 */
	void buy(String pid, int resultCode) {
		main.popPurchaseDlg(pid);
		Intent screen = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(pid, screen.getStringExtra("sku"));
		shadowOf(main).receiveResult(screen, resultCode, null);
	}

	@Test
	public void searchSendsPricesAndConsumesOwned() {
		IabHelper.owned.put("gold", new Purchase("gold"));
		// Prices are joined by newlines in PID order, gold then noads, giving "$1\n$2". The owned
		// gold, being consumable, must be consumed.
		main.storeSearch("");
		assertTrue(ShadowNative.calls.contains("nativeSearchCB $1\n$2"));
		assertTrue(IabHelper.owned.isEmpty());
	}

	@Test
	public void searchWithUnlistedProductSendsNull() {
		// When a listed product has no price, the engine gets null instead of a price list.
		IabHelper.prices.remove("noads");
		main.storeSearch("");
		assertTrue(ShadowNative.calls.contains("nativeSearchCB null"));
	}

	@Test
	public void unpaidPurchaseFails() {
		main.storeSearch("");
		// RESULT_OK alone is not enough while paid is false: the purchase fails, the engine gets 0
		// and nothing is reported to Tapjoy.
		buy("gold", Activity.RESULT_OK);
		assertTrue(ShadowNative.calls.contains("nativePurchaseCB 0"));
		assertTrue(Tapjoy.purchases.isEmpty());
	}

	@Test
	public void paidPurchaseIsConsumedAndReported() {
		IabHelper.paid = true;
		main.storeSearch("");
		buy("gold", Activity.RESULT_OK);
		assertTrue(ShadowNative.calls.contains("nativePurchaseCB 1"));
		assertTrue(IabHelper.owned.isEmpty());
		assertEquals(Arrays.asList("gold"), Tapjoy.purchases);
	}

	@Test
	public void ownedNonConsumableNeedsNoScreen() {
		// noads has consumable flag 0, so owning it counts as bought at once, with no screen and
		// no consume.
		IabHelper.owned.put("noads", new Purchase("noads"));
		main.storeSearch("");
		main.popPurchaseDlg("noads");
		assertTrue(ShadowNative.calls.contains("nativePurchaseCB 1"));
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertTrue(IabHelper.owned.containsKey("noads"));
	}
}
