/*
 * Stand-in for the analytics service's client (no analytics server here): it keeps the calls in
 * memory, where a run or a test can read them, and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    /** Each call as "onResume SimpleName", "onPause SimpleName" or "onEvent id". */
    public static final List<String> calls = new ArrayList<>();

    /**
     * The methods lock the class and not the list, so a reader running alongside them should hold
     * MobclickAgent.class while reading calls.
     */
    public static synchronized void onResume(Context context) {
        calls.add("onResume " + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        calls.add("onPause " + context.getClass().getSimpleName());
    }

    public static synchronized void onEvent(Context context, String eventId) {
        calls.add("onEvent " + eventId);
    }
}
