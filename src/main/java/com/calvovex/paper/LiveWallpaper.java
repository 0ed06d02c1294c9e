/*
 * Draws the live wallpaper: a background bitmap, animated fish sprites and rising bubbles, painted
 * by a thread that each engine starts. reCalcData loads the background and builds the pool of fish
 * kinds, leaving out unbought ones, and init then fills ten sprites and five ambient bubbles from
 * that pool, so that order matters. Each frame, fish and ambient bubbles that left the screen are
 * swapped for new random ones, while touch bubbles are dropped. A broadcast named by the package
 * reruns reCalcData, and the synchronized methods keep it from running in the middle of a frame.
 */
package com.calvovex.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.umeng.analytics.MobclickAgent;
import com.calvovex.paper.bean.FishBean;
import com.calvovex.paper.sprites.Bubbles;
import com.calvovex.paper.sprites.Sprite;
import com.calvovex.paper.sprites.SpriteFather;
import com.calvovex.paper.util.BitmapPool;
import com.calvovex.paper.util.SharedPreUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class LiveWallpaper extends WallpaperService {

    private Bitmap bg;

    /**
     * spName, frameCounts and levels line up by index and must keep the same length, 27, since
     * reCalcData reads all three with one counter: spName[0] "yellow.png" gets 19 frames and level
     * 3, and spName[16] "fish0.png" gets 4 frames and level 1.
     */
    private static final String[] spName = {"yellow.png", "red.png", "green.png",
            "blue.png", "gray.png", "enemy_0.png", "enemy_1.png", "enemy_2.png",
            "enemy_3.png", "enemy_4.png", "enemy_5.png", "enemy_6.png",
            "enemy_7.png", "enemy_8.png", "enemy_9.png", "enemy_10.png",
            "fish0.png", "fish1.png", "fish2.png", "fish3.png", "fish4.png",
            "fish5.png", "fish6.png", "fish7.png", "fish9.png", "fish10.png",
            "fish11.png",};
    private static final Integer[] frameCounts = {19, 29, 11, 15, 17, 16, 17,
            20, 16, 18, 20, 16, 16, 16, 17, 16, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
    private static final Integer[] levels = {3, 3, 6, 3, 7, 1, 1, 1, 1, 1, 2, 1,
            1, 1, 2, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 4};
    private static final int YELLOW = 3;

    private static final int RED = 3;
    private static final int GREEN = 6;
    private static final int BLUE = 3;
    private static final int GRAY = 7;

    private static final int enemy_0 = 1;
    private static final int enemy_1 = 1;
    private static final int enemy_2 = 1;
    private static final int enemy_3 = 1;
    private static final int enemy_4 = 1;
    private static final int enemy_5 = 2;
    private static final int enemy_6 = 1;
    private static final int enemy_7 = 1;
    private static final int enemy_8 = 1;
    private static final int enemy_9 = 2;
    private static final int enemy_10 = 1;

    /**
     * Set by engine callbacks on the main thread and read by the draw thread; while it is false
     * the draw loop waits on pauseLock until a visibility change or onDestroy calls notifyAll.
     */
    private volatile boolean isVisible = true;
    private Object pauseLock = new Object();
    /**
     * Random.nextInt on this list's size throws for zero, so the list must not be empty when a
     * sprite is picked; entries not in the paid list, such as "red.png", always remain after a
     * rebuild.
     */
    private List<FishBean> fishBeans = new ArrayList<FishBean>();

    private List<Sprite> sprites;

    private String[] bubbleName = {"bb01.png", "bb02.png", "bb03.png",
            "babble.png", "xuanyupaopao.png", "qipao.png", "paopao.png",};
    private List<Bubbles> bubbles = Collections.synchronizedList(new ArrayList<Bubbles>());
    private MyReceiver receiver;

    @Override
    public Engine onCreateEngine() {
        // The filter's action is the package name, which is the intent WallPaperSettings sends
        // from onPause, so purchases and background choices reach a running wallpaper.
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter(getPackageName());
        registerReceiver(receiver, intentFilter);
        reCalcData();
        sprites = new ArrayList<Sprite>();
        init();
        return new MyEngine();

    }

    /**
     * Ten random sprites plus, on the first five passes, one ambient bubble each; drawFish and
     * drawBubble replace each one that leaves the screen with one new item, which keeps these
     * counts.
     */
    private synchronized void init() {
        for (int i = 0; i < 10; i++) {
            Random random = new Random();
            int index = random.nextInt(fishBeans.size());
            Sprite sp = new Sprite(
                    fishBeans.get(index).getPath(), fishBeans.get(index).getFrameCount(), this);
            sp.setLevel(fishBeans.get(index).getLevel());
            sprites.add(sp);
            if (i < 5)
                addABubble();
        }
    }

    /**
     * len is fixed at the start and replacements are added only after the loop, so indices do not
     * shift mid-loop and new sprites are first drawn on the next frame. Example: with 10 sprites
     * of which 2 are out, 8 are drawn, then 2 are removed and 2 added, leaving 10.
     */
    private synchronized void drawFish(Canvas canvas) {
        List<Sprite> diedSprites = new ArrayList<Sprite>();
        List<Sprite> addSprites = new ArrayList<Sprite>();
        for (int i = 0, len = sprites.size(); i < len; i++) {
            Sprite sprite = sprites.get(i);
            if (sprite.isOutOff()) {
                diedSprites.add(sprite);
                Random ran = new Random();
                int index = ran.nextInt(fishBeans.size());
                Sprite sp = new Sprite(
                        fishBeans.get(index).getPath(), fishBeans.get(index).getFrameCount(), this);
                sp.setLevel(fishBeans.get(index).getLevel());
                addSprites.add(sp);
            } else
                drawSprites(canvas, sprite);
        }
        sprites.removeAll(diedSprites);
        sprites.addAll(addSprites);
    }

    /**
     * The source rect cuts one frame out of the strip at getStartX; the destination rect has the
     * same size at the screen position, so the frame is copied without scaling. When isFz is true,
     * the bitmap returned by BitmapPool.getFrameFz is drawn instead.
     */
    private void drawSprites(Canvas canvas, SpriteFather sprite) {
        int left = sprite.getStartX();
        int right = left + sprite.getFrameWidth();
        Rect rect = new Rect(left, 0, right, sprite.getFrameHeight());
        int startX = sprite.getScreenX();
        int startY = sprite.getScreenY();
        Rect desRect = new Rect(startX, startY, startX + sprite.getFrameWidth(), startY + sprite.getFrameHeight());
        Bitmap frame = sprite.getFrame();
        if (sprite.isFz())
            frame = BitmapPool.getFrameFz(frame);
        canvas.drawBitmap(frame, rect, desRect, sprite.getPaint());
    }

    private void addABubble() {
        Random random = new Random();
        int index = random.nextInt(bubbleName.length);
        Bubbles b = new Bubbles(bubbleName[index], 1, this);
        bubbles.add(b);
    }

    class MyEngine extends Engine implements Runnable {
        volatile boolean canRun = true;
        /** This engine's own receiver, registered in onCreateEngine just before it was made. */
        private final MyReceiver receiver = LiveWallpaper.this.receiver;
        private Thread thread;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            canRun = true;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Each finger-down adds three "touch" bubbles in a row at the touch height: at x - 20
            // - width, at x, and at x + 20 + width, each using its own width. A touch at x 300
            // with a width of 40 gives 240, 300 and 360.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Random random = new Random();
                int index = random.nextInt(bubbleName.length);
                Bubbles b = new Bubbles(bubbleName[index], 1, LiveWallpaper.this);
                b.setScreenX((int) event.getX() - 20 - b.getPerWidth());
                b.setScreenY((int) event.getY());
                b.setTag("touch");
                bubbles.add(b);
                index = random.nextInt(bubbleName.length);
                b = new Bubbles(bubbleName[index], 1, LiveWallpaper.this);
                b.setScreenX((int) event.getX());
                b.setScreenY((int) event.getY());
                b.setTag("touch");
                bubbles.add(b);
                index = random.nextInt(bubbleName.length);
                b = new Bubbles(bubbleName[index], 1, LiveWallpaper.this);
                b.setScreenX((int) event.getX() + 20 + b.getPerWidth());
                b.setScreenY((int) event.getY());
                b.setTag("touch");
                bubbles.add(b);
            }
            super.onTouchEvent(event);
        }

        /**
         * A surface creation starts this engine's draw thread unless it is still running.
         */
        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            canRun = true;
            isVisible = true;
            // A new thread is started only when none exists or the last one has ended, so a
            // repeated surface creation does not run two loops.
            if (thread == null || !thread.isAlive()) {
                thread = new Thread(this);
                thread.start();
            }
            MobclickAgent.onEvent(LiveWallpaper.this, "live wallpaper create");
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            isVisible = visible;
            if (visible) {
                canRun = true;
                synchronized (pauseLock) {
                    pauseLock.notifyAll();
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Wakes a loop that is paused while invisible; once canRun is cleared, the loop ends
            // the next time it tests the flag.
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
            canRun = false;
            unregisterReceiver(receiver);
        }

        @Override
        public void run() {
            while (canRun) {
                Canvas canvas = null;
                // Errors in a pass, including a null canvas from lockCanvas, are printed and the
                // loop goes on; the canvas is posted only if it was locked. Fish are drawn after
                // bubbles, so they appear on top.
                try {
                    canvas = getSurfaceHolder().lockCanvas();
                    canvas.drawBitmap(bg, 0, 0, null);
                    drawBubble(canvas);
                    drawFish(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        getSurfaceHolder().unlockCanvasAndPost(canvas);
                    }
                }
                // pause drawing until the wallpaper becomes visible again
                synchronized (pauseLock) {
                    if (!isVisible) {
                        try {
                            pauseLock.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // 1000 / 20 = 50 ms between passes gives at most 20 frames per second.
                    Thread.sleep(1000 / 20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A "bg" index of 0 loads "bg.jpg" and 1 loads "pagebg002.jpg"; if reading fails, the error is
     * printed and getBg receives whatever bg held before. Because this method is synchronized with
     * drawFish and drawBubble, a rebuild started by the receiver does not overlap a frame.
     */
    private synchronized void reCalcData() {
        AssetManager am = getAssets();
        try {
            int value = SharedPreUtil.getValue("bg", 0, getApplicationContext());
            String[] bgs = {"bg.jpg", "pagebg002.jpg"};
            InputStream in = am.open(bgs[value]);
            bg = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        bg = BitmapPool.getBg(bg, this);
        fishBeans.clear();
        for (int i = 0, len = spName.length; i < len; i++) {
            FishBean fishBean = new FishBean();
            fishBean.setFrameCount(frameCounts[i]);
            fishBean.setLevel(levels[i]);
            fishBean.setPath(spName[i]);
            fishBeans.add(fishBean);
        }
        String bought = SharedPreUtil.getValue("data", "", getApplicationContext());
        // sprites that must be bought before they show up
        String payName = "enemy_9.png" +
                ".png" +
                "blue.png" +
                "yellow.png" +
                "green.png" +
                "gray.png" +
                "fish11.png" +
                "fish10.png" +
                "fish6.png" +
                "fish4.png";
        // A kind is dropped when its name occurs in payName but not in the "data" string; both are
        // substring tests. With "data" as "fish4.pnggray.png", fish4 and gray stay, while blue and
        // yellow are dropped.
        Iterator<FishBean> iterator = fishBeans.iterator();
        while (iterator.hasNext()) {
            FishBean fishBean = iterator.next();
            String name = fishBean.getPath();
            if (payName.contains(name) && !bought.contains(name)) {
                iterator.remove();
            }
        }
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reCalcData();
        }
    }


    /**
     * An ambient bubble that left is removed and replaced at once; i-- revisits the slot it freed,
     * and since size() is reread on each pass, the replacement appended at the end is drawn in
     * this same loop. Touch bubbles are removed after the loop and are not replaced.
     */
    public synchronized void drawBubble(Canvas canvas) {
        List<Bubbles> bbs = new ArrayList<Bubbles>();
        for (int i = 0; i < bubbles.size(); i++) {
            Bubbles b = bubbles.get(i);
            if (b.isOutOff()) {
                if (b.getTag().equals("touch")) {
                    bbs.add(b);
                } else {
                    bubbles.remove(i--);
                    addABubble();
                }
            } else
                drawSprites(canvas, b);
        }
        bubbles.removeAll(bbs);
    }

}
