/*
 * Runs LiveWallpaper under Robolectric with the Host shadows and checks what its engine draws and
 * keeps: the background colour, the fish list without locked paths, touch bubbles, one draw thread
 * per engine, and a reload after the shop broadcasts. Private fields are read by reflection, and
 * lists the draw thread changes are copied before they are read. One test buys items through
 * ShopTest.click and then watches the running wallpaper pick them up. A second test checks that
 * BitmapPool.getBg scales an oversized background down to the screen.
 */
package com.calvovex.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.calvovex.paper.bean.FishBean;
import com.calvovex.paper.host.Host;
import com.calvovex.paper.sprites.Bubbles;
import com.calvovex.paper.sprites.Sprite;
import com.calvovex.paper.util.BitmapPool;
import com.calvovex.paper.util.DeviceUtil;
import com.calvovex.paper.util.SharedPreUtil;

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
public class WallpaperTest {
    // Nine of the 27 fish paths stay out of the wallpaper until bought, so 18 swim at first.
    private static final String[] LOCKED = {"enemy_9.png", "blue.png", "yellow.png", "green.png", "gray.png",
            "fish11.png", "fish10.png", "fish6.png", "fish4.png"};

    private static List<String> fish(LiveWallpaper service) {
        List<String> paths = new ArrayList<>();
        for (FishBean bean : ReflectionHelpers.<List<FishBean>>getField(service, "fishBeans")) {
            paths.add(bean.getPath());
        }
        return paths;
    }

    /** The drawn frame's bottom left corner, where no fish swims. */
    private static int corner(Host.Holder holder) {
        int frames = holder.frames;
        // Waits for two frames past the count so the pixel comes from a whole frame drawn after
        // the call.
        Host.waitFor(() -> holder.frames > frames + 1);
        return holder.bitmap.getPixel(0, holder.bitmap.getHeight() - 1);
    }

    private static void assertColor(int rgb, int pixel) {
        // Each channel may differ by 8, room for scaling and blending of the background.
        assertEquals(Color.red(rgb), Color.red(pixel), 8);
        assertEquals(Color.green(rgb), Color.green(pixel), 8);
        assertEquals(Color.blue(rgb), Color.blue(pixel), 8);
    }

    @Test
    public void drawsTheChosenBackgroundUnlockedFishAndBubbles() {
        Host.setUp();
        LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
        WallpaperService.Engine engine = Host.showWallpaper(service);
        Host.Holder holder = (Host.Holder) engine.getSurfaceHolder();

        assertColor(Color.rgb(20, 90, 140), corner(holder));
        // A second onSurfaceCreated must not start a second draw thread.
        engine.onSurfaceCreated(holder);
        Host.run(200);
        assertEquals(1, drawThreads());
        assertEquals(27 - LOCKED.length, fish(service).size());
        for (String locked : LOCKED) {
            assertFalse(locked, fish(service).contains(locked));
        }
        for (Sprite sprite : ReflectionHelpers.<List<Sprite>>getField(service, "sprites")) {
            assertTrue(fish(service).contains(sprite.getTag()));
        }

        long now = SystemClock.uptimeMillis();
        // A touch at (160, 300) adds 3 bubbles tagged "touch" to the 5 already there, making 8;
        // once the touch bubbles are gone 5 remain.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 300, 0));
        List<Bubbles> bubbles = ReflectionHelpers.getField(service, "bubbles");
        assertEquals(8, bubbles.size());
        assertEquals(3, touchBubbles(bubbles));
        Host.waitFor(() -> touchBubbles(bubbles) == 0);
        Host.run(300);
        assertEquals(5, new ArrayList<>(bubbles).size());

        // A second engine, as for a preview, runs its own draw thread, making 2, until it is
        // destroyed.
        WallpaperService.Engine preview = Host.showWallpaper(service);
        Host.run(200);
        assertEquals(2, drawThreads());
        preview.onDestroy();

        SharedPreUtil.setValue("Totalscore", 2000, RuntimeEnvironment.getApplication());
        ActivityController<WallPaperSettings> shop = Robolectric.buildActivity(WallPaperSettings.class).setup();
        // With 2000 coins the shop unlocks gray.png and background 1; its broadcast on pause makes
        // the wallpaper add that fish, making 19, and draw the new background colour.
        ShopTest.click(shop.get(), 1, 4);
        ShopTest.click(shop.get(), 0, 1);
        shop.pause();
        Host.run(100);
        assertTrue(fish(service).contains("gray.png"));
        assertEquals(27 - LOCKED.length + 1, fish(service).size());
        assertColor(Color.rgb(10, 110, 90), corner(holder));

        engine.onVisibilityChanged(false);
        Host.run(200);
        // While invisible no frames are posted: after a 200 ms settle, the count stays the same
        // over 300 ms.
        int frames = holder.frames;
        Host.run(300);
        assertEquals(frames, holder.frames);
        engine.onDestroy();
        Host.run(200);
        assertEquals(0, drawThreads());
    }

    @Test
    public void aBackgroundLargerThanTheScreenIsFittedToIt() {
        int width = DeviceUtil.getScreenWidth(RuntimeEnvironment.getApplication());
        int height = DeviceUtil.getScreenHeight(RuntimeEnvironment.getApplication());
        Bitmap bg = BitmapPool.getBg(Bitmap.createBitmap(width * 2, height * 2, Bitmap.Config.ARGB_8888),
                RuntimeEnvironment.getApplication());
        // A bitmap twice the screen in each direction comes back at screen size, within 1 pixel.
        assertEquals(width, bg.getWidth(), 1);
        assertEquals(height, bg.getHeight(), 1);
    }

    private static int drawThreads() {
        int n = 0;
        // Counts stack frames of LiveWallpaper$MyEngine.run over all live threads, used as the
        // number of running draw threads.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                n += frame.getClassName().endsWith("LiveWallpaper$MyEngine") && frame.getMethodName().equals("run") ? 1 : 0;
            }
        }
        return n;
    }

    private static int touchBubbles(List<Bubbles> bubbles) {
        int n = 0;
        for (Bubbles b : new ArrayList<>(bubbles)) {
            n += "touch".equals(b.getTag()) ? 1 : 0;
        }
        return n;
    }
}
