/*
 * Moves a sprite horizontally the way fz points, by a random baseSpeed to baseSpeed+speed-1 pixels
 * per getScreenX call. It marks itself out once it is a frame width past the edge.
 */
package com.calvovex.paper.sprites;

import android.content.Context;

import java.util.Random;

public class Sprite extends SpriteFather {

    public Sprite(String fileName, int frameCount, Context context) {
        super(fileName, frameCount, context);
    }


    @Override
    public int getScreenX() {
        Random random = new Random();
        int rand = random.nextInt(speed) + baseSpeed;
        if (fz) {
            screenX = screenX + rand;
            if (screenX > screenWidth + perWidth) {
                outOff = true;
            }
        } else {
            screenX = screenX - rand;
            if (screenX < -perWidth) {
                outOff = true;
            }
        }
        // Clearing baseSpeed limits a boost to one step. Speed must stay above 0 for nextInt.
        baseSpeed = 0;
        return screenX;
    }

    @Override
    public int getScreenY() {
        return screenY;
    }
}
