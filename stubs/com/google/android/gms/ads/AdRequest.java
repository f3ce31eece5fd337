/*
 * Stand-in for Google Mobile Ads' ad request (not served by Maven Central; no ad is served here).
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
