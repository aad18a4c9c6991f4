package com.valnonix.triangles.ui.widget;

import aurelienribon.tweenengine.TweenManager;

import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ui.widget.CounterLabel;
import com.ui.widget.PatchPanel;

/**
 * Like ScoreLabel, but always left-aligned at x and backed by a CounterLabel.
 */
public class CaptionLabel {
	private float x, y;
	private float height;
	private float width;

	private CounterLabel text;
	private PatchPanel background;

	public CaptionLabel(TweenManager cells, BitmapFont batch, TextureRegion font) {
		text = new CounterLabel(cells, batch, "0");
		background = new PatchPanel(font);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;

		text.setVerticalAlign(VerticalAlign.Top);
		text.setHorizontalAlign(HorizontalAlign.Left);
		text.setVisible(true);
		background.setVisible(true);

		// Only setPosition calls layout(), so height stays as measured at the last setPosition.
		layout();
	}

	public float getY() {
		return y;
	}

	public float getHeight() {
		return height;
	}

	public void draw(SpriteBatch batch, float alpha) {
		text.draw(batch, alpha);
		background.draw(batch, alpha);
	}

	public void setFontScale(float value) {
		text.setCountSpeed(value);
	}

	public void setMaxWidth(float value) {
		text.setMaxDuration(value);
	}

	public void setNumber(long value) {
		// Forwards to increment(); setPaddedNumber calls setValueNow() instead.
		text.increment(value);
	}

	public void setText(String text) {
		this.text.setFormat(text);
	}

	public void setPaddedNumber(long value) {
		text.setValueNow(value);	
	}

	private void layout() {
		height = text.getHeight();
		// Same geometry as ScoreLabel: patch width is height × 1.2121212, and the text sits 10
		// units to its right.
		float pd = height * 1.2121212f;
		background.setBounds(x, y, pd, height);
		text.setX(x + pd + 10);
		text.setY(y);
		width = pd + 10 + text.getWidth();
	}
}
