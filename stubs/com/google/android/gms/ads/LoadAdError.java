/*
 * Stand-in for Google Mobile Ads' load error (not served by Maven Central; no ad is served here).
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int mCode;
    private final String mMessage;

    public LoadAdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "LoadAdError " + mCode + ": " + mMessage;
    }
}
