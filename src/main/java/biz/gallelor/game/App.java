/*
 * Builds the AdMob banner at the bottom of the given layout and connects Tapjoy, with both taking
 * their ids from Main.main, so Main.main must be set before an App is made. sendMessage lets any
 * thread queue work that the handler then runs on the main thread.
 */
package biz.gallelor.game;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import biz.gallelor.armywarsdefense2lnfree.Main;

import com.google.android.gms.ads.AdView;
import com.tapjoy.Tapjoy;

import java.util.Locale;

public class App {
	Activity activity;
	AdView adView;

	public boolean keyboard = false;

	/**
	 * The handler is bound to the main looper, so messages sent from any thread run on the UI
	 * thread. Only code 3 is acted on: it forces the soft keyboard onto Main.main.glView and sets
	 * keyboard. Any other code is dropped.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if(msg.what == 3) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(Main.main.glView, InputMethodManager.SHOW_FORCED);
				keyboard = true;
			}
		}
	};

	public App(Activity activity, RelativeLayout layout) {
		this.activity = activity;

		adView = new AdView(activity);
		adView.setAdUnitId(Main.main.admobCPC);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(adView, params);

		Tapjoy.connect(activity, Main.main.tapjoyID, Main.main.tapjoyKEY);
	}

	/**
	 * Maps the default locale's language to a code: "ko" gives 1, "ja" gives 2, and anything else,
	 * such as "en", gives 0.
	 */
	public static int getLanguage() {
		String lang = Locale.getDefault().getLanguage();
		if(lang.equals("ko")) return 1;
		if(lang.equals("ja")) return 2;
		return 0;
	}

	public void pauseAdMob(boolean pause) {
		if(pause) adView.pause();
		else adView.resume();
	}

	public void sendMessage(int what, Object obj) {
		handler.obtainMessage(what, obj).sendToTarget();
	}

	public void sendPuchaseID(String pid) {
		Tapjoy.trackPurchase(pid);
	}
}
