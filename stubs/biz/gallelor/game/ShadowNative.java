// Stand-in for the native game engine (game logic and GL renderer), which is not rebuilt here:
// a Robolectric shadow of Native that keeps each call the Java side makes, one entry a call, in order.
package biz.gallelor.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Native.class)
public class ShadowNative {
	public static final List<String> calls = new ArrayList<String>();
	// AppID, linkPID, product id and consumable flag pairs, admobCPA, admobCPC, tapjoyID, tapjoyKEY
	public static String ids = "app-id\nlink-pid\ngold\n1\nnoads\n0\nadmob-cpa\nadmob-cpc\ntapjoy-id\ntapjoy-key";

	private static void call(String name, Object... args) {
		StringBuilder s = new StringBuilder(name);
		for (Object arg : args) s.append(' ').append(arg);
		calls.add(s.toString());
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void nativeInit(String appFile, String ioDir) { call("nativeInit", appFile, ioDir); }

	@Implementation
	protected static void nativeResize(int w, int h) { call("nativeResize", w, h); }

	@Implementation
	protected static void nativeRender() { call("nativeRender"); }

	@Implementation
	protected static void nativeKey(int status, float x, float y) { call("nativeKey", status, x, y); }

	@Implementation
	protected static void nativeMultiKey(int status, int count, int[] ids, float[] xs, float[] ys) {
		call("nativeMultiKey", status, count, Arrays.toString(Arrays.copyOf(ids, count)),
				Arrays.toString(Arrays.copyOf(xs, count)), Arrays.toString(Arrays.copyOf(ys, count)));
	}

	@Implementation
	protected static void nativePause() { call("nativePause"); }

	@Implementation
	protected static void nativeResume() { call("nativeResume"); }

	@Implementation
	protected static void nativeFree() { call("nativeFree"); }

	@Implementation
	protected static void nativeWindowFocusChanged(int focus) { call("nativeWindowFocusChanged", focus); }

	@Implementation
	protected static byte[] nativeID() {
		call("nativeID");
		return ids.getBytes();
	}

	@Implementation
	protected static void nativeSearchCB(byte[] prices) { call("nativeSearchCB", prices == null ? null : new String(prices)); }

	@Implementation
	protected static void nativePurchaseCB(int result) { call("nativePurchaseCB", result); }
}
