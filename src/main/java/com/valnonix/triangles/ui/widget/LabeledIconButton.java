package com.valnonix.triangles.ui.widget;

import com.badlogic.gdx.graphics.g2d.c;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.o;

/**
 * IconButton with an optional ScoreLabel, drawn after the button so it sits on top.
 */
public class LabeledIconButton extends IconButton {
	private ScoreLabel label;

	public LabeledIconButton(float x, float y, float w, o up, o down, o disabled) {
		super(x, y, w, up, down, disabled);
	}

	public void showValue(c batch, o font, long value) {
		// The label is created on the first call and reused afterwards, with only batch and font
		// swapped in.
		if (label == null) {
			label = new ScoreLabel(batch, font);
		} else {
			label.setBatch(batch);
			label.setFont(font);
		}

		label.setValue(value);
		label.setPosition(getX() + (getWidth() - label.getWidth()) / 2f, getY() + getHeight() + 10);
	}

	@Override
	public void draw(m batch, float alpha){
		super.draw(batch, alpha);
		if (label != null) {
			label.draw(batch, alpha);
		}
	}
}
