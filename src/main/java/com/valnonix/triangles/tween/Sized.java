package com.valnonix.triangles.tween;

/**
 * The properties BoxAccessor reads and writes, chosen by tween type number.
 */
public interface Sized {

    void setX(float x);

    void setPosition(float x, float y);

    void setY(float y);

    void setSize(float width, float height);

    float getX();

    float getY();

    float getWidth();

    float getHeight();

}
