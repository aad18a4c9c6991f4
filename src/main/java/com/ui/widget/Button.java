/*
 * A textured button that follows a single touch pointer and draws an up, down or disabled image.
 * touchDown marks it pressed and records the pointer, but only if it is enabled, not disabled, and
 * the point is in bounds. touchUp reports a click only when that same pointer is released inside,
 * and otherwise just clears that pointer's press. draw chooses the image from the disabled and
 * pressed flags, scaling batch alpha by parentAlpha.
 */
package com.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public class Button {
	/**
	 * enabled and disabled both start false. Touches and drawing need enabled, so a new button
	 * stays inert until setEnabled(true). disabled only matters while enabled: it blocks touches
	 * and swaps in disabledImage.
	 */
	private boolean enabled = false;
	private boolean disabled = false;
	private boolean pressed = false;
	/**
	 * Pointer of the touch that last pressed the button. It is -1 until the first accepted
	 * touchDown and is not reset on release.
	 */
	private int pointer = -1;

	private float x;
	private float y;
	private float width;
	private float height;

	private TextureRegion upImage;
	private TextureRegion downImage;
	private TextureRegion disabledImage;

	private Rectangle bounds;

	public Button(
			float x, float y, float width, float height,
			TextureRegion upImage, TextureRegion downImage, TextureRegion disabledImage) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.upImage = upImage;
		this.downImage = downImage;
		this.disabledImage = disabledImage;

		// The convenience constructors pass a zero-size rectangle, so those buttons need setBounds
		// before hit tests match their intended area.
		bounds = new Rectangle(x, y, width, height);
	}

	public Button() {
		this(0, 0, 0, 0, null, null, null);
	}

	public Button(TextureRegion upImage, TextureRegion downImage) {
		// With only two images, the up image doubles as the disabled image.
		this(0, 0, 0, 0, upImage, downImage, upImage);
	}

	public Button(TextureRegion upImage, TextureRegion downImage, TextureRegion disabledImage) {
		this(0, 0, 0, 0, upImage, downImage, disabledImage);
	}

	public void setBounds(float x, float y, float width,
			float height) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		// Updates the existing rectangle in place so that overlaps, touchDown and touchUp all see
		// the new area.
		if (bounds == null)
			bounds = new Rectangle(x, y, width, height);
		else
			bounds.set(x, y, width, height);
	}

	public void setUpImage(TextureRegion upImage) {
		this.upImage = upImage;
	}

	public void setDownImage(TextureRegion downImage) {
		this.downImage = downImage;
	}

	public void setDisabledImage(TextureRegion disabledImage) {
		this.disabledImage = disabledImage;
	}

	protected void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public float getY() {
		return y;
	}

	public float getX() {
		return x;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public boolean overlaps(Rectangle bounds) {
		return this.bounds.overlaps(bounds);
	}

	public boolean touchDown(float x, float y, int pointer) {
		boolean hit = false;

		if (enabled && !disabled && bounds.contains(x, y)) {
			hit = true;
			setPressed(true);

			this.pointer = pointer;
		}

		return hit;
	}

	public boolean touchUp(float x, float y, int pointer) {
		boolean hit = false;

		// A release counts as a click only for the pointer that pressed. For example, press with
		// pointer 0 and release pointer 0 inside gives true, while a release by pointer 1 leaves
		// the press standing.
		if (enabled && !disabled && bounds.contains(x, y) && pressed && this.pointer == pointer) {
			hit = true;
			setPressed(false);
		} else if (this.pointer == pointer) {
			setPressed(false);
		}

		return hit;
	}

	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		if (enabled) {

			Color tintColor = spriteBatch.getColor();

			spriteBatch
					.setColor(tintColor.r, tintColor.g, tintColor.b, tintColor.a
							* parentAlpha);

			// disabled takes priority over pressed. If the chosen state has no image, nothing is
			// drawn, with no fallback to another image.
			if (disabled) {
				if (disabledImage != null)
					spriteBatch.draw(disabledImage, x, y, width,
							height);
			} else if (pressed) {
				if (downImage != null)
					spriteBatch
							.draw(downImage, x, y, width, height);
			} else {
				if (upImage != null)
					spriteBatch.draw(upImage, x, y, width, height);
			}

			// drawExtras runs while the batch alpha is still scaled, so subclass overlays fade
			// with the button.
			drawExtras(spriteBatch, parentAlpha);

			spriteBatch.setColor(tintColor.r, tintColor.g, tintColor.b, tintColor.a);
		}
	}

	// hook for subclasses to draw on top of the button image
	protected void drawExtras(SpriteBatch spriteBatch, float parentAlpha) {

	}
}
