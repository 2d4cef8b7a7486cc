/*
 * Stand-in for Google Mobile Ads' InterstitialAd (AdMob is not served here): no ad ever loads, so it is
 * never loaded, never shown, and its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Fixed false, unlike the library after a load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
