/*
 * Draws a texture region rotated about its centre. Each draw advances the angle by frame delta
 * time times speed and wraps it at 360. The angle only advances while the image is visible and has
 * a drawable, because draw skips otherwise. For the draw, the batch alpha is set to alpha times
 * parentAlpha, then put back.
 */
package com.ui.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Image which keeps rotating around its center while visible.
 */
public class SpinningImage {

	private float x, y, width, height, rotation;

	private TextureRegion drawable;

	private boolean visible = false;

	private float alpha;
	private float speed;

	public SpinningImage(TextureRegion drawable) {
		this.drawable = drawable;

		alpha = 1;
		// speed is degrees per second of frame time, so 1 takes 360 seconds per turn and 90 takes
		// 4.
		speed = 1f;
	}

	public SpinningImage() {
		this(null);
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		// setBounds resets speed to 1, so setSpeed must come after it.
		speed = 1f;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setDrawable(TextureRegion drawable) {
		this.drawable = drawable;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {

		if (visible && drawable != null) {

			Color tintColor = batch.getColor();

			float savedAlpha = tintColor.a;
			tintColor.a = alpha * parentAlpha;
			batch.setColor(tintColor);

			// Wraps the angle. For example, 359.5 with delta 0.016 and speed 90 gives 0.94.
			rotation = (rotation + Gdx.graphics.getDeltaTime() * speed) % 360f;

			// The origin at half width and half height makes it spin in place at scale 1.
			batch.draw(drawable, x, y, width / 2.0f, height / 2.0f, width, height, 1, 1, rotation);

			tintColor.a = savedAlpha;
			batch.setColor(tintColor);
		}
	}
}
