/*
 * Stand-in for the ad service's interstitial (no ad server here): a request is taken, but no ad
 * is ever served, so it never reports loaded and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The listener is not kept, so onAdClosed never runs either, unlike a real ad.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
