/*
 * Reads and writes a Positioned target's rotation, overlay offset and position for the tween
 * engine. getValues returns the number of slots it filled: 1 or 2, or 0 for an unknown type.
 * setValues applies the same slots.
 */
package com.valnonix.triangles.tween;

/**
 * Maps tween type numbers to Positioned properties: 1 is the rotation, 2 the overlay offset, 3 is x, 4
 * is y, and 5 covers both x and y.
 */
public class ShapeAccessor implements aurelienribon.tweenengine.TweenAccessor<Positioned> {

    @Override
    public int getValues(Positioned target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getRotation();
                return 1;
            case 2:
                returnValues[0] = target.getOverlayOffsetY();
                return 1;
            case 3:
                returnValues[0] = target.getX();
                return 1;
            case 4:
                returnValues[0] = target.getY();
                return 1;
            case 5:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                // Slot 0 holds x and slot 1 holds y, the order in which setValues passes them to
                // setPosition.
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Positioned target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                target.setRotation(newValues[0]);
                break;
            case 2:
                target.setOverlayOffsetY(newValues[0]);
                break;
            case 3:
                target.setX(newValues[0]);
                break;
            case 4:
                target.setY(newValues[0]);
                break;
            case 5:
                // Case 5 has no break and runs into the empty default, so setPosition is the only
                // effect.
                target.setPosition(newValues[0], newValues[1]);
            default:
        }
    }

}
