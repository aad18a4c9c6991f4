/*
 * Draws a texture as a rectangle at its position and size, faded by its own alpha times the
 * parent's alpha. It starts hidden, so setVisible(true) is needed before anything appears.
 */
package com.ui.widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Image {
	private boolean visible;
	
	private float x;
	private float y;
	private float width;
	private float height;
	private float alpha;
	
	private Texture texture;
	
	public Image(float x, float y, float width, float height, Texture texture) {
		this.visible = false;
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		this.texture = texture;
		this.alpha = 1.0f;
	}
	
	/**
	 * Position and size start at zero here; setWidth and setHeight give it a size.
	 */
	public Image(Texture texture) {
		this.visible = false;
		
		this.texture = texture;
		this.alpha = 1.0f;
	}
	
	public Image() {
		this(null);
	}
	
	public void setWidth(float width) {
		this.width = width;
	}
	
	public void setHeight(float height) {
		this.height = height;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(this.visible && this.texture != null) {
			com.badlogic.gdx.graphics.Color c = batch.getColor();
			float previousAlpha = c.a;
			// Only the batch tint's alpha changes, and it is put back after the draw so the fade
			// does not carry into later draws or build up across frames.
			c.a = this.alpha * parentAlpha;
			batch.setColor(c);
			batch.draw(this.texture, this.x, this.y, this.width, this.height);
			c.a = previousAlpha;
			batch.setColor(c);
		}
	}
}
