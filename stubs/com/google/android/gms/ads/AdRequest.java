/*
 * Stand-in for Google Mobile Ads' AdRequest (AdMob is not served here and ads are not rebuilt):
 * a request that carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
