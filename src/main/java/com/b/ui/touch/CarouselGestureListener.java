/*
 * Adapts GestureDetector callbacks to a CarouselGestureTarget. Tap, long-press, pan and pan-stop
 * positions are multiplied by scaleX and scaleY, while fling velocities and pan deltas pass
 * through unscaled. Touch down, zoom and pinch return false and pinch stop does nothing, so those
 * gestures never reach the target.
 */
package com.b.ui.touch;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

/**
 * Forwards gesture events, scaled to the target's coordinates, to a gesture target.
 */
public class CarouselGestureListener implements GestureDetector.GestureListener {
    private float scaleX;
    private float scaleY;
    /**
     * Each forwarding call uses this without a null check, so it must be non-null before a tap,
     * long press, fling or pan arrives.
     */
    CarouselGestureTarget target;

    public CarouselGestureListener(float scaleX, float scaleY, CarouselGestureTarget target) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        this.target = target;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // False leaves touch-down unhandled, so in TouchSetup's multiplexer ArrowKeyHandler still
        // receives it.
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return target.onTap(scaleX(x), scaleY(y), count, button);
    }

    @Override
    public boolean longPress(float x, float y) {
        return target.onLongPress(scaleX(x), scaleY(y));
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return target.onFling(velocityX, velocityY, button);
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return target.onPan(scaleX(x), scaleY(y), deltaX, deltaY);
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return target.onPanStop(scaleX(x), scaleY(y), pointer, button);
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
        // nothing to do
    }

    /**
     * This multiplies rather than offsets: with scaleX 2, x 100 becomes 200.
     */
    private float scaleX(float screenX) {
        return screenX * scaleX;
    }

    private float scaleY(float screenY) {
        return screenY * scaleY;
    }
}
