/*
 * Stand-in for Google Mobile Ads' AdListener (AdMob is not served here): the callbacks the app overrides.
 * No ad ever loads through the stand-ins, so none of them is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
