/*
 * Every change to font, icon, position, alignment or value reruns layout, so width always matches
 * the current text. LabeledIconButton and ToggleButton read that width to centre the label.
 */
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
 * A number with an icon on its left. The alignment decides whether x is the left edge,
 * the centre or the right edge of the whole label.
 */
public class ScoreLabel {
	private static final String FORMAT = "%d";
	private float x, y;
	private float height;
	private float width;
	private HorizontalAlign alignment = HorizontalAlign.Left;
	
	private Label2 text;
	private PatchPanel iconPanel;

	public ScoreLabel(BitmapFont font, TextureRegion icon) {
		text = new Label2(font, "0");
		iconPanel = new PatchPanel(icon);
	}

	public void setFont(BitmapFont font) {
		text.setFont(font);
		layout();
	}

	public void setIcon(TextureRegion icon) {
		iconPanel.setPatch(icon);
		layout();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;

		// The text's own alignment stays top-left; layout applies the chosen alignment by moving
		// px.
		text.setVerticalAlign(VerticalAlign.Top);
		text.setHorizontalAlign(HorizontalAlign.Left);
		text.setVisible(true);
		iconPanel.setVisible(true);

		layout();
	}

	public void setAlignment(HorizontalAlign alignment) {
		this.alignment = alignment;
		layout();
	}

	public void setValue(long value) {
		// Locale.US keeps the digits the same whatever the device locale is.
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
		iconPanel.draw(batch, alpha);
	}

	private void layout() {
		float px;
		float py;
		float iconWidth;

		height = text.getHeight();
		// Icon width is height × 1.2121212, e.g. height 33 gives 40. The text starts 10 units
		// after the icon.
		iconWidth = 1.2121212f * height;
		// Width is computed before px because the centre and right alignments need it.
		width = iconWidth + 10 + text.getWidth();

		if (alignment == HorizontalAlign.Left) {
			px = x;
		} else if (alignment == HorizontalAlign.Center) {
			// Example: x 200 and width 90 put the icon at 155 for Center and at 110 for Right.
			px = x - width / 2f;
		} else {
			px = x - width;
		}
		py = y;

		iconPanel.setBounds(px, py, iconWidth, height);

		text.setX(px + iconWidth + 10);
		text.setY(py);
	}
}
