/*
 * Stand-in for the ad service's banner sizes (no ad server here).
 */
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * This size has no width or height, unlike the real one.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
