/*
 * Lets the tween engine animate the x coordinate of an ItemTransition. Tween type 1 reads and
 * writes one value through getX and setX. Any other type reports zero values and is ignored on
 * write.
 */
package com.game.ui.tween;

import com.b.ui.carousel.ItemTransition;

/**
 * Tween accessor for {@link ItemTransition}.
 */
public class AlphaAccessor implements aurelienribon.tweenengine.TweenAccessor<ItemTransition> {
	@Override
	public int getValues(ItemTransition target, int tweenType, float[] returnValue) {

		switch (tweenType) {
		case 1:
			returnValue[0] = target.getX();
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(ItemTransition target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case 1:
			target.setX(newValues[0]);
			break;
		}
	}
}
