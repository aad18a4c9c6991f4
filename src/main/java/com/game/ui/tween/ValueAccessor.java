/*
 * Lets the tween engine fade a PatchPanel. Type 1 reads and writes its alpha as a single value.
 * Other types yield zero values and leave the panel unchanged.
 */
package com.game.ui.tween;

import com.ui.widget.PatchPanel;

public class ValueAccessor implements aurelienribon.tweenengine.TweenAccessor<PatchPanel> {

	
	@Override
	public int getValues(PatchPanel target, int tweenType, float[] returnValues) {

		switch (tweenType) {
		case 1:
			returnValues[0] = target.getAlpha();
			return 1;
			
		default:
			return 0;
		}
	}

	@Override
	public void setValues(PatchPanel target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case 1:
			target.setAlpha(newValues[0]);
			break;
		}
	}
}
