/*
 * Stand-in for Google Mobile Ads' banner view (not served by Maven Central; an ad service is not
 * rebuilt here). It is an empty view that loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is no ad server: nothing is loaded and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
