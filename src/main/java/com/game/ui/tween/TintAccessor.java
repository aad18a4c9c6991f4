package com.game.ui.tween;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tween type 1 exposes a single value, read from the a field of target.getColor().
 */
public class TintAccessor implements aurelienribon.tweenengine.TweenAccessor<Sprite> {

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValue) {

		switch (tweenType) {
		case 1:
			returnValue[0] = target.getColor().a;
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case 1:
			// The first three arguments are always 1f, so only the last one follows the tween.
			target.setColor(1f, 1f, 1f, newValues[0]);
			break;
		}
	}
}
