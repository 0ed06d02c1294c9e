package com.calvovex.paper;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
