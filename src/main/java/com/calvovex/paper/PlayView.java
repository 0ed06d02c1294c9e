/*
 * Runs a fish-eating game on a SurfaceView. A load thread builds the fish, bubbles, hero, digit
 * font, pause button and sounds, then clears isLoading. A draw thread, started when the surface is
 * created, repaints about every 50 ms under the holder's lock and uses the flags to pick the
 * loading screen, play, the pause dialog or the game-over dialog. Touch events arrive on the UI
 * thread: they set gamePause, move the hero and press dialog buttons, and btnUp acts when a button
 * is released. The host activity must call onPause, onResume and onDestroy, which pause the music
 * and block, wake or end the draw loop.
 */
package com.calvovex.paper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.ads.InterstitialAd;
import com.calvovex.paper.sprites.Bubbles;
import com.calvovex.paper.sprites.Buttons;
import com.calvovex.paper.sprites.Fonts;
import com.calvovex.paper.sprites.Hero;
import com.calvovex.paper.sprites.Sprite;
import com.calvovex.paper.sprites.SpriteFather;
import com.calvovex.paper.util.ADUtils;
import com.calvovex.paper.util.BitmapPool;
import com.calvovex.paper.util.DeviceUtil;
import com.calvovex.paper.util.SharedPreUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 游戏场景View
 */
