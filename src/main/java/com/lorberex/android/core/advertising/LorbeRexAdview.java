/*
 * Hosts a Google Mobile Ads banner inside a frame and passes lifecycle calls on to it. The banner
 * is created on the first enable, and subclasses choose its size through getAdType.
 */
package com.lorberex.android.core.advertising;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public abstract class LorbeRexAdview extends FrameLayout {

	private AdView mAdView;

	public LorbeRexAdview(Context context)
	{
		super(context);
	}

	public LorbeRexAdview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LorbeRexAdview(Context context, AttributeSet attrs, int def)
	{
		super(context, attrs, def);
	}
	
	/**
	 * These lifecycle calls do nothing until setEnabled(true, ...) has created the banner.
	 */
	public void onResume() {
		if (mAdView != null) mAdView.resume();
	}
	
	public void onPause() {
		if (mAdView != null) mAdView.pause();
	}
	
	public void onDestroy() {
		if (mAdView != null) mAdView.destroy();
	}

    public abstract AdSize getAdType();

	/**
	 * Every enabled call requests a new ad, but the banner and its unit id are set up only on the
	 * first one, so a later, different adUnitId does not change the unit. Disabling only hides the
	 * frame.
	 */
	public void setEnabled(boolean enabled, String adUnitId) {
		if (enabled) {
			if (mAdView == null) {
				mAdView = new AdView(this.getContext());
				this.setVisibility(View.VISIBLE);		
				mAdView.setVisibility(View.VISIBLE);

				mAdView.setAdSize(getAdType());
				addView(mAdView, this.getLayoutParams());
				mAdView.setAdUnitId(adUnitId);
				mAdView.setVisibility(View.VISIBLE);		
			}
			loadAd(adUnitId);
			this.setVisibility(View.VISIBLE);		
		}
		else {
			this.setVisibility(View.GONE);		
		}
	}
	
	private void loadAd(String adUnitId) {
		if (!"".equals(adUnitId)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}
}
