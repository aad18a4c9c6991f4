/*
 * Icon button that can show a number, with its own icon, centred above the button. draw paints the
 * button first and then the label, once showValue has created it.
 */
package com.valnonix.triangles.ui.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LabeledIconButton extends IconButton {
	private ScoreLabel label;

	public LabeledIconButton(float x, float y, float w, TextureRegion up, TextureRegion down, TextureRegion disabled) {
		super(x, y, w, up, down, disabled);
	}

	public void showValue(BitmapFont font, TextureRegion icon, long value) {
		// The label is created on the first call and reused afterwards, with only font and icon
		// swapped in.
		if (label == null) {
			label = new ScoreLabel(font, icon);
		} else {
			label.setFont(font);
			label.setIcon(icon);
		}

		label.setValue(value);
		// Centred on the button and placed at its top edge plus 10. Example: a button at x 100 and
		// width 70 with a label width of 50 puts the label at x 110.
		label.setPosition(getX() + (getWidth() - label.getWidth()) / 2f, getY() + getHeight() + 10);
	}

	@Override
	public void draw(SpriteBatch batch, float alpha){
		super.draw(batch, alpha);
		if (label != null) {
			label.draw(batch, alpha);
		}
	}
}
