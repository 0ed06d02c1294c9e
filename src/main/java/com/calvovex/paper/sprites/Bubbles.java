/*
 * Animates a bubble that starts at a random column at the bottom of the screen and rises with a
 * random sideways wobble. Once it is fully above the top, it marks itself out. It always draws
 * frame 0.
 */
package com.calvovex.paper.sprites;

import android.content.Context;
import android.graphics.Paint;

import com.calvovex.paper.util.DeviceUtil;

import java.util.Random;

public class Bubbles extends SpriteFather {

	public Bubbles(String fileName, int frameCount, Context context) {
		super(fileName, frameCount, context);
		this.paint = new Paint();
		Random random = new Random();
		// Alpha lands in 150 to 249, so bubbles are never fully opaque.
		int alpha = random.nextInt(100) + 150;
		this.paint.setAlpha(alpha);
		this.screenHeight = DeviceUtil.getScreenHeight(context);
	}

	@Override
	public void initScreenX(Context context) {
		Random random = new Random();
		int ranWidth = screenWidth - perWidth;
		screenX = random.nextInt(ranWidth);
		// This runs from the base constructor, so it sees the base screen height, which is 50 px
		// short of the full height set afterwards.
		screenY = screenHeight;
	}

	@Override
	public int getScreenX() {
		Random random = new Random();
		int per = random.nextInt(5);
		int h = random.nextInt(5);
		screenX = screenX + per - h;
		return screenX;
	}

	@Override
	public int getScreenY() {
		Random random = new Random();
		int per = random.nextInt(18) + 10;
		screenY -= per;
		if (screenY < -frameHeight) {
			this.setOutOff(true);
		}
		return screenY;
	}

	@Override
	public void resetFrame() {
		currentFrame = 0;
	}

	@Override
	public void ppCurrentFrame() {
		currentFrame = 0;
	}

	@Override
	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = 0;
	}

	@Override
	public int getCurrentFrame() {
		return 0;
	}

	@Override
	public int getStartX() {
		return 0;
	}

}
