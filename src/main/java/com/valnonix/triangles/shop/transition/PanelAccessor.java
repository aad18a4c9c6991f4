/*
 * Bridges the tween engine to ShopView positions. getValues copies the current x, y or both into
 * the array and returns how many values it wrote, or 0 for an unknown type. setValues pushes
 * tweened values back through the matching setter and ignores unknown types.
 */
package com.valnonix.triangles.shop.transition;

import aurelienribon.tweenengine.TweenAccessor;

// Tween types: 1 moves x, 2 moves y, 3 moves both.
public class PanelAccessor implements TweenAccessor<ShopView> {
	@Override
	public int getValues (ShopView target, int tweenType, float[] returnValues) {
		switch (tweenType) {
		case 1:
			returnValues[0] = target.getX();
			return 1;

		case 2:
			returnValues[0] = target.getY();
			return 1;

		case 3:
			returnValues[0] = target.getX();
			returnValues[1] = target.getY();
			return 2;

		default:
			return 0;
		}
	}

	@Override
	public void setValues (ShopView target, int tweenType, float[] newValues) {
		switch (tweenType) {
		case 1:
			target.setX(newValues[0]);
			break;

		case 2:
			target.setY(newValues[0]);
			break;

		case 3:
			target.setPosition(newValues[0], newValues[1]);
			break;
		}
	}
}
