/*
 * Draws a texture region as a rectangle that can be scaled and rotated around an origin, faded by
 * its alpha times the parent's alpha. It starts hidden. setBounds places and sizes it and also
 * resets the origin to the center, the scale to 1 and the rotation to 0. Any rotation, scale or
 * origin changes must therefore come after the last setBounds call to take effect.
 */
package com.ui.widget;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PatchPanel {
	private boolean visible = false;
	
	private float x;
	private float y;
	private float width;
	private float height;
	private float alpha;
	
	private float originX;
	private float originY;
	private float scaleX;
	private float scaleY;
	private float rotation;

	
	private TextureRegion patch;
	
	public PatchPanel(float x, float y, 
		float width, float height, TextureRegion patch) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		this.patch = patch;
		this.alpha = 1.0f;

		this.originX = width / 2f;
		this.originY = height / 2f;

		this.scaleX = 1f;
		this.scaleY = 1f;
		this.rotation = 0f;
	}
	
	/**
	 * Position, size, origin and rotation start at zero here; setBounds fills them in.
	 */
	public PatchPanel(TextureRegion patch) {
		this.patch = patch;
		this.scaleX = 1f;
		this.scaleY = 1f;
		this.alpha = 1.0f;
	}
	
	public PatchPanel() {
		this(null);
	}
	
	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		this.originX = width / 2f;
		this.originY = height / 2f;

		this.scaleX = 1f;
		this.scaleY = 1f;
		this.rotation = 0f;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	public void setPatch(TextureRegion patch) {
		this.patch = patch;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	public float getAlpha() {
		return this.alpha;
	}
	
	/**
	 * Clamps to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
	 */
	public void setAlpha(float alpha) {
		if(alpha >= 1.0f)
			this.alpha = 1.0f;
		else
			this.alpha = Math.max(0, alpha);
	}
	
	/**
	 * Unlike setBounds, this leaves the origin where it was.
	 */
	public void setWidth(float width) {
		this.width = width;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public void setOriginX(float originX) {
		this.originX = originX;
	}

	public void setOriginY(float originY) {
		this.originY = originY;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(this.visible && this.patch != null) {
			com.badlogic.gdx.graphics.Color c = batch.getColor();
			float previousAlpha = c.a;
			c.a = alpha * parentAlpha;
			batch.setColor(c);
			// Scale and rotation are applied around originX and originY, which are measured from x
			// and y.
			batch.draw(patch, this.x, this.y, this.originX, this.originY, 
				this.width, this.height, this.scaleX, this.scaleY, this.rotation);

			// Restores the batch alpha so the fade does not leak into later draws.
			c.a = previousAlpha;
			batch.setColor(c);
		}
	}
}
