/*
 * Declares static JNI methods whose bodies live in the library loaded as "game" when this class is
 * first initialized. Callers need no instance, and nativeID and nativeSearchCB pass their data as
 * raw byte arrays.
 */
package biz.gallelor.game;

public class Native {
	static {
		System.loadLibrary("game");
	}

	public static native void nativeInit(String appFile, String ioDir);
	public static native void nativeResize(int w, int h);
	public static native void nativeRender();
	public static native void nativeKey(int status, float x, float y);
	public static native void nativeMultiKey(int status, int count, int[] ids, float[] xs, float[] ys);
	public static native void nativePause();
	public static native void nativeResume();
	public static native void nativeFree();
	public static native void nativeWindowFocusChanged(int focus);
	public static native byte[] nativeID();
	public static native void nativeSearchCB(byte[] prices);
	public static native void nativePurchaseCB(int result);
}
