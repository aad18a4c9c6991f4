package com.valnonix.triangles.tween;

/**
 * Maps tween type numbers to Positioned properties: 1 is x, 2 is y, 3 is height, 4 is width, and 5
 * covers two values.
 */
public class ShapeAccessor implements aurelienribon.tweenengine.TweenAccessor<Positioned> {

    @Override
    public int getValues(Positioned target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.getX();
                return 1;
            case 2:
                returnValues[0] = target.getY();
                return 1;
            case 3:
                returnValues[0] = target.getHeight();
                return 1;
            case 4:
                returnValues[0] = target.getWidth();
                return 1;
            case 5:
                returnValues[0] = target.getHeight();
                returnValues[1] = target.getWidth();
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void setValues(Positioned target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                target.setX(newValues[0]);
                break;
            case 2:
                target.setY(newValues[0]);
                break;
            case 3:
                target.setHeight(newValues[0]);
                break;
            case 4:
                target.setWidth(newValues[0]);
                break;
            case 5:
                target.setPosition(newValues[0], newValues[1]);
            default:
        }
    }

}
