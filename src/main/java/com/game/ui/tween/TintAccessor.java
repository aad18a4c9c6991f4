package com.game.ui.tween;

import com.badlogic.gdx.graphics.g2d.l;

/**
 * Tween type 1 exposes a single value, read from the L field of target.h().
 */
public class TintAccessor implements a.a.e<l> {

	@Override
	public int a(l target, int tweenType, float[] returnValue) {

		switch (tweenType) {
		case 1:
			returnValue[0] = target.h().L;
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void b(l target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case 1:
			// The first three arguments are always 1f, so only the last one follows the tween.
			target.b(1f, 1f, 1f, newValues[0]);
			break;
		}
	}
}
