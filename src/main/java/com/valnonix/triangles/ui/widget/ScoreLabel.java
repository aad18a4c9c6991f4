package com.valnonix.triangles.ui.widget;

import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ui.widget.Label2;
import com.ui.widget.PatchPanel;

import java.util.Locale;

/**
 * A number with a background patch on its left. The alignment decides whether x is the left edge,
 * the centre or the right edge of the whole label.
 */
public class ScoreLabel {
	private static final String FORMAT = "%d";
	private float x, y;
	private float height;
	private float width;
	private HorizontalAlign alignment = HorizontalAlign.Left;
	
	private Label2 text;
	private PatchPanel background;

	public ScoreLabel(BitmapFont batch, TextureRegion font) {
		text = new Label2(batch, "0");
		background = new PatchPanel(font);
	}

	public void setBatch(BitmapFont batch) {
		text.setFont(batch);
		// Every setter calls layout(), so width and bounds follow the current text size.
		layout();
	}

	public void setFont(TextureRegion font) {
		background.setPatch(font);
		layout();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;

		text.setVerticalAlign(VerticalAlign.Top);
		text.setHorizontalAlign(HorizontalAlign.Left);
		text.setVisible(true);
		background.setVisible(true);

		layout();
	}

	public void setAlignment(HorizontalAlign alignment) {
		this.alignment = alignment;
		layout();
	}

	public void setValue(long value) {
		// Locale.US keeps the digits the same whatever the device locale.
		text.setText(String.format(Locale.US, FORMAT, value));
		layout();
	}

	public float getY() {
		return y;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public void draw(SpriteBatch batch, float alpha) {
		text.draw(batch, alpha);
		background.draw(batch, alpha);
	}

	private void layout() {
		float px;
		float py;
		float pd;

		height = text.getHeight();
		// Patch width is height × 1.2121212, e.g. height 33 gives 40. The text starts 10 units
		// after the patch.
		pd = 1.2121212f * height;
		width = pd + 10 + text.getWidth();

		if (alignment == HorizontalAlign.Left) {
			px = x;
		} else if (alignment == HorizontalAlign.Center) {
			px = x - width / 2f;
		} else {
			px = x - width;
		}
		py = y;

		background.setBounds(px, py, pd, height);

		text.setX(px + pd + 10);
		text.setY(py);
	}
}
