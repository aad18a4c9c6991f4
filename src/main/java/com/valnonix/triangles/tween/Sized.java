/*
 * Exposes position and scale so that BoxAccessor can tween them.
 */
package com.valnonix.triangles.tween;

public interface Sized {

    void setX(float x);

    void setPosition(float x, float y);

    void setY(float y);

    void setScale(float scaleX, float scaleY);

    float getX();

    float getY();

    float getScaleX();

    float getScaleY();

}
