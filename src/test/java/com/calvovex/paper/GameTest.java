/*
 * Drives PlayActivity under Robolectric with the Host shadows, reading and writing PlayView's
 * private fields by reflection to check movement, eating, damage, growth, the pause menu and the
 * end of a round. play() brings a game to its first drawn frames and empties the sprite list, so
 * the only fish near the hero are those fishOnHero places. The draw thread runs beside the test,
 * so results it produces are awaited with Host.waitFor instead of being asserted at once. Each
 * test ends in tearDown, which resumes the view and destroys the activity unless a test already
 * did.
 */
package com.calvovex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calvovex.paper.host.Host;
import com.calvovex.paper.sprites.Buttons;
import com.calvovex.paper.sprites.Hero;
import com.calvovex.paper.sprites.Sprite;
import com.calvovex.paper.sprites.SpriteFather;
import com.calvovex.paper.util.SharedPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.SurfaceViewShadow.class, Host.EngineShadow.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;
    private PlayView view;

    @Before
    public void setUp() {
        Host.setUp();
    }

    @After
    public void tearDown() {
        // play() and fishOnHero leave the view paused, so it is resumed before the activity is
        // torn down.
        view.onResume();
        // A test that already destroyed its activity is not destroyed a second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Starts the game, with Back pressed twice while it loads, paused once it has drawn, with no
     * random fish to meet the hero.
     */
    private void play() {
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        activity = controller.get();
        view = activity.view;
        activity.onBackPressed();
        activity.onBackPressed();
        Host.waitFor(() -> !(Boolean) get("isLoading"));
        int frames = ((Host.Holder) view.getHolder()).frames;
        // Waiting for two frames past the count means at least one whole frame was drawn after
        // loading ended, not just one already in progress.
        Host.waitFor(() -> ((Host.Holder) view.getHolder()).frames > frames + 1);
        view.onPause();
        // Gives the draw thread 200 ms after the pause before the sprite list is changed under it.
        Host.run(200);
        this.<List<?>>get("sprites").clear();
    }

    private <T> T get(String field) {
        // The cast to T is unchecked, so naming a field of another type fails with
        // ClassCastException at the caller, not here.
        return ReflectionHelpers.getField(view, field);
    }

    private Hero hero() {
        return get("hero");
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Sending the event through the decor view routes it as a real touch would, to PlayView
        // wherever it sits in the window.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(SpriteFather button) {
        touch(MotionEvent.ACTION_DOWN, button.getRect().centerX(), button.getRect().centerY());
        touch(MotionEvent.ACTION_UP, button.getRect().centerX(), button.getRect().centerY());
    }

    /** The dialog's button with that tag, once the draw thread has built it. */
    private Buttons button(String tag) {
        // A one-element array lets the lambda store its result; the loop keeps the last button
        // with a matching tag.
        Buttons[] found = new Buttons[1];
        Host.waitFor(() -> {
            // Iterates a copy because the draw thread builds and clears this list while the test
            // polls it.
            for (Buttons b : new ArrayList<>(this.<List<Buttons>>get("functions"))) {
                found[0] = b.getTag().equals(tag) ? b : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A fish of the given level that stays on the hero, as the only fish in the sea. */
    private Sprite fishOnHero(int level) {
        Sprite fish = new Sprite("enemy_0.png", 16, activity);
        fish.setLevel(level);
        fish.setSpeed(1);
        fish.setScreenX(hero().getRect().left);
        fish.setScreenY(hero().getRect().top);
        // The draw thread is paused and given time before the list is swapped, then resumed so it
        // moves and checks the new fish.
        view.onPause();
        Host.run(200);
        List<SpriteFather> sprites = get("sprites");
        sprites.clear();
        sprites.add(fish);
        view.onResume();
        return fish;
    }

    @Test
    public void heroMovesEatsIsHurtAndGrows() {
        play();
        Hero hero = hero();
        // The hero's centre pixel in the posted frame must be white, proving the hero was drawn
        // where its rect says.
        assertEquals(Color.WHITE, ((Host.Holder) view.getHolder()).bitmap
                .getPixel(hero.getRect().centerX(), hero.getRect().centerY()));
        view.onResume();

        // A tap while LoadThread has built the hero but not yet the pause button.
        Buttons pauseBtn = get("pauseBtn");
        // With pauseBtn null, the touch below must be handled without failing; the button is then
        // put back.
        ReflectionHelpers.setField(view, "pauseBtn", null);
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        ReflectionHelpers.setField(view, "pauseBtn", pauseBtn);

        touch(MotionEvent.ACTION_DOWN, 20, 30);
        touch(MotionEvent.ACTION_UP, 20, 30);
        // The hero travels toward the tapped point over several frames until its top-left corner
        // reaches (20, 30).
        Host.waitFor(() -> hero.getRect().left == 20 && hero.getRect().top == 30);
        // A drag that starts on the hero keeps its centre under the finger, within 1 pixel.
        touch(MotionEvent.ACTION_DOWN, hero.getRect().centerX(), hero.getRect().centerY());
        touch(MotionEvent.ACTION_MOVE, 150, 200);
        assertEquals(150, hero.getRect().centerX(), 1);
        assertEquals(200, hero.getRect().centerY(), 1);
        touch(MotionEvent.ACTION_UP, 150, 200);

        Sprite small = fishOnHero(2);
        Host.waitFor(() -> !this.<List<?>>get("sprites").contains(small));
        // Eating a fish adds level * 10 / 2 to the score: a level 2 fish gives 2 * 10 / 2 = 10.
        assertEquals(2 * 10 / 2, (int) get("score"));

        Sprite big = fishOnHero(3);
        // A level 3 fish hurts instead of being eaten: hp drops from 2 to 1 and the hero becomes
        // protected.
        Host.waitFor(() -> (int) get("hp") == 1);
        assertTrue(hero.isBeatedProtect());
        // During 500 ms of protection the fish keeps touching the hero, yet hp stays 1 and the
        // fish is not removed.
        Host.run(500);
        assertEquals(1, (int) get("hp"));
        assertTrue(this.<List<?>>get("sprites").contains(big));

        // scoreTmp at 500 is set so eating one more fish levels the hero up to 3 and widens its
        // frame to (int) (width * 1.12f), plus or minus 1.
        ReflectionHelpers.setField(view, "scoreTmp", 2 * 250);
        int width = hero.getFrameWidth();
        fishOnHero(1);
        Host.waitFor(() -> hero.getLevel() == 3);
        // The score is then 10 from the first fish plus 1 * 10 / 2 = 5, so 15.
        assertEquals(2 * 10 / 2 + 1 * 10 / 2, (int) get("score"));
        assertEquals((int) (width * 1.12f), hero.getFrameWidth(), 1);
    }

    @Test
    public void pauseMenuTogglesSavesRestartsResumesAndGoesHome() throws InterruptedException {
        play();
        view.onResume();
        Context context = activity;
        activity.onBackPressed();
        assertTrue(get("gamePause"));
        // Turning music off shows the button's second frame and stores false; the later pause and
        // resume must not start the player again.
        Buttons music = button("music.png");
        tap(music);
        assertFalse(get("playMusic"));
        assertEquals(1, music.getCurrentFrame());
        assertFalse(SharedPreUtil.getValue("music", true, context));
        controller.pause().resume();
        assertFalse(this.<MediaPlayer>get("player").isPlaying());
        tap(button("sound.png"));
        assertFalse(SharedPreUtil.getValue("sound", true, context));
        tap(music);
        // The default false means only a stored true passes, so turning music back on was saved.
        assertTrue(SharedPreUtil.getValue("music", false, context));

        // The back button closes the menu and empties the function buttons.
        tap(button("back.png"));
        assertFalse(get("gamePause"));
        assertTrue(this.<List<?>>get("functions").isEmpty());

        tap(get("pauseBtn"));
        assertTrue(get("gamePause"));
        // Score 70 and hp 0 are planted so the restart can be seen to reset them to 0 and 2.
        ReflectionHelpers.setField(view, "score", 70);
        ReflectionHelpers.setField(view, "hp", 0);
        tap(button("restart.png"));
        assertFalse(get("gamePause"));
        assertEquals(0, (int) get("score"));
        assertEquals(2, (int) get("hp"));

        activity.onBackPressed();
        // The home button finishes the activity, and once it is destroyed the draw thread ends
        // within 2 seconds.
        tap(button("home.png"));
        assertTrue(activity.isFinishing());
        controller.pause();
        Host.run(200);
        controller.stop().destroy();
        Thread draw = get("drawThread");
        draw.join(2000);
        assertFalse(draw.isAlive());

        // A fresh game reads the stored choices: sound stays off and music stays on.
        play();
        assertFalse(get("playSound"));
        assertTrue(get("playMusic"));
    }

    private void hitThreeTimes() {
        // Three level 7 fish bring hp to 1, then 0, then -1; protection is cleared after each hit
        // so the next one counts.
        for (int hp = 1; hp >= -1; hp--) {
            fishOnHero(7);
            int expected = hp;
            Host.waitFor(() -> (int) get("hp") == expected);
            hero().setBeatedProtect(false);
        }
    }

    @Test
    public void thirdHitEndsTheRoundAndAddsTheScoreOnce() {
        SharedPreUtil.setValue("Totalscore", 100, RuntimeEnvironment.getApplication());
        SharedPreUtil.setValue("score", 30, RuntimeEnvironment.getApplication());
        play();
        view.onResume();
        activity.onBackPressed();
        // Waiting for the back button ensures the menu was built before the second Back press
        // closes it.
        button("back.png");
        activity.onBackPressed();
        assertFalse(get("gamePause"));
        assertTrue(this.<List<?>>get("functions").isEmpty());
        ReflectionHelpers.setField(view, "score", 40);
        hitThreeTimes();
        Host.waitFor(() -> get("isGameOver"));
        Buttons restart = button("restart.png");
        activity.onBackPressed();
        Host.run(500);
        // Ending the round adds its score of 40 to the stored total: 100 + 40 = 140; the stored
        // score becomes 40.
        assertEquals(140, SharedPreUtil.getValue("Totalscore", 0, activity));
        assertEquals(40, SharedPreUtil.getValue("score", 0, activity));

        tap(get("live"));
        assertEquals(WallPaperSettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(restart);
        assertFalse(get("isGameOver"));
        assertEquals(2, (int) get("hp"));
        assertEquals(0, (int) get("score"));

        // The second round ends with score 0, so the stored total stays 140 and the first round's
        // 40 is not added again.
        hitThreeTimes();
        tap(button("back.png"));
        assertTrue(activity.isFinishing());
        assertEquals(140, SharedPreUtil.getValue("Totalscore", 0, activity));
    }
}
