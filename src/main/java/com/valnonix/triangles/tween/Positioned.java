package com.valnonix.triangles.tween;

/**
 * The properties ShapeAccessor reads and writes, chosen by tween type number.
 */
public interface Positioned {

    void setPosition(float x, float y);

    float getX();

    void setX(float x);

    float getY();

    void setY(float y);

    void setWidth(float width);

    void setHeight(float height);

    float getWidth();

    float getHeight();

}
