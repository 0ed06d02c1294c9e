/*
 * Runs the app under Robolectric with the Host shadows, replaying the steps given as system
 * properties against whatever is on top. The stack holds activity controllers with the visible one
 * on top; open pushes a new one, and follow walks started intents and finished activities to mimic
 * the system's back stack. Taps and the screenshot go to the wallpaper engine instead when one was
 * started. After the steps and the final wait, screen() composes the window with the surfaces'
 * posted frames, and the result and some state are printed.
 */
package com.calvovex.paper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calvovex.paper.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start, not a test: runs the app in its host as a user would. Properties: steps (comma
 * separated: a view id name clicks it, wait:N lets the app run N seconds, x:y taps the screen,
 * back presses Back), seconds to let it
 * run, and wallpaper=true to start the live wallpaper instead of the launcher activity. Writes the
 * screen to target/screen.png and prints the screen, the last toast and the saved values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Host.SurfaceViewShadow.class, Host.EngineShadow.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    // Only the top controller is resumed; those below were paused and stopped when covered.
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private WallpaperService.Engine engine;

    @Test
    public void start() throws Exception {
        Host.setUp();
        Context app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only if the system property "wallpaper" equals "true",
        // ignoring case.
        if (Boolean.getBoolean("wallpaper")) {
            engine = Host.showWallpaper(Robolectric.setupService(LiveWallpaper.class));
        } else {
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        }
        Host.run(500);
        // An unset property splits to one empty string, which the trim check skips; after each
        // step follow opens whatever the step started.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.trim().isEmpty()) {
                apply(step.trim(), app);
                Host.run(700);
                follow();
            }
        }
        // Integer.getInteger falls back to 2, so the default final run lasts 2000 ms.
        Host.run(1000L * Integer.getInteger("seconds", 2));
        follow();

        Bitmap shot = screen();
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + (engine != null ? "LiveWallpaper"
                : stack.isEmpty() ? "none (the app closed)" : stack.peek().get().getClass().getSimpleName()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("fish preferences: " + app.getSharedPreferences("fish", Context.MODE_PRIVATE).getAll());
        System.out.println("picture: target/screen.png");
        if (!stack.isEmpty()) {
            // Only the top activity is destroyed here; any below it are left stopped.
            stack.peek().pause().stop().destroy();
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            // The covered activity is paused and stopped before the new one is built, as on a
            // device.
            stack.peek().pause().stop();
        }
        // Needs an explicit component; follow only passes intents that have one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Starts what the top activity started, and goes back to the one below once it finishes. */
    private void follow() throws ClassNotFoundException {
        // Each pass either opens the next started activity or pops a finished top and restarts the
        // one below, then lets the app run 500 ms; it returns once the top is neither.
        while (!stack.isEmpty()) {
            Activity top = stack.peek().get();
            Intent next = shadowOf(top).getNextStartedActivity();
            // Implicit intents, such as store page VIEW intents, have no component and are not
            // opened.
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (top.isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            } else {
                return;
            }
            Host.run(500);
        }
    }

    private void apply(String step, Context app) {
        // "wait:N" is tested before the general colon case, since "wait:3" also contains a colon;
        // "120:340" taps x 120, y 340.
        if (step.equals("back")) {
            stack.peek().get().onBackPressed();
        } else if (step.startsWith("wait:")) {
            Host.run(1000L * Integer.parseInt(step.substring(5)));
        } else if (step.contains(":")) {
            String[] xy = step.split(":");
            tap(MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            // Down and up are 100 ms apart so the app sees a press, not two events in one instant.
            Host.run(100);
            tap(MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        } else {
            // getIdentifier resolves the step as a view id name in this package's resources.
            int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
            stack.peek().get().findViewById(id).performClick();
        }
    }

    private void tap(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        if (engine != null) {
            engine.onTouchEvent(event);
        } else {
            stack.peek().get().getWindow().getDecorView().dispatchTouchEvent(event);
        }
    }

    /** The top window, with the frame of each surface drawn in where its view stands. */
    private Bitmap screen() {
        if (engine != null) {
            Bitmap posted = ((Host.Holder) engine.getSurfaceHolder()).bitmap;
            synchronized (posted) {
                // Copied while holding the bitmap's lock, so the saved picture is a snapshot, not
                // the bitmap the surface keeps drawing into.
                return posted.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
        if (stack.isEmpty()) {
            // With no activity left, a 1 by 1 blank bitmap is written.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        View decor = stack.peek().get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // Drawing the decor view leaves surfaces empty, so each surface's last posted frame is
        // pasted over it next.
        decor.draw(canvas);
        drawSurfaces(decor, canvas);
        return shot;
    }

    private void drawSurfaces(View view, Canvas canvas) {
        // Pastes at the view's position in the window, walking children depth first, so later
        // siblings paint over earlier ones.
        if (view instanceof SurfaceView) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Bitmap posted = ((Host.Holder) ((SurfaceView) view).getHolder()).bitmap;
            synchronized (posted) {
                canvas.drawBitmap(posted, at[0], at[1], null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }
}
