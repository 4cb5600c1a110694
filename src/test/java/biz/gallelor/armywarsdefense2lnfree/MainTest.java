/*
 * Robolectric tests of Main in which ShadowNative records each engine call as a string. They cover
 * the ids Main reads at start, rendering, touch forwarding, the back-key dialog, volume keys,
 * lifecycle and focus events, the keyboard and view recycling. Each test checks the recorded calls
 * against what Main should send.
 */
package biz.gallelor.armywarsdefense2lnfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import biz.gallelor.game.ShadowNative;

import com.google.android.gms.ads.AdView;
import com.tapjoy.Tapjoy;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	ActivityController<Main> controller;
	Main main;

	/**
	 * setup() runs the activity through create, start and resume. The recorded calls are cleared
	 * afterwards, so each test sees only the calls its own steps cause.
	 */
	@Before
	public void start() {
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		ShadowNative.calls.clear();
	}

	/**
	 * Assumes App added the AdView as the second child of glView's parent layout, at index 1,
	 * after glView itself.
	 */
	AdView banner() {
		RelativeLayout layout = (RelativeLayout)main.glView.getParent();
		return (AdView)layout.getChildAt(1);
	}

	@Test
	public void starts() {
		// These values come from ShadowNative.ids as parsed by Main. The flags "1" and "0" after
		// each product id become PID_CONSUME true and false.
		assertEquals("app-id", main.AppID);
		assertEquals("link-pid", main.linkPID);
		assertEquals(Arrays.asList("gold", "noads"), Arrays.asList(main.PID));
		assertTrue(main.PID_CONSUME[0]);
		assertFalse(main.PID_CONSUME[1]);
		assertEquals("admob-cpa", main.admobCPA);
		assertEquals("tapjoy-id", Tapjoy.appId);
		assertEquals("tapjoy-key", Tapjoy.secretKey);
		RelativeLayout layout = (RelativeLayout)main.glView.getParent();
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
		assertEquals("admob-cpc", banner().adUnitId);
	}

	@Test
	public void rendersUntilKilled() {
		// The renderer's callbacks are driven by hand through GLSurfaceView's private mRenderer
		// field.
		GLSurfaceView.Renderer render = ReflectionHelpers.getField(main.glView, "mRenderer");
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, 320, 480);
		render.onDrawFrame(null);
		String init = "nativeInit " + main.getApplicationInfo().sourceDir + " " + main.getFilesDir().getAbsolutePath();
		assertTrue(ShadowNative.calls.containsAll(Arrays.asList(init, "nativeResize 320 480", "nativeRender")));
		// Once the activity is killed, a later onDrawFrame must not reach the engine at all.
		main.killActivity();
		ShadowNative.calls.clear();
		render.onDrawFrame(null);
		assertTrue(ShadowNative.calls.isEmpty());
	}

	@Test
	public void touchReachesEngineUnlessPopup() {
		main.glView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[0].id = 0;
		props[1].id = 1;
		coords[0].x = 10;
		coords[0].y = 20;
		coords[1].x = 30;
		coords[1].y = 40;
		// ACTION_POINTER_2_DOWN is 261 (0x105: pointer index 1 shifted left by 8, plus
		// ACTION_POINTER_DOWN 5). nativeKey gets only the first pointer's position, while
		// nativeMultiKey gets every pointer. A single-pointer ACTION_DOWN likewise yields both
		// calls with status 0.
		main.glView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_2_DOWN, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(Arrays.asList("nativeKey 0 10.0 20.0", "nativeMultiKey 0 1 [0] [10.0] [20.0]",
				"nativeKey 261 10.0 20.0", "nativeMultiKey 261 2 [0, 1] [10.0, 30.0] [20.0, 40.0]"), ShadowNative.calls);
		// With popup set, touches must not be forwarded to the engine.
		main.popup = true;
		ShadowNative.calls.clear();
		main.glView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		assertTrue(ShadowNative.calls.isEmpty());
	}

	@Test
	public void backKeyOkKills() {
		// The back key must open the confirm dialog and pause the engine. Idling the main looper
		// runs the button's posted work, after which the engine is freed and the activity
		// finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Terminate this program?", shadowOf(dialog).getMessage());
		assertEquals("nativePause", ShadowNative.calls.get(ShadowNative.calls.size() - 1));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowNative.calls.contains("nativeFree"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyCancelResumes() {
		// Korean is the default only while onKeyDown runs, so the dialog text is chosen then ("ko"
		// maps to language 1). It is reset at once so later tests see English.
		Locale.setDefault(Locale.KOREAN);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Locale.setDefault(Locale.ENGLISH);
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("프로그램을 종료 하시겠습니까?", shadowOf(dialog).getMessage());
		// A pause and resume while the dialog is open must not resume the engine; only the
		// negative button does.
		controller.pause().resume();
		assertFalse(ShadowNative.calls.contains("nativeResume"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.popup);
		assertTrue(ShadowNative.calls.contains("nativeResume"));
	}

	@Test
	public void volumeKeysSetMusicVolume() {
		AudioManager audio = (AudioManager)main.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 5, one volume-up gives 6 and two volume-downs give 4 on the music stream.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void pauseAndResume() {
		// The banner must follow the activity's pause state, and the engine must get pause then
		// resume in that order.
		controller.pause();
		assertTrue(banner().paused);
		controller.resume();
		assertFalse(banner().paused);
		assertEquals(Arrays.asList("nativePause", "nativeResume"), ShadowNative.calls);
	}

	@Test
	public void windowFocus() {
		// Focus false and true reach the engine as 0 and 1.
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		assertTrue(ShadowNative.calls.containsAll(Arrays.asList("nativeWindowFocusChanged 0", "nativeWindowFocusChanged 1")));
	}

	@Test
	public void keyboardShownAgainOnResume() {
		InputMethodManager imm = (InputMethodManager)main.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Code 3 is the keyboard request handled by App's handler, and idling the looper runs it.
		// Because keyboard stays true after the keyboard is hidden, a pause and resume must show
		// it again.
		main.app.sendMessage(3, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.app.keyboard);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		imm.hideSoftInputFromWindow(main.glView.getWindowToken(), 0);
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void recycleClearsTree() {
		// The ListView is included because AdapterView.removeAllViews throws
		// UnsupportedOperationException, so the test fails if recursiveRecycle calls it on that
		// child. The root's background and the image's drawable must end up null and the root left
		// with no children.
		FrameLayout root = new FrameLayout(main);
		ImageView image = new ImageView(main);
		root.setBackgroundDrawable(new ColorDrawable(0xff00ff00));
		image.setImageDrawable(new ColorDrawable(0xffff0000));
		root.addView(image);
		root.addView(new ListView(main));
		main.recursiveRecycle(root);
		assertNull(root.getBackground());
		assertNull(image.getDrawable());
		assertEquals(0, root.getChildCount());
	}
}
