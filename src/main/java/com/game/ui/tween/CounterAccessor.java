/*
 * Lets the tween engine count a CounterLabel. Type 1 reads the value as a float and writes it back
 * cast to int, so 12.9 becomes 12. Other types are ignored.
 */
package com.game.ui.tween;

import com.ui.widget.CounterLabel;

public class CounterAccessor implements aurelienribon.tweenengine.TweenAccessor<CounterLabel> {
	@Override
	public int getValues(CounterLabel target, int tweenType, float[] returnValue) {

		switch (tweenType) {
		case 1:
			returnValue[0] = target.getValue();
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public void setValues(CounterLabel target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case 1:
			target.setValue((int) newValues[0]);
			break;
		}
	}
}
