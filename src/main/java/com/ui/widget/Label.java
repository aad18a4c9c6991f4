/*
 * A text label drawn through a font cache, with successive letters coloured from a fixed
 * six-colour palette that wraps around. Setting position or alignment only marks the layout dirty.
 * draw runs relayout first, then applyAlpha recolours every letter, but only when the combined
 * alpha has changed. relayout zeroes lastAlpha so that after a move the colours are applied again.
 */
package com.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;

/**
 * Standard text label.
 * 
 * Cycles colors.
 * 
 */
public class Label {

	private BitmapFontCache fontCache;
	private String text;
	private HorizontalAlign horizontalAlign;
	private VerticalAlign verticalAlign;
	private GlyphLayout layout;

	private float x, y, textX, textY;
	/**
	 * alpha starts at 1. lastAlpha holds the combined alpha the letter colours were last set with.
	 */
	private float alpha, lastAlpha;

	private boolean visible;
	/**
	 * When set, the next draw recomputes the text origin from x, y and the alignments before
	 * drawing.
	 */
	private boolean dirty;

	/**
	 * These Color objects are shared by all letters. Their alpha is overwritten in place on each
	 * recolour.
	 */
	private final Color[] palette = new Color[] {
			new Color(0.51171875f, 0.2421875f, 0.6015625f, 1f),
			new Color(0.94921875f, 0.46875f, 0.171875f, 1f),
			new Color(0.9296875f, 0.30078125f, 0.37109375f, 1f),
			new Color(0.12109375f, 0.66015625f, 0.8671875f, 1f),
			new Color(0.51171875f, 0.73828125f, 0.203125f, 1f),
			new Color(0.94921875f, 0.76953125f, 0.1796875f, 1f) };

	public Label(float x, float y, BitmapFont font, String text) {
		visible = true;
		horizontalAlign = HorizontalAlign.Center;
		verticalAlign = VerticalAlign.Top;

		this.x = x;
		this.y = y;
		fontCache = new BitmapFontCache(font);
		this.text = text;
		// textX and textY are still 0 here. The real position comes from the first relayout during
		// draw.
		fontCache.setText(text, textX, textY);
		alpha = 1f;
		dirty = true;
	}

	public Label(BitmapFont font, String text) {
		visible = true;
		horizontalAlign = HorizontalAlign.Center;
		verticalAlign = VerticalAlign.Top;

		this.x = 0;
		this.y = 0;
		// A null font leaves fontCache null, so draw and relayout do nothing. The no-argument
		// constructor relies on this.
		if (font != null) {
			fontCache = new BitmapFontCache(font);
		}
		this.text = text;
		if (fontCache != null) {
			fontCache.setText(text, textX, textY);
		}
		alpha = 1f;
		dirty = true;
	}

	public Label() {
		this(null, "");
	}

	public void setX(float x){
		this.x = x;
		dirty = true;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
		this.horizontalAlign = horizontalAlign;
		dirty = true;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		if (visible && alpha > 0f && fontCache != null) {
			if (dirty) {
				relayout();
			}

			applyAlpha(parentAlpha);

			fontCache.draw(batch);
		}
	}

	//applies each color in the palette and steps along the text
	private void applyAlpha(float parentAlpha) {
		float finalAlpha = parentAlpha * alpha;

		// Comparing against lastAlpha skips the per-letter loop on frames where neither alpha nor
		// parentAlpha changed.
		if (finalAlpha != lastAlpha) {
			int paletteIndex = 0;

			// Letter i gets palette[i % 6]. For example, the eighth letter (i = 7) gets index 1.
			for (int i = 0; i < text.length(); i++) {
				Color letterColor = palette[paletteIndex];
				letterColor.a = finalAlpha;
				fontCache.setColors(letterColor, i, i + 1);

				paletteIndex++;
				if (paletteIndex >= palette.length) {
					paletteIndex = 0;
				}
			}
		}

		lastAlpha = finalAlpha;
	}

	//calculate the bounds of the entire text (all letters) and offset it in the cache
	private void relayout() {
		if (fontCache != null) {
			if (layout == null) {
				layout = new GlyphLayout(fontCache.getFont(), text);
			} else {
				layout.setText(fontCache.getFont(), text);
			}

			if (horizontalAlign == HorizontalAlign.Left) {
				textX = x;
			} else if (horizontalAlign == HorizontalAlign.Center) {
				// Center puts x at the text's middle: text 120 wide at x 200 starts at 140. Any
				// value other than Left or Center right-aligns on x.
				textX = x - (layout.width / 2);
			} else {
				textX = x - layout.width;
			}

			if (verticalAlign == VerticalAlign.Top) {
				textY = y;
			} else if (verticalAlign == VerticalAlign.Center) {
				// The absolute value of height is used, so its sign does not change the downward
				// shift.
				textY = y - Math.abs(layout.height / 2);
			} else {
				// Any vertical value other than Top or Center moves down by the full height. For
				// example, height 30 at y 100 gives 70.
				textY = y - Math.abs(layout.height);
			}

			fontCache.setPosition(textX, textY);

			//force redraw
			lastAlpha = 0f;

			// Cleared only inside the fontCache check, so a label without a font stays dirty.
			dirty = false;
		}
	}
}
