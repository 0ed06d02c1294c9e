/*
 * Checks MainActivity's four entries under Robolectric: two start the game and the shop, two open
 * store pages with VIEW intents, and without a store app a toast appears. click returns the intent
 * the shadow recorded for the click, and the first test also checks the analytics agent's call
 * log. The second test makes unresolved intents fail, so both store entries fall back to the same
 * toast.
 */
package com.calvovex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click reads only its own
        // intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreenOrStorePage() {
        // The call log is static and shared across tests, so it is cleared first.
        MobclickAgent.calls.clear();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertEquals(PlayActivity.class.getName(), click(activity, R.id.c_joke).getComponent().getClassName());
        assertEquals(WallPaperSettings.class.getName(), click(activity, R.id.c_idea).getComponent().getClassName());
        Intent rate = click(activity, R.id.c_constellation);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.calvovex.paper", rate.getDataString());
        assertEquals("market://search?q=pub:SampleDev", click(activity, R.id.c_recommend).getDataString());

        controller.pause();
        // Only the two store entries log an event; the game and shop entries add nothing between
        // the resume and pause calls.
        assertEquals("[onResume MainActivity, onEvent rate, onEvent more, onPause MainActivity]",
                MobclickAgent.calls.toString());
    }

    @Test
    public void withoutAStoreAppAToastSaysSo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With checkActivities on, starting an intent no installed app can handle throws, as on a
        // device without a store app.
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.c_constellation).performClick();
        assertEquals("You may do not have google play", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.c_recommend).performClick();
        assertEquals("You may do not have google play", ShadowToast.getTextOfLatestToast());
        // Neither failed click left a started activity behind.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }
}
