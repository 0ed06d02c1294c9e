/*
 * Holds the shared state of a sprite drawn from a horizontal strip of equal-width frames: the
 * bitmap from BitmapPool, screen position, the facing flag fz, speeds and an out-of-screen flag.
 * Subclasses supply getScreenX and getScreenY, which a caller reads once per frame to advance
 * motion. getStartX gives the strip offset of the frame to draw and advances the animation. The
 * constructor calls the overridable init methods, so subclass overrides run before subclass fields
 * are set.
 */
package com.calvovex.paper.sprites;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calvovex.paper.util.BitmapPool;
import com.calvovex.paper.util.DeviceUtil;

import java.util.Random;

public abstract class SpriteFather {
    public String tag;
    public Bitmap frame;
    public int perWidth;
    public int frameCount;
    public int currentFrame;
    public int screenX;
    public int screenY;
    /**
     * When true, the default start is off the left edge; otherwise it is off the right.
     */
    public boolean fz;
    public int screenHeight;
    public int screenWidth;
    public int frameHeight;
    public int speed = 0;
    public int level;
    public int baseSpeed = 1;
    /**
     * Set by subclasses once the sprite has left the screen.
     */
    public boolean outOff;
    public Paint paint;

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void initFz() {
        Random random = new Random();
        fz = random.nextBoolean();
    }

    public int getBaseSpeed() {
        return baseSpeed;
    }

    public SpriteFather(String fileName, int frameCount, Context context) {
        initFz();
        this.frame = BitmapPool.getInstance().getBitmap(fileName, context);
        // frameCount must be positive. A 600 px strip with 4 frames gives perWidth 150, and any
        // remainder pixels are dropped.
        this.perWidth = frame.getWidth() / frameCount;
        this.frameCount = frameCount;
        this.frameHeight = frame.getHeight();
        // Keeps 50 px off the bottom for the random start row.
        this.screenHeight = DeviceUtil.getScreenHeight(context) - 50;
        this.screenWidth = DeviceUtil.getScreenWidth(context);
        // Runs after initFz because the default start side depends on fz.
        initScreenX(context);
        initCurrentFrame();
        this.speed = (int) (5 * DeviceUtil.getDensity(context));
        this.tag = fileName;
    }

    public void initScreenX(Context context) {
        if (fz) {
            this.screenX = -perWidth;
        } else {
            this.screenX = DeviceUtil.getScreenWidth(context) + perWidth;
        }
        Random random = new Random();
        // The row falls in 0 to screenHeight - frameHeight - 1, so the sprite must be shorter than
        // screenHeight.
        screenY = random.nextInt(screenHeight - frameHeight);
    }

    public void initCurrentFrame() {
        Random random = new Random();
        currentFrame = random.nextInt(frameCount);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setBaseSpeed(int baseSpeed) {
        this.baseSpeed = baseSpeed;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public boolean isFz() {
        return fz;
    }

    public void setScreenX(int screenX) {
        this.screenX = screenX;
    }

    public void setScreenY(int screenY) {
        this.screenY = screenY;
    }

    public boolean isOutOff() {
        return outOff;
    }

    public void setOutOff(boolean outOff) {
        this.outOff = outOff;
    }

    public abstract int getScreenX();

    public abstract int getScreenY();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPerWidth() {
        return perWidth;
    }

    public void setPerWidth(int perWidth) {
        this.perWidth = perWidth;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public int getFrameWidth() {
        return this.frame.getWidth() / frameCount;
    }

    public int getFrameHeight() {
        return this.frame.getHeight();
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Passes the given key to the pool; the constructor stored the file name in tag.
     */
    public void recycle(String tag) {
        BitmapPool.getInstance().recycle(tag);
    }

    /**
     * Built from the stored fields rather than getScreenX and getScreenY, so reading it does not
     * move the sprite.
     */
    public Rect getRect() {
        return new Rect(this.screenX, this.screenY, this.screenX + getFrameWidth(),
                this.screenY + getFrameHeight());
    }

    public int getStartX() {
        // Wrap, read, then advance: with 4 frames and currentFrame 4, it wraps to 0, returns
        // offset 0 and leaves currentFrame at 1.
        resetFrame();
        int startX = currentFrame * perWidth;
        ppCurrentFrame();
        return startX;
    }

    public void resetFrame() {
        if (currentFrame == frameCount) {
            currentFrame = 0;
        }
    }

    public void ppCurrentFrame() {
        currentFrame++;
    }

    public void setCurrentFrame(int currentFrame) {
        // A value equal to frameCount wraps to 0; other values are taken as given.
        if (currentFrame == frameCount) {
            this.currentFrame = 0;
        } else {
            this.currentFrame = currentFrame;
        }
    }


}
