/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: a plain empty view that a
 * layout can hold. It shows no ad, and loadAd tells the listener that none loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub reports a failed load at once. The real AdView requests an ad instead.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdFailedToLoad(0);
		}
	}
}
