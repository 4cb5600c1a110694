// Stand-in for the AdMob banner (Google Mobile Ads is not rebuilt here): a View that shows no ad
// and keeps its ad unit id and whether it is paused.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public String adUnitId;
	public boolean paused;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
