/*
 * Stand-in for the ad service's listener (no ad server here).
 */
package com.google.android.gms.ads;

/**
 * Only two callbacks exist here; the real listener has more.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
