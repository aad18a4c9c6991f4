/*
 * Shows an animated counter with an icon to its left. setPosition stores the anchor, sets the
 * text's alignment and visibility, and lays out both parts. The value and speed setters pass
 * straight to the CounterLabel. layout runs only from setPosition, so the icon size and the text
 * offset follow the text height at that moment.
 */
package com.valnonix.triangles.ui.widget;

import aurelienribon.tweenengine.TweenManager;

import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ui.widget.CounterLabel;
import com.ui.widget.PatchPanel;

public class CaptionLabel {
	private float x, y;
	private float height;
	private float width;

	private CounterLabel text;
	private PatchPanel iconPanel;

	public CaptionLabel(TweenManager tweenManager, BitmapFont font, TextureRegion icon) {
		// The counter starts out showing 0.
		text = new CounterLabel(tweenManager, font, "0");
		iconPanel = new PatchPanel(icon);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;

		text.setVerticalAlign(VerticalAlign.Top);
		text.setHorizontalAlign(HorizontalAlign.Left);
		text.setVisible(true);
		iconPanel.setVisible(true);

		layout();
	}

	public float getY() {
		return y;
	}

	public float getHeight() {
		return height;
	}

	public void draw(SpriteBatch batch, float alpha) {
		// The text is drawn before the icon, so the icon is on top wherever the two overlap.
		text.draw(batch, alpha);
		iconPanel.draw(batch, alpha);
	}

	public void setCountSpeed(float value) {
		text.setCountSpeed(value);
	}

	public void setMaxDuration(float value) {
		text.setMaxDuration(value);
	}

	public void increment(long value) {
		// Forwards to the counter's increment(); setValueNow calls its setValueNow() instead.
		text.increment(value);
	}

	public void setFormat(String format) {
		text.setFormat(format);
	}

	public void setValueNow(long value) {
		text.setValueNow(value);	
	}

	private void layout() {
		height = text.getHeight();
		// Same geometry as ScoreLabel: icon width is height × 1.2121212, and the text sits 10
		// units to its right.
		float iconWidth = height * 1.2121212f;
		iconPanel.setBounds(x, y, iconWidth, height);
		text.setX(x + iconWidth + 10);
		text.setY(y);
		width = iconWidth + 10 + text.getWidth();
	}
}
