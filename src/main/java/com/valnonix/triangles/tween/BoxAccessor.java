/*
 * Lets the tween engine read and write a Sized target's position and scale by type number.
 * getValues fills returnValues and returns how many slots it wrote. setValues writes the same
 * slots back in the same order.
 */
package com.valnonix.triangles.tween;

/**
 * Type numbers: 1 is x, 2 is y, 3 sets x and y together through setPosition, and 4 sets the scale
 * through setScale.
 */
public class BoxAccessor implements aurelienribon.tweenengine.TweenAccessor<Sized> {

    @Override
    public int getValues(Sized target, int tweenType, float[] returnValues) {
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
                // Slot 0 holds x and slot 1 holds y, so one tween moves both together.
                return 2;
            case 4:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                return 2;
            // An unknown type reports zero values.
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Sized target, int tweenType, float[] newValues) {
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
            case 4:
                target.setScale(newValues[0], newValues[1]);
                break;
            // An unknown type changes nothing.
            default:
        }
    }

}
