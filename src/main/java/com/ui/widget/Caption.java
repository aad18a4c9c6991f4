/*
 * Draws a single string with a BitmapFont at a fixed point, wrapped and horizontally aligned
 * within a wrap width. The setters only store values. draw temporarily sets the font's color,
 * either to an explicit color or to the font's own color at the caption's alpha, and then puts the
 * original alpha back so the shared font is left as it was. A cached GlyphLayout is rebuilt from
 * the current settings whenever the text height is asked for and on every drawn frame.
 */
package com.ui.widget;

import com.b.ui.HorizontalAlign;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

public class Caption {
	private boolean visible = true;
	
	private float x;
	private float y;
	private float alpha;
	private float wrapWidth;
	
	private int alignFlags;
	
	private BitmapFont font;
	private String text;
	private com.badlogic.gdx.graphics.Color color;
	private boolean useColor;
	
	private HorizontalAlign horizontalAlign = HorizontalAlign.Center;
	private GlyphLayout layout;
	/**
	 * Scratch copy of the font color, reused by every draw so no Color is allocated per frame.
	 */
	private final com.badlogic.gdx.graphics.Color fontColorBefore = new com.badlogic.gdx.graphics.Color();
	
	public Caption(BitmapFont font, String text) {
		this.x = 0;
		this.y = 0;
		this.wrapWidth = 0;
		
		this.font = font;
		this.text = text;
		// Align.center matches the default Center alignment.
		this.alignFlags = Align.center;
		this.alpha = 1.0f;
		this.useColor = false;
	}
	
	public Caption() {
		this(null, "");
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public void setY(float y) {
		this.y = y;
	}
	
	public float getY() {
		return this.y;
	}
	
	/**
	 * Lays out again first, so the height reflects the latest text, font and wrap width.
	 */
	public float getTextHeight() {
		this.layout();
		return Math.abs(this.layout.height);
	}
	
	public void setWrapWidth(float width) {
		this.wrapWidth = width;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
		
		// alignment flags passed to the font: left, right or center
		if(this.horizontalAlign == HorizontalAlign.Left)
			this.alignFlags = Align.left;
		else if(this.horizontalAlign == HorizontalAlign.Right)
			this.alignFlags = Align.right;
		else
			this.alignFlags = Align.center;
	}
	
	public void setFont(BitmapFont font) {
		this.font = font;
	}
	
	/**
	 * After this, draw uses this color's own alpha times parentAlpha instead of the caption's
	 * alpha.
	 */
	public void setColor(com.badlogic.gdx.graphics.Color color) {
		this.color = color;
		this.useColor = true;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(!this.visible)
			return;
		
		if(this.alpha <= 0)
			return;
		
		// The font's color is copied before it is overridden; previousAlpha is what the final
		// setColor restores.
		com.badlogic.gdx.graphics.Color fontColor = fontColorBefore.set(this.font.getColor());
		float previousAlpha = fontColor.a;
		if(this.useColor) {
			this.font.setColor(this.color.r, this.color.g, this.color.b, 
				this.color.a * parentAlpha);
		} else {
			this.font.setColor(fontColor.r, fontColor.g, fontColor.b, this.alpha * parentAlpha);
		}
			
		this.layout();
		
		// With wrapping on, the text is aligned inside the span from x to x + wrapWidth according
		// to alignFlags.
		this.font.draw(batch, this.text, this.x, this.y, 
			this.wrapWidth, this.alignFlags, 
			true);
		
		// Puts the font's alpha back so later users of the same font are not faded by this
		// caption.
		this.font.setColor(fontColor.r, fontColor.g, fontColor.b, previousAlpha);
	}
	
	private void layout() {
		// After the first call the GlyphLayout is reused instead of being allocated again each
		// frame.
		if(this.layout == null)
			this.layout = new GlyphLayout(this.font, 
				this.text, this.font.getColor(), 
				this.wrapWidth, this.alignFlags, true);
		else
			this.layout.setText(this.font, 
				this.text, this.font.getColor(), 
				this.wrapWidth, this.alignFlags, true);
	}
}
