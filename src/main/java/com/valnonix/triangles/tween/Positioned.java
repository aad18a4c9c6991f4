/*
 * Exposes position, rotation and overlay offset so that ShapeAccessor can tween them.
 */
package com.valnonix.triangles.tween;

public interface Positioned {

    void setPosition(float x, float y);

    float getRotation();

    void setRotation(float rotation);

    float getOverlayOffsetY();

    void setOverlayOffsetY(float overlayOffsetY);

    void setY(float y);

    void setX(float x);

    float getY();

    float getX();

}
