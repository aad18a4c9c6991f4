package com.ui.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.m;

/**
 * Image which keeps rotating around its center while visible.
 */
public class SpinningImage {

	private float x, y, width, height, rotation;

	private TextureRegion drawable;

	/**
	 * Hidden until setVisible(true). Rotation only advances while it is drawn.
	 */
	private boolean visible = false;

	/**
	 * Alpha has no setter and stays 1, so only parentAlpha fades the image.
	 */
	private float alpha;
	private float speed;

	public SpinningImage(TextureRegion drawable) {
		this.drawable = drawable;

		alpha = 1;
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

		// Changing bounds resets any custom speed to 1.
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

	public void draw(m batch, float parentAlpha) {

		if (visible && drawable != null) {

			Color tintColor = batch.a();

			float savedAlpha = tintColor.L;
			tintColor.L = alpha * parentAlpha;
			batch.a(tintColor);

			// Wrapped with % 360 so the angle stays small, e.g. 359 + 3 gives 2.
			rotation = (rotation + Gdx.b.e() * speed) % 360f;

			// The origin at half width and height rotates the image about its center.
			batch.a(drawable, x, y, width / 2.0f, height / 2.0f, width, height, 1, 1, rotation);

			tintColor.L = savedAlpha;
			batch.a(tintColor);
		}
	}
}