public class PlayView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Read by MyThread at the top of every frame; once onDestroy sets it to false, the loop ends
     * after the frame in progress.
     */
    private boolean isRun = true;//此变量用于设置线程的开关
    //加载图片资源
    private static final String[] spName = {
            "yellow.png", "red.png", "green.png", "blue.png", "gray.png",
            "enemy_0.png", "enemy_1.png", "enemy_2.png", "enemy_3.png", "enemy_4.png", "enemy_5.png", "enemy_6.png", "enemy_7.png", "enemy_8.png", "enemy_9.png", "enemy_10.png",
            "fish0.png", "fish1.png", "fish2.png", "fish3.png", "fish4.png", "fish5.png", "fish6.png", "fish7.png", "fish9.png", "fish10.png", "fish11.png"
    };
    private static final int enemy_0 = 1, enemy_1 = 1, enemy_2 = 1, enemy_3 = 1, enemy_4 = 1, enemy_5 = 2, enemy_6 = 1, enemy_7 = 1, enemy_8 = 1, enemy_9 = 2, enemy_10 = 1;//各敌人的等级
    //图片帧数
    private final static int[] frameCounts = {
            19, 29, 11, 15, 17, 16, 17, 20, 16, 18, 20, 16, 16, 16, 17, 16,
            4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4
    };
    /**
     * levels[i] is the level of a fish built from spName[i]; init and drawFish index spName,
     * frameCounts and levels with one random index, so all three arrays must keep the same order
     * and length (27 each).
     */
    private static final int[] levels = {
            3, 3, 6, 3, 7, 1, 1, 1, 1, 1, 2, 1, 1, 1, 2, 1,
            1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 4
    };
    /**
     * These values equal the first five entries of levels, which belong to the five colour strips
     * at the head of spName.
     */
    private static final int YELLOW = 3, RED = 3, GREEN = 6, BLUE = 3, GRAY = 7;//各颜色鱼的等级
    /**
     * Rebuilt by every init; its screen width and height also place the dialogs and their buttons.
     */
    private Hero hero;//玩家
    private SurfaceHolder holder;//SurfaceView的Holder对象
    /**
     * Changed by the draw thread in drawFish and by init, which runs on the load thread at start
     * and, on restart, on the UI thread inside the holder lock.
     */
    private List<SpriteFather> sprites;//鱼集合
    /**
     * Stays null until LoadThread fills it; the draw thread only uses it after isLoading turns
     * false.
     */
    private List<Bubbles> bubbles;
    private Bitmap bg;//游戏背景
    private Bitmap heart;
    /**
     * A single sprite reused for every digit: before each digit is drawn, its current frame is set
     * to that digit's value.
     */
    private Fonts digits;//数字图片
    private MyThread drawThread;//线程
    /**
     * Null until LoadThread creates it, and onTouchEvent ignores all touches until then.
     */
    private Buttons pauseBtn;
    /**
     * Set when a touch lands on the hero and cleared on ACTION_UP; while it is set, ACTION_MOVE
     * drags the hero.
     */
    private boolean touchHero = false;//判断玩家角色是否为触摸状态

    /**
     * The draw thread sets isGameOver once hp drops below 0, so the hero survives two hits and the
     * third ends the game.
     */
    private int hp = 2;
    private int score;
    /**
     * Points gathered since the last level-up; it is reset to 0 at each level-up, and any excess
     * is dropped.
     */
    private int scoreTmp;
    /**
     * Loaded on first use by drawP or setPoints; gameOver also uses its height as the spacing
     * between result rows.
     */
    private Bitmap coin;
    /**
     * Cleared as the last step of LoadThread; until then the draw thread shows only the background
     * and the loading image.
     */
    private boolean isLoading = true;//判断主要资源是否加载完成

    /**
     * Remembers that the pause button was pressed, so the ACTION_UP that follows restores its
     * normal image.
     */
    private boolean pauseTouched = false;

    private Object pauseLock = new Object();
    /**
     * Lifecycle pause set by onPause, separate from gamePause, which is the in-game menu.
     */
    private boolean isPause = false;
    private MediaPlayer player;

    //游戏状态
    private boolean gamePause = false;
    /**
     * Both settings are read from SharedPreUtil by LoadThread, switched by btnUp and saved on
     * every switch.
     */
    private boolean playMusic = true;
    private boolean playSound = true;
    private boolean isGameOver = false;

    /**
     * pauseBg and pause are shared by the pause dialog and the game-over dialog; when pauseBg is
     * null or recycled, the next frame rebuilds the dialog, and gameResume recycles and nulls
     * both.
     */
    private Bitmap pauseBg;
    private Bitmap pause;
    /**
     * The buttons of the dialog on screen; both dialogs add buttons only while the list is empty,
     * and gameResume empties it.
     */
    private List<Buttons> functions = new ArrayList<>();

    private Bitmap cry;
    private Bitmap best;
    private Bitmap youGet;
    private Bitmap total;

    /**
     * Game-over button whose release opens WallPaperSettings.
     */
    private Buttons live;
    private String[] bubbleName = {
            "bb01.png", "bb02.png", "bb03.png", "babble.png",
            "xuanyupaopao.png", "qipao.png", "paopao.png",
    };

    /**
     * Loaded in the constructor so the first frames can show it; the draw thread recycles it once
     * loading ends.
     */
    private Bitmap loading;


    /**
     * 构造函数
     *
     * @param context 上下文对象
     */
    public PlayView(Context context) {
        super(context);
        holder = getHolder();
        // Registering this view as the callback is what lets surfaceCreated start the draw thread.
        holder.addCallback(this);
        sprites = new ArrayList<SpriteFather>();
        AssetManager am = context.getAssets();
        try {
            bg = BitmapFactory.decodeStream(am.open("bg0.jpg"));
            heart = BitmapFactory.decodeStream(am.open("daojuIm4.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        bg = BitmapPool.getBg(bg, context);
        // Fetched here on the UI thread so the loading image is ready before LoadThread finishes,
        // which takes at least three seconds.
        this.loading = BitmapPool.getInstance().getBitmap("loading.png", getContext());

        //加载插屏广告
        inAd = ADUtils.initInterstitialAd(getContext());
        //开启一个线程去加载资源
        new LoadThread().start();
    }

    /**
     * 加载插屏广告
     */
    private void loadIad() {
        // Runs on the UI thread 1 second later, so the ad has time to load, and shows it only if
        // it is loaded.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inAd.isLoaded()) {
                    inAd.show();
                }
            }
        }, 1000);

    }

    /**
     * 重置游戏，重新开始
     */
    private void init() {
        // Resets the whole round: it clears the fish, restores three lives and zero scores, and
        // replaces the hero and the digit sprite.
        sprites.clear();
        hp = 2;
        isGameOver = false;
        //初始化游戏成绩
        score = 0;
        scoreTmp = 0;

        //每次加载10条鱼的资源
        for (int i = 0; i < 10; i++) {
            // k falls in 0..26, and the same k picks the image, frame count and level from the
            // parallel arrays.
            int k = new Random().nextInt(frameCounts.length);
            Sprite sp = new Sprite(spName[k], frameCounts[k], getContext());
            sp.setLevel(levels[k]);
            sprites.add(sp);
        }

        //每次初始化玩家角色对象
        hero = new Hero("hero01.png", 8, getContext());
        hero.setStartFrame(4);
        hero.setEndFrame(8);
        // At level 2 the new hero can eat fish of level 1 and 2 (it eats when its level is at
        // least the fish's level) and is hurt by fish of level 3 and above.
        hero.setLevel(2);
        hero.setMiddleFrame(4);

        //初始化数字
        digits = new Fonts("levenum.png", 10, getContext());
        // The digit strip is scaled by BitmapPool.scaleBitmap with factor 2 before any digit is
        // drawn.
        digits.setFrame(BitmapPool.scaleBitmap(digits.getFrame(), getContext(), 2));

    }

    /**
     * All drawing is done by MyThread on the holder's canvas; this override only defers to the
     * superclass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Only the first surface creation starts the thread; when the surface is created again, the
     * existing thread is kept.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (drawThread == null) {
            drawThread = new MyThread();
            drawThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 绘制精灵
     *
     * @param canvas 界面画布
     */
    private void drawFish(Canvas canvas) {
        // Fish to remove and their replacements are gathered in side lists and applied after the
        // loop, because changing sprites while indexing it would skip elements; each removed fish
        // brings exactly one new one, so the fish count stays at the 10 that init made.
        List<SpriteFather> diedSprites = new ArrayList<SpriteFather>();
        List<SpriteFather> addSprites = new ArrayList<SpriteFather>();
        for (int i = 0, len = sprites.size(); i < len; i++) {
            // One heart is drawn for each index from 0 to hp: hp 2 draws three hearts at x = 10,
            // 10+w and 10+2w, and hp 0 draws one.
            if (i <= hp) {
                canvas.drawBitmap(heart, heart.getWidth() * i + 10, 20, null);
            }
            SpriteFather sprite = sprites.get(i);
            if (hero.getRect().intersect(sprite.getRect())) {
                // Equal levels count as edible; only a stronger fish hurts the hero.
                if (hero.getLevel() >= sprite.getLevel()) {//吃、吞
                    hero.eat();
                    eatSound();//吞咽音效
                    sprite.setOutOff(true);

                    //得分或升级
                    score += sprite.getLevel() * 10 / hero.getLevel();
                    scoreTmp += sprite.getLevel() * 10 / hero.getLevel();
                    // A level-2 hero levels up once scoreTmp goes past 500; each level-up scales
                    // the hero's frame by 1.12, updates its per-frame width to match and adds one
                    // to its level.
                    if (scoreTmp > hero.getLevel() * 250) {
                        hero.setFrame(BitmapPool.scaleBitmap(hero.getFrame(), getContext(), 1.12f));
                        hero.setPerWidth(hero.getFrameWidth());
                        scoreTmp = 0;
                        hero.setLevel(hero.getLevel() + 1);
                    }
                } else if (!hero.isBeatedProtect()) {//被吃（减命）
                    hp--;
                    hero.beated();
                    hitSound();
                }
            }
            // A fish eaten this frame already has outOff set, so it is replaced in the same pass
            // and not drawn.
            if (sprite.isOutOff()) {//如果精灵出界，则放入该集合(将要从集合中移除的元素)
                diedSprites.add(sprite);
                //系统生成新鱼
                Random ran = new Random();
                // Replacements are drawn from all 27 entries, so the mix of levels on screen can
                // change as fish leave.
                int index = ran.nextInt(spName.length);
                Sprite sp = new Sprite(spName[index], frameCounts[index], getContext());
                sp.setLevel(levels[index]);
                addSprites.add(sp);

            } else {//绘制精灵
                drawSprites(canvas, sprite);
            }
        }

        //在精灵集合中移除出界的精灵
        this.sprites.removeAll(diedSprites);
        this.sprites.addAll(addSprites);
    }


    public void drawBubble(Canvas canvas) {
        // Same remove-and-replace pattern as drawFish, which keeps the bubble count at the five
        // LoadThread made; each bubble is drawn before its check, so a bubble leaving the screen
        // still shows on that frame.
        List<Bubbles> removeList = new ArrayList<>();
        List<Bubbles> addList = new ArrayList<>();
        for (int i = 0; i < this.bubbles.size(); i++) {
            Bubbles b = bubbles.get(i);
            drawSprites(canvas, b);
            if (b.isOutOff()) {
                removeList.add(b);
                addList.add(createABubble());
            }
        }
        this.bubbles.removeAll(removeList);
        this.bubbles.addAll(addList);
    }

    /**
     * 绘制自定义精灵
     *
     * @param canvas 画布
     * @param sp     精灵
     */
    private void drawSprites(Canvas canvas, SpriteFather sp) {

        //Frame的原始矩形
        int left = sp.getStartX();
        // src is one frame of a horizontal strip starting at startX, and dst has the same size at
        // the screen position, so nothing is stretched: startX 120, frame 60x40 gives src
        // (120,0,180,40) and dst (x,y,x+60,y+40).
        int right = left + sp.getFrameWidth();
        Rect src = new Rect(left, 0, right, sp.getFrameHeight());

        //目标矩形
        int tempLeft = sp.getScreenX();
        int tempTop = sp.getScreenY();
        Rect dst = new Rect(tempLeft, tempTop, tempLeft + sp.getFrameWidth(), tempTop + sp.getFrameHeight());

        Bitmap temp = sp.getFrame();
        // When isFz is set, the bitmap returned by BitmapPool.getFrameFz is drawn instead; the src
        // rectangle stays the same.
        if (sp.isFz()) {
            temp = BitmapPool.getFrameFz(temp);
        }
        canvas.drawBitmap(temp, src, dst, sp.getPaint());
    }

    /**
     * Runs on the UI thread while the draw thread runs, without taking the holder lock. It always
     * returns true so the view keeps getting the move and up events of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touches are ignored until LoadThread has created the pause button.
        if (hero != null && pauseBtn != null) {

            // Any event inside the hero starts a drag; an ACTION_DOWN elsewhere, away from the
            // pause button and outside the menu, is handed to hero.onTouch instead.
            if (hero.getRect().contains(x, y)) {
                touchHero = true;
            } else if (!hero.getRect().contains(x, y) && event.getAction() == MotionEvent.ACTION_DOWN
                    && !pauseBtn.getRect().contains(x, y) && !gamePause) {

                hero.onTouch(x, y);
            }
            // While the finger holds the hero, the hero follows it, centred under the finger.
            if (touchHero && event.getAction() == MotionEvent.ACTION_MOVE) {
                hero.move(x - hero.getFrameWidth() / 2, y - hero.getFrameHeight() / 2);
            }

            // Any event inside the pause button, not only ACTION_DOWN, opens the menu.
            if (pauseBtn.getRect().contains(x, y)) {
                gamePause = true;
                pauseTouched = true;
                pauseBtn.onDown();
            }
            if (gamePause) {
                for (int i = 0, len = functions.size(); i < len; i++) {
                    Buttons b = functions.get(i);
                    if (b.getRect().contains(x, y)) {

                        String tag = b.getTag();
                        // Music and sound buttons are not pressed here, because their pressed
                        // image marks the "off" state; btnUp sets it on release.
                        if (!(tag.contains("sound") || tag.contains("music"))) {
                            b.onDown();
                        }
                        break;
                    }
                }
            }

            // The game-over dialog's buttons are pressed the same way, and its extra live button
            // is checked separately.
            if (isGameOver) {

                for (int i = 0, len = functions.size(); i < len; i++) {
                    Buttons b = functions.get(i);
                    if (b.getRect().contains(x, y)) {
                        String tag = b.getTag();
                        if (!(tag.contains("sound") || tag.contains("music"))) {
                            b.onDown();
                        }
                        break;
                    }
                }
                if (live != null) {
                    if (live.getRect().contains(x, y)) {
                        live.onDown();
                    }
                }
            }

            // Each release ends the drag, restores the pause button and triggers only the first
            // dialog button under the finger, because of the break.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchHero = false;

                if (pauseTouched) {
                    pauseTouched = false;
                    pauseBtn.onUp();
                }
                if (gamePause) {
                    for (int i = 0, len = functions.size(); i < len; i++) {
                        Buttons b = functions.get(i);
                        if (b.getRect().contains(x, y)) {
                            btnUp(b);
                            break;
                        }
                    }
                }

                if (isGameOver) {

                    for (int i = 0, len = functions.size(); i < len; i++) {
                        Buttons b = functions.get(i);
                        if (b.getRect().contains(x, y)) {
                            btnUp(b);
                            break;
                        }
                    }
                    if (live != null) {
                        if (live.getRect().contains(x, y)) {
                            live.onUp();
                            // Opens WallPaperSettings on top of the game.
                            Intent i = new Intent(getContext(), WallPaperSettings.class);
                            getContext().startActivity(i);
                        }
                    }
                    return true;
                }
            }
        }
        return true;
    }

    private void goHome() {
        Activity a = (Activity) getContext();
        a.finish();
    }

    /**
     * Tags are tested by substring in a fixed order (home, back, music, sound), so the first match
     * wins and any other tag restarts the game.
     */
    public void btnUp(Buttons b) {
        String tag = b.getTag();
        if (tag.contains("home")) {
            b.onUp();
            goHome();
        } else if (tag.contains("back")) {
            b.onUp();
            // On the game-over dialog, back closes the activity just as home does; on the pause
            // menu it resumes play.
            if (isGameOver) {
                isGameOver = false;
                Activity a = (Activity) getContext();
                a.finish();
            } else {
                gameResume();
            }
        } else if (tag.contains("music")) {

            // The button's pressed image shows music off: muting pauses the player and presses the
            // button, unmuting releases it and restarts playback.
            if (playMusic) {
                playMusic = false;
                player.pause();
                b.onDown();
            } else {
                b.onUp();
                playMusic = true;
                player.start();
            }
            SharedPreUtil.setValue("music", playMusic, getContext());
        } else if (tag.contains("sound")) {
            if (playSound) {
                b.onDown();
                playSound = false;
            } else {
                playSound = true;
                b.onUp();
            }
            SharedPreUtil.setValue("sound", playSound, getContext());
        } else {
            // Any other button tag (restart) resets the game, and then gameResume drops the dialog
            // resources. The draw thread draws under the holder's lock, so it never sees the lists
            // half rebuilt.
            synchronized (holder) {
                // init runs under the holder lock, which the draw thread holds for each frame.
                init();
            }
            b.onUp();
            gameResume();
        }
    }

    /**
     * Recycles the dialog bitmaps and every button and empties the list, so the next pause or
     * game-over builds its dialog again from new bitmaps.
     */
    public void gameResume() {
        gamePause = false;
        pauseBg.recycle();
        pause.recycle();
        for (int i = 0, len = functions.size(); i < len; i++) {

            Buttons b = functions.get(i);
            b.recycle(b.getTag());
        }
        functions.clear();
        pauseBg = null;
        pause = null;

        System.gc();
    }

    /**
     * The first back press opens the pause menu. Once that menu has drawn its dialog and the game
     * is not over, back resumes. In any other case, back only clears gamePause.
     */
    public void onBackPress() {
        if (!gamePause) {
            gamePause = true;
        } else if (pauseBg != null && !isGameOver) {
            // Back on the pause menu resumes as its back button does, dropping the dialog.
            gameResume();
        } else {
            gamePause = false;
        }
    }

    /**
     * The dialog and its buttons are built on the first paused frame and reused on later frames
     * until gameResume recycles them.
     */
    private void drawPause(Canvas canvas) {

        if (pauseBg == null || pauseBg.isRecycled()) {

            pauseBg = BitmapPool.getInstance().getBitmap("dialog.png", getContext());
            pause = BitmapPool.getInstance().getBitmap("pause.png", getContext());
            int w = pauseBg.getHeight();

            int sw = hero.getScreenHeight();
            int des = (int) (sw * 0.6f);
            // The dialog is scaled so its height is 60% of the screen height: on a 1080-px screen
            // with a 600-px dialog, des = 648 and sc = 1.08, and the title uses the same factor.
            float sc = (float) des / w;
            pauseBg = BitmapPool.scaleBitmap(pauseBg, getContext(), sc);

            pause = BitmapPool.scaleBitmap(pause, getContext(), sc);

            // Home sits in the centre, music at the top-left corner, restart at top-right, back at
            // bottom-right and sound at bottom-left of the dialog; the right-side buttons are
            // offset by home's width.
            if (functions.size() == 0) {

                Buttons home = new Buttons("home.png", 2, getContext());
                home.setScreenX(hero.getScreenWidth() / 2 - home.getPerWidth() / 2);
                home.setScreenY(hero.getScreenHeight() / 2 - home.getFrameHeight() / 2);

                Buttons music = new Buttons("music.png", 2, getContext());
                music.setScreenX(hero.getScreenWidth() / 2 - pauseBg.getWidth() / 2);
                music.setScreenY(hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2);

                Buttons restart = new Buttons("restart.png", 2, getContext());
                restart.setScreenX(hero.getScreenWidth() / 2 + pauseBg.getWidth() / 2 - home.getPerWidth());
                restart.setScreenY(hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2);

                Buttons back = new Buttons("back.png", 2, getContext());
                back.setScreenX(hero.getScreenWidth() / 2 + pauseBg.getWidth() / 2 - home.getPerWidth());
                back.setScreenY(hero.getScreenHeight() / 2 + pauseBg.getHeight() / 2 - home.getFrameHeight());

                Buttons sound = new Buttons("sound.png", 2, getContext());
                sound.setScreenX(hero.getScreenWidth() / 2 - pauseBg.getWidth() / 2);
                sound.setScreenY(hero.getScreenHeight() / 2 + pauseBg.getHeight() / 2 - home.getFrameHeight());

                // The buttons start in the saved state: released means on, pressed means off.
                if (playMusic) {
                    music.onUp();
                } else {
                    music.onDown();
                }

                if (playSound) {
                    sound.onUp();
                } else {
                    sound.onDown();
                }


                functions.add(home);
                functions.add(music);
                functions.add(restart);
                functions.add(back);
                functions.add(sound);
            }

        }

        // The dialog is centred; the title is centred horizontally with its middle on the dialog's
        // top edge.
        canvas.drawBitmap(pauseBg,
                (hero.getScreenWidth() / 2 - pauseBg.getWidth() / 2),
                (hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2), null);
        canvas.drawBitmap(pause,
                (hero.getScreenWidth() / 2 - pause.getWidth() / 2),
                (hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2 - pause.getHeight() / 2), null);

        for (int i = 0, len = functions.size(); i < len; i++) {

            Buttons b = functions.get(i);
            drawSprites(canvas, b);
        }
    }

    /**
     * The setup block runs once per game-over, because it creates pauseBg; this way the score is
     * added to Totalscore only once, not on every frame.
     */
    private void gameOver(Canvas canvas) {
        if (pauseBg == null || pauseBg.isRecycled()) {
            int totalScore = SharedPreUtil.getValue("Totalscore", 0, getContext());
            totalScore += score;
            SharedPreUtil.setValue("Totalscore", totalScore, getContext());
            pauseBg = BitmapPool.getInstance().getBitmap("dialog.png", getContext());
            pause = BitmapPool.getInstance().getBitmap("gameover.png", getContext());
            cry = BitmapPool.getInstance().getBitmap("cry.png", getContext());
            int w = pauseBg.getHeight();

            int sw = hero.getScreenHeight();
            int des = (int) (sw * 0.6f);
            float sc = (float) des / w;

            pauseBg = BitmapPool.scaleBitmap(pauseBg, getContext(), sc);

            pause = BitmapPool.scaleBitmap(pause, getContext(), sc);

            cry = BitmapPool.scaleBitmap(cry, getContext(), sc);

            best = BitmapPool.getInstance().getBitmap("best.png", getContext());
            youGet = BitmapPool.getInstance().getBitmap("get.png", getContext());
            total = BitmapPool.getInstance().getBitmap("total.png", getContext());

            // Centred at the bottom edge of the dialog.
            live = new Buttons("live.png", 2, getContext());
            live.setScreenX(hero.getScreenWidth() / 2 - live.getPerWidth() / 2);
            live.setScreenY(hero.getScreenHeight() / 2 + pauseBg.getHeight() / 2 - live.getFrameHeight());

            // Back sits at bottom-right, restart at top-right and home at top-left.
            if (functions.size() == 0) {

                Buttons back = new Buttons("back.png", 2, getContext());
                back.setScreenX(hero.getScreenWidth() / 2 + pauseBg.getWidth() / 2 - back.getPerWidth());
                back.setScreenY(hero.getScreenHeight() / 2 + pauseBg.getHeight() / 2 - back.getFrameHeight());

                Buttons restart = new Buttons("restart.png", 2, getContext());
                restart.setScreenX(hero.getScreenWidth() / 2 + pauseBg.getWidth() / 2 - restart.getPerWidth());
                restart.setScreenY(hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2);

                Buttons home = new Buttons("home.png", 2, getContext());
                home.setScreenX(hero.getScreenWidth() / 2 - pauseBg.getWidth() / 2);
                home.setScreenY(hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2);

                functions.add(back);
                functions.add(restart);
                functions.add(home);
            }

            // Asks for the interstitial ad to be shown one second later, if it has loaded.
            loadIad();
        }

        canvas.drawBitmap(pauseBg,
                (hero.getScreenWidth() / 2 - pauseBg.getWidth() / 2),
                (hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2), null);
        canvas.drawBitmap(pause,
                (hero.getScreenWidth() / 2 - pause.getWidth() / 2),
                (hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2 - pause.getHeight() / 2), null);

        // Placed in the bottom-left corner inside the dialog: y = dialog top + (dialog height −
        // cry height).
        canvas.drawBitmap(cry, hero.getScreenWidth() / 2 - pauseBg.getWidth() / 2,
                hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2 + (pauseBg.getHeight() - cry.getHeight()), null);

        int getX, getY;
        getX = hero.getScreenWidth() / 2 - youGet.getWidth() / 2;
        // The "get" row starts three of its own heights below the dialog top; the best and total
        // rows follow at one and two coin heights below it. The drawP call right after this also
        // loads coin before its height is read.
        getY = hero.getScreenHeight() / 2 - pauseBg.getHeight() / 2 + youGet.getHeight() * 3;
        canvas.drawBitmap(youGet, getX, getY, null);
        drawP(youGet.getWidth() + getX, getY, canvas, score);

        int bestScore = SharedPreUtil.getValue("score", 0, getContext());
        // A stored best of 0 counts as no record, and the current score is saved as the best.
        if (bestScore == 0) {
            bestScore = score;
            SharedPreUtil.setValue("score", score, getContext());
        }

        // A beaten record is saved, but this frame still shows the old best; the next frame reads
        // the new one.
        if (bestScore < score) {
            SharedPreUtil.setValue("score", score, getContext());
        }
        canvas.drawBitmap(best, getX, coin.getHeight() + getY, null);
        drawP(best.getWidth() + getX, coin.getHeight() + getY, canvas, bestScore);

        canvas.drawBitmap(total, getX, coin.getHeight() * 2 + getY, null);
        drawP(total.getWidth() + getX, coin.getHeight() * 2 + getY, canvas, SharedPreUtil.getValue("Totalscore", 0, getContext()));

        for (int i = 0, len = functions.size(); i < len; i++) {
            Buttons b = functions.get(i);
            drawSprites(canvas, b);
        }

        drawSprites(canvas, live);
    }

    /**
     * Draws the number's digits left to right from baseX, each frame chosen by its digit (305
     * gives frames 3, 0, 5), then puts a coin 20 px after the last digit, raised by a third of its
     * height.
     */
    private void drawP(int baseX, int baseY, Canvas canvas, int score) {
        String scoreStr = score + "";
        char[] c = scoreStr.toCharArray();

        if (coin == null) {
            coin = BitmapPool.getInstance().getBitmap("coin.png", getContext());
        }
        for (int i = 0, len = c.length; i < len; i++) {
            digits.setCurrentFrame(Integer.parseInt(c[i] + ""));
            digits.setScreenX(digits.getPerWidth() * i + baseX);
            digits.setScreenY(baseY);
            digits.setPerWidth(digits.getFrameWidth());
            drawSprites(canvas, digits);
        }
        canvas.drawBitmap(coin, baseX + c.length * digits.getPerWidth() + 20, baseY - coin.getHeight() / 3, null);
    }

    /**
     * 记录玩家成绩
     */
    private void setPoints(Canvas canvas) {
        // The coin ends 20 px left of the screen centre at y 20, and the digits start at the
        // centre at y 40.
        String pointsStr = score + "";
        char[] c = pointsStr.toCharArray();

        if (coin == null) {
            coin = BitmapPool.getInstance().getBitmap("coin.png", getContext());
        }
        canvas.drawBitmap(coin, digits.getScreenWidth() / 2 - coin.getWidth() - 20, 20, null);
        for (int i = 0, len = c.length; i < len; i++) {
            digits.setCurrentFrame(Integer.parseInt(c[i] + ""));
            digits.setScreenX(digits.getScreenWidth() / 2 + digits.getPerWidth() * i);
            digits.setScreenY(40);
            digits.setPerWidth(digits.getFrameWidth());
            drawSprites(canvas, digits);
        }
    }

    /**
     * 播放背景音乐
     */
    private void playBg() {
        // Loops the track and starts it only if the music setting is on; otherwise onResume or the
        // music button starts it later.
        player = MediaPlayer.create(getContext(), R.raw.track1);
        player.setLooping(true);
        try {
            player.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (playMusic) {
            player.start();
        }
    }

    /**
     * 绘制线程
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            while (isRun) {
                long time = System.currentTimeMillis();
                // Checked at the start of each frame, so the game-over dialog appears on the frame
                // after the third hit.
                if (hp < 0) {
                    isGameOver = true;
                }

                // The draw thread blocks here while the view is paused. onResume clears isPause
                // and calls notifyAll on the same lock to wake it; onDestroy wakes it to end the
                // loop.
                synchronized (pauseLock) {
                    try {
                        if (isPause) {
                            pauseLock.wait();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Stays null until lockCanvas returns, so finally only unlocks a canvas that was
                // actually locked.
                Canvas canvas = null;
                try {
                    synchronized (holder) {// 获得画布对象,开始对画布画画
                        canvas = holder.lockCanvas();

                        // The full background is drawn first on every frame, which covers the
                        // previous frame.
                        canvas.drawBitmap(bg, 0, 0, null);

                        if (isLoading) {
                            if (loading == null) {
                                BitmapPool.getInstance().getBitmap("loading.png", getContext());
                            }
                            canvas.drawBitmap(loading, DeviceUtil.getScreenWidth(getContext()) / 2 - loading.getWidth() / 2,
                                    DeviceUtil.getScreenHeight(getContext()) / 2 - loading.getHeight() / 2, null);
                        } else {
                            if (loading != null && !loading.isRecycled()) {
                                loading.recycle();
                                BitmapPool.getInstance().recycle("loading.png");
                            }

                            // Drawing order sets the layers: bubbles, then fish and hearts, then
                            // the score, then the hero and the pause button on top.
                            if (!gamePause && !isGameOver) {
                                drawBubble(canvas);
                                drawFish(canvas);
                                setPoints(canvas);
                                drawSprites(canvas, hero);
                                drawSprites(canvas, pauseBtn);
                            } else if (isGameOver) {
                                gameOver(canvas);
                            } else {
                                drawPause(canvas);
                            }
                        }
                    }


                    // Paces frames to at least 50 ms (about 20 per second): a 12 ms frame sleeps
                    // 38 ms. The sleep happens before finally posts the canvas.
                    long frameTime = System.currentTimeMillis() - time;
                    if (frameTime < 50) {
                        Thread.sleep(50 - frameTime);
                    }

                } catch (Exception e) {
                    // An exception only loses the current frame; the loop goes on.
                    e.printStackTrace();
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);// 更新画布
                    }
                }
            }
        }
    }

    //加载资源
    class LoadThread extends Thread {
        @Override
        public void run() {
            // init comes first so the hero and fish exist before anything else, and isLoading is
            // cleared last so the draw thread only starts the game once everything is built.
            init();
            // Keys 0 to 2 are the bite sounds chosen at random by eatSound, and key 3 is the hit
            // sound used by hitSound.
            soundIds.put(1, soundPool.load(getContext(), R.raw.bite1, 1));
            soundIds.put(2, soundPool.load(getContext(), R.raw.bite2, 1));
            soundIds.put(0, soundPool.load(getContext(), R.raw.bite3, 1));
            soundIds.put(3, soundPool.load(getContext(), R.raw.hit, 1));
            bubbles = new ArrayList<Bubbles>();
            pauseBtn = new Buttons("pause_btn.png", 2, getContext());
            // Places the button at the bottom-right, 30 dp from the right edge and 50 dp from the
            // bottom; at density 3 that is 90 px and 150 px.
            pauseBtn.setScreenX((int) (pauseBtn.getScreenWidth() - pauseBtn.getPerWidth() - 30 * DeviceUtil.getDensity(getContext())));
            pauseBtn.setScreenY((int) (pauseBtn.getScreenHeight() - pauseBtn.getFrameHeight() - 50 * DeviceUtil.getDensity(getContext())));

            for (int i = 0; i < 5; i++) {
                bubbles.add(createABubble());
            }

            try {
                // Keeps the loading image on screen for at least three seconds.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            playMusic = SharedPreUtil.getValue("music", true, getContext());
            playSound = SharedPreUtil.getValue("sound", true, getContext());

            playBg();
            isLoading = false;
        }
    }

    public void onDestroy() {
        // The player is null only if loading has not reached playBg yet.
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
        }
        soundPool.release();

        // Stops the draw loop after its current frame, waking it if the view is paused.
        isRun = false;
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }

    }

    /**
     * The draw thread blocks on pauseLock at the start of its next frame once isPause is set.
     */
    public void onPause() {
        if (player != null) {
            player.pause();
        }
        isPause = true;
    }

    public void onResume() {
        if (player != null && playMusic) {
            player.start();
        }
        isPause = false;
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    //播放音效
    private SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps the small keys used by playSound to the ids returned by SoundPool.load.
     */
    Map<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
    private InterstitialAd inAd;


    private void eatSound() {
        // Picks one of the three bite sounds, keys 0 to 2.
        int k = new Random().nextInt(3);
        playSound(k, 1);
    }

    private void hitSound() {
        playSound(3, 1);
    }

    private void playSound(int sound, int number) {
        if (playSound) {
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float audioCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Plays at the media stream's current share of its maximum: volume 6 of 15 gives 0.4
            // on both channels.
            float audioRatio = audioCurrentVolume / audioMaxVolume;
            // The number argument is how many times it plays; SoundPool's loop count is the repeats
            // after the first.
            soundPool.play(soundIds.get(sound), audioRatio, audioRatio, 1, number - 1, 1);
        }
    }

    private Bubbles createABubble() {
        Random random = new Random();
        // Chooses one of the seven bubble images, each a single frame.
        int index = random.nextInt(bubbleName.length);
        Bubbles b = new Bubbles(bubbleName[index], 1, getContext());
        return b;
    }
}
