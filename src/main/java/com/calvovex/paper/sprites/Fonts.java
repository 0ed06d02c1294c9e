/*
 * Draws a still glyph strip at a set position. Speeds are pinned to 0 whatever the setters get,
 * and getStartX returns the chosen frame's offset without advancing.
 */
package com.calvovex.paper.sprites;

import android.content.Context;

public class Fonts extends Sprite {

	public Fonts(String fileName, int frameCount, Context context) {
		super(fileName, frameCount, context);
		this.currentFrame = 0;
		this.baseSpeed = 0;
		this.speed = 0;
	}

	@Override
	public int getStartX() {
		return currentFrame * perWidth;
	}

	@Override
	public int getScreenX() {
		return screenX;
	}

	@Override
	public void initFz() {

	}

	@Override
	public void setBaseSpeed(int baseSpeed) {
		this.baseSpeed = 0;
	}

	@Override
	public void initScreenX(Context context) {
		this.screenX = 100;
		this.screenY = 100;
	}

	@Override
	public void initCurrentFrame() {
		this.currentFrame = 0;
	}

	@Override
	public void setSpeed(int speed) {
		this.speed = 0;
	}

	@Override
	public void ppCurrentFrame() {
	}
}
