/*
 * Maps four tween types onto a Label2: 1 is alpha, 2 is x and 3 is y, each with one value, and 4
 * sets x and y together through setPosition. getValues returns how many slots it filled. Unknown
 * types return 0 and are ignored by setValues.
 */
package com.game.ui.tween;

import com.ui.widget.Label2;

public class PositionAccessor implements aurelienribon.tweenengine.TweenAccessor<Label2> {

	@Override
	public int getValues(Label2 target, int tweenType, float[] returnValues) {

		switch (tweenType) {
		case 1: // alpha
			returnValues[0] = target.getAlpha();
			return 1;
		case 2: // x
			returnValues[0] = target.getX();
			return 1;
		case 3: // y
			returnValues[0] = target.getY();
			return 1;
		case 4: // position
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			return 2;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(Label2 target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case 1:
			target.setAlpha(newValues[0]);
			break;
		case 2:
			target.setX(newValues[0]);
			break;
		case 3:
			target.setY(newValues[0]);
			break;
		case 4:
			target.setPosition(newValues[0], newValues[1]);
			break;
		}
	}
}
