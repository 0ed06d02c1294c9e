/*
 * Drives the player sprite. A touch turns it toward the touched side and sets a target, and each
 * getScreenX or getScreenY call steps it toward that target by a per-axis speed without
 * overshooting. Its strip is split at middleFrame, one half for each facing, and resetFrame keeps
 * the animation looping inside the active half. After beated, getScreenX also blinks the paint
 * alpha for three seconds.
 */
package com.calvovex.paper.sprites;

import android.content.Context;
import android.graphics.Paint;

public class Hero extends Sprite {
    private int speedY;
    private int speedX;
    private int desX;       //目标位置
    private int desY;
    private boolean beate = false;
    private boolean beatedProtect = false;  //被攻击后保护
    /**
     * Time in ms when beated started the protection window; getScreenX reads it.
     */
    private long protectStart;

    public boolean isBeatedProtect() {
        return beatedProtect;
    }

    public void setBeatedProtect(boolean beatedProtect) {
        this.beatedProtect = beatedProtect;
    }

    /**
     * Index splitting the strip: fz true plays 0 up to middleFrame, and fz false plays middleFrame
     * up to frameCount.
     */
    private int middleFrame;
    private int endFrame;
    private int startFrame = 0;

    public Hero(String fileName, int frameCount, Context context) {
        super(fileName, frameCount, context);
        // The target starts at the centred position from initScreenX, so the hero stays still
        // until touched.
        desX = screenX;
        desY = screenY;
        paint = new Paint();
    }

    @Override
    public void initFz() {
        fz = false;
    }

    public int getEndFrame() {
        return endFrame;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    /**
     * Toggles facing and restarts the animation at the first frame of the newly active half.
     */
    public void fzFrame() {
        if (fz) {
            fz = false;
            currentFrame = middleFrame;
            startFrame = middleFrame;
            endFrame = frameCount;
        } else {
            fz = true;
            currentFrame = 0;
            startFrame = 0;
            endFrame = middleFrame;
        }
    }

    @Override
    public void initScreenX(Context context) {
        screenX = screenWidth / 2 - perWidth / 2;
        screenY = screenHeight / 2 - frame.getHeight() / 2;
    }

    @Override
    public int getScreenX() {
        if (beatedProtect) {
            long time = System.currentTimeMillis();
            // For 3000 ms after beated, each call flips alpha between 255 and 100 to blink. Once
            // that time has passed, protection clears and full alpha is restored.
            if (time - protectStart > 3000) {
                beatedProtect = false;
                paint.setAlpha(255);
            } else {
                int ap = paint.getAlpha();
                if (ap == 255) {
                    ap = 100;
                } else {
                    ap = 255;
                }
                paint.setAlpha(ap);
            }
        }

        // Example: screenX 100, desX 150 and speedX 70 step to 170, which is then clamped to 150,
        // so the sprite never overshoots.
        if (screenX != desX) {
            if (desX > screenX) {
                screenX += speedX;
                if (desX < screenX) {
                    screenX = desX;
                }
            } else if (desX < screenX) {
                screenX -= speedX;
                if (desX > screenX) {
                    screenX = desX;
                }
            }
        }
        return screenX;
    }

    @Override
    public int getScreenY() {
        if (screenY != desY) {
            if (desY > screenY) {
                screenY += speedY;
                if (desY < screenY) {
                    screenY = desY;
                }
            } else if (desY < screenY) {
                screenY -= speedY;
                if (desY > screenY) {
                    screenY = desY;
                }
            }
        }
        return screenY;
    }

    @Override
    public void initCurrentFrame() {
        currentFrame = middleFrame;
    }

    /**
     * Jumps straight to the point; moving the target as well stops any glide in progress.
     */
    public void move(float x, float y) {
        this.screenY = (int) y;
        this.screenX = (int) x;
        this.desY = (int) y;
        this.desX = (int) x;
    }

    @Override
    public void resetFrame() {
        // Reaching endFrame restarts the half that matches fz. The second check wraps any frame
        // past endFrame back to startFrame.
        if (currentFrame == endFrame) {
            if (!fz) {
                currentFrame = middleFrame;
                startFrame = middleFrame;
                endFrame = frameCount;
            } else {
                currentFrame = 0;
                startFrame = 0;
                endFrame = middleFrame;
            }
        }
        if (currentFrame >= endFrame) {
            currentFrame = startFrame;
        }
    }

    @Override
    public void ppCurrentFrame() {
        currentFrame++;
    }

    public void eat() {
        // Restarts the animation from the first frame of the current facing's half.
        if (!fz) {
            currentFrame = 0;
            startFrame = 0;
            endFrame = middleFrame;
        } else {
            currentFrame = middleFrame;
            startFrame = middleFrame;
            endFrame = frameCount;
        }
    }

    public void onTouch(float x, float y) {
        //转向触摸点所在的一侧
        if (x > screenX) {
            if (fz) {
                fzFrame();
            }
        } else {
            if (!fz) {
                fzFrame();
            }
        }
        float distanceX = Math.abs(x - screenX);
        float distanceY = Math.abs(y - screenY);
        // The longer axis moves 70 px per call and the other is scaled so both arrive together:
        // distances of 140 and 70 give speedX 70 and speedY 35.
        if (distanceX > distanceY) {
            speedX = 70;
            speedY = (int) (distanceY / (distanceX / 70f));
        } else {
            speedY = 70;
            speedX = (int) (distanceX / (distanceY / 70f));
        }
        this.desX = (int) x;
        this.desY = (int) y;
    }

    public boolean isBeate() {
        return beate;
    }

    public void setBeate(boolean beate) {
        this.beate = beate;
    }

    public int getMiddleFrame() {
        return middleFrame;
    }

    public void setMiddleFrame(int middleFrame) {
        this.middleFrame = middleFrame;
    }

    public void beated() {
        // Opens the 3000 ms protection window that getScreenX checks.
        this.beatedProtect = true;
        this.protectStart = System.currentTimeMillis();
    }

}
