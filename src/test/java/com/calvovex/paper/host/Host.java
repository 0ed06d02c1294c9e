package com.calvovex.paper.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvovex.paper.util.DeviceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The part of a device that Robolectric lacks and the app needs: surfaces that draw into a bitmap
 * the size of the screen (for SurfaceView and the wallpaper engine), media that MediaPlayer can
 * open, and no app for market links. Used by the start and by the tests, with
 * {@code @Config(shadows = {Host.SurfaceViewShadow.class, Host.EngineShadow.class})}.
 */
public class Host {

    /**
     * The app context is read only after the media provider is set, so every player created later
     * gets the hour-long media.
     */
    public static void setUp() {
        // An hour of media, so a looping track never completes in a run: Robolectric schedules a
        // looping player's next playback twice at each completion, doubling the queue each time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // With checking on, starting an activity that no installed app handles throws
        // ActivityNotFoundException, as on a device without a market app.
        shadowOf(app).checkActivities(true);
    }

    /** Shows the wallpaper's engine as the wallpaper picker does: created, with a surface, visible. */
    public static WallpaperService.Engine showWallpaper(WallpaperService service) {
        WallpaperService.Engine engine = service.onCreateEngine();
        // The surface holder comes from EngineShadow. The engine's surface methods are called
        // directly, so Holder.create never runs and the holder's own callbacks hear nothing.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Runs the main looper for about ms milliseconds of real time, its clock keeping pace. */
    public static void run(long ms) {
        // The loop always makes at least one step, even for zero. Each step advances the looper
        // clock 10 ms and sleeps 10 ms, so run(100) takes about ten steps.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before any running, so one that already holds returns at once.
        // A timeout can overrun by one 20 ms run.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            run(20);
        }
    }

    /**
     * A surface the size of the screen. Its canvas draws into a buffer, and each posted frame is
     * copied to {@code bitmap}, which shows only whole frames; read it under its own lock.
     */
    public static class Holder implements SurfaceHolder {
        private final List<Callback> callbacks = new ArrayList<>();
        private final Bitmap buffer;
        private final int[] pixels;
        public final Bitmap bitmap;
        public volatile int frames;

        Holder(Context context) {
            buffer = Bitmap.createBitmap(DeviceUtil.getScreenWidth(context), DeviceUtil.getScreenHeight(context),
                    Bitmap.Config.ARGB_8888);
            // A mutable copy that readers see. It starts with the same blank pixels as the buffer.
            bitmap = buffer.copy(Bitmap.Config.ARGB_8888, true);
            // One int per pixel: a 1080 by 1920 screen needs 2,073,600 ints, about 8 MB.
            pixels = new int[buffer.getWidth() * buffer.getHeight()];
        }

        /** Tells the callbacks the surface exists, as a device does once the window shows. */
        public void create() {
            // The list is copied, so a callback may add or remove callbacks while being told.
            for (Callback callback : new ArrayList<>(callbacks)) {
                callback.surfaceCreated(this);
                // Each callback hears created and then changed before the next callback hears
                // anything.
                callback.surfaceChanged(this, PixelFormat.RGBA_8888, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        /**
         * The size and format stay those of the screen and ARGB_8888; requests are ignored.
         */
        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            // The buffer is not cleared, so the last frame's pixels remain wherever a new frame
            // does not draw.
            return new Canvas(buffer);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored; the whole surface is locked.
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The pixels are read outside the lock, so a reader waits only for the copy into
            // bitmap.
            buffer.getPixels(pixels, 0, buffer.getWidth(), 0, 0, buffer.getWidth(), buffer.getHeight());
            synchronized (bitmap) {
                bitmap.setPixels(pixels, 0, buffer.getWidth(), 0, 0, buffer.getWidth(), buffer.getHeight());
            }
            frames++;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public Surface getSurface() {
            // No Surface exists here; callers get null.
            return null;
        }
    }

    /** A SurfaceView with a Holder, created once the view is attached to its window. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewShadow extends ShadowSurfaceView {
        private Holder holder;

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // Made once per view and kept, so every call gets the same holder.
            if (holder == null) {
                holder = new Holder(RuntimeEnvironment.getApplication());
            }
            return holder;
        }

        /**
         * Attaching tells the callbacks added so far; callbacks added later hear nothing of the
         * surface.
         */
        @Implementation
        @Override
        protected void onAttachedToWindow() {
            ((Holder) getHolder()).create();
        }
    }

    /** A wallpaper engine whose surface is a Holder. */
    @Implements(WallpaperService.Engine.class)
    public static class EngineShadow {
        private Holder holder;

        @Implementation
        protected SurfaceHolder getSurfaceHolder() {
            // Made once per engine and kept, so showWallpaper and the engine share one holder.
            if (holder == null) {
                holder = new Holder(RuntimeEnvironment.getApplication());
            }
            return holder;
        }
    }
}
