/*
 * Shows a button that stays where it is placed and never animates on its own: frame 0 is the
 * resting image, and onDown and onUp switch it to frame 1 and back.
 */
package com.calvovex.paper.sprites;

import android.content.Context;

public class Buttons extends SpriteFather {

	public Buttons(String fileName, int frameCount, Context context) {
		super(fileName, frameCount, context);
	}

	@Override
	public void initFz() {

	}

	@Override
	public void initCurrentFrame() {
		currentFrame = 0;
	}

	@Override
	public int getScreenX() {
		return screenX;
	}

	@Override
	public int getScreenY() {
		return screenY;
	}

	@Override
	public void resetFrame() {
	}

	@Override
	public void ppCurrentFrame() {

	}

	@Override
	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
	}

	@Override
	public int getCurrentFrame() {
		return currentFrame;
	}

	public void onDown() {
		currentFrame = 1;
	}

	public void onUp() {
		currentFrame = 0;
	}

}
