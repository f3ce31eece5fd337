/*
 * Stand-in for Google Mobile Ads' SDK entry point (not served by Maven Central; no ad is served here).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /** There is no ad service to start. */
    public static void initialize(Context context) {
    }
}
