package com.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Render a nine patch.
 */

public class ImageWidget {

	private float x, y, width, height;

	private NinePatch drawable;

	/**
	 * Defaults to false and width and height to 0, so nothing draws until these are set.
	 */
	private boolean visible;

	public ImageWidget(NinePatch drawable) {
		this.drawable = drawable;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {

		if (visible && drawable != null) {

			Color tintColor = drawable.getColor();

			// Scales alpha by parentAlpha only for this draw. It is restored afterwards so repeated
			// frames do not compound the fade.
			float savedAlpha = tintColor.a;
			tintColor.a = savedAlpha * parentAlpha;

			drawable.setColor(tintColor);

			drawable.draw(batch, x, y,  width,  height);

			tintColor.a = savedAlpha;
			drawable.setColor(tintColor);
		}
	}
}
