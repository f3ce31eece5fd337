/*
 * Stand-in for Google Mobile Ads' interstitial ad (not served by Maven Central; an ad service is
 * not rebuilt here). There is no ad server, so every load reports a failure and no ad is shown.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /** Reports, as the real SDK does when no ad is filled, that no ad could be loaded. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError(3, "No ad to show: there is no ad server"));
    }

    public abstract void show(Activity activity);
}
