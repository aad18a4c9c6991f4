/*
 * Draws one line of text anchored at a point, where the anchor is the left, center or right edge
 * horizontally and the top, middle or bottom vertically. Every setter that changes the text, font,
 * anchor or alignment reruns layout, which measures the text and stores the resulting top-left
 * draw position in drawX and drawY; draw only reads those. The color and alpha setters skip layout
 * because they do not change the geometry.
 */
package com.ui.widget;

import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Label2 {
	private boolean visible = true;
	
	private float x;
	private float y;
	/**
	 * Top-left corner handed to the font, derived by layout from x, y and the two alignments.
	 */
	private float drawX;
	private float drawY;
	private float alpha;
	
	private BitmapFont font;
	private String text;
	private com.badlogic.gdx.graphics.Color color;
	private boolean hasColor;
	
	private HorizontalAlign horizontalAlign = HorizontalAlign.Center;
	private VerticalAlign verticalAlign = VerticalAlign.Top;
	private GlyphLayout layout;
	private final com.badlogic.gdx.graphics.Color fontColorBefore = new com.badlogic.gdx.graphics.Color();
	
	public Label2(BitmapFont font, String text) {
		x = 0;
		y = 0;
		
		this.font = font;
		this.text = text;
		this.alpha = 1f;
		this.hasColor = false;
		
		// With a null font, as from the no-argument constructor, layout returns at once and
		// positioning waits until setFont is called.
		layout();
	}
	
	public Label2() {
		this(null, "");
	}
	
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		
		layout();
	}
	
	public void setX(float x) {
		this.x = x;
		
		layout();
	}
	
	public void setY(float y) {
		this.y = y;
		
		layout();
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public void setText(String text) {
		this.text = text;
		
		layout();
	}
	
	public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
		
		layout();
	}
	
	public void setVerticalAlign(VerticalAlign verticalAlign) {
		this.verticalAlign = verticalAlign;
		
		layout();
	}
	
	public void setFont(BitmapFont font) {
		this.font = font;
		
		layout();
	}
	
	public void setColor(com.badlogic.gdx.graphics.Color color) {
		this.color = color;
		this.hasColor = true;
	}
	
	public float getAlpha() {
		return this.alpha;
	}
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	public float getX() { 
		return this.x; 
	}
	
	public float getY() {
		return this.y;
	}
	
	/**
	 * Measures lazily if no layout exists yet, and still returns 0 while there is no font.
	 */
	public float getWidth() {
		if(layout == null)
			layout();
		return this.layout != null ? this.layout.width : 0;
	}
	
	public float getHeight() {
		if(layout == null)
			layout();
		return this.layout != null ? Math.abs(this.layout.height) : 0;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		if(!visible)
			return;
		
		if(this.alpha <= 0)
			return;
		
		if(font == null)
			return;
		
		com.badlogic.gdx.graphics.Color fontColor = fontColorBefore.set(font.getColor());
		float previousAlpha = fontColor.a;
		if(this.hasColor)
			font.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha);
		else
			font.setColor(fontColor.r, fontColor.g, fontColor.b, this.alpha * parentAlpha);
			
		// Draws at the precomputed corner, not at the anchor x and y.
		font.draw(batch, text, drawX, drawY);
		
		font.setColor(fontColor.r, fontColor.g, fontColor.b, previousAlpha);
	}
	
	private void layout() {
		if(font == null)
			return;
		
		if(layout == null)
			layout = new GlyphLayout(font, text);
		else
			layout.setText(font, text);
		
		// For example, Center with x 100 and text 40 wide gives drawX 80, and Right gives 60.
		if(horizontalAlign == HorizontalAlign.Left)
			drawX = x;
		else if(horizontalAlign == HorizontalAlign.Center)
			drawX = x - layout.width / 2.0f;
		else
			drawX = x - layout.width;
		
		// The font draws downward from drawY, so Center with y 50 and text 20 tall gives drawY 40,
		// and any other non-Top value gives 30, which puts the text's bottom at y.
		if(verticalAlign == VerticalAlign.Top)
			drawY = y;
		else if(verticalAlign == VerticalAlign.Center)
			drawY = y - Math.abs(layout.height / 2.0f);
		else
			drawY = y - Math.abs(layout.height);
	}
}
