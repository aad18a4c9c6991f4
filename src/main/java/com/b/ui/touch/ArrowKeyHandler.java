/*
 * Adapts libGDX input events for a CarouselGestureTarget. Touch down, up and drag positions are
 * multiplied by scaleX and scaleY and passed on with their pointer, while the mouse button is
 * dropped. Key down and up reach the target only for the left, right and back keys. A null target,
 * or any other key, returns false so the event counts as unhandled.
 */
package com.b.ui.touch;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

/**
 * Forwards scaled touch input and the left, right and back keys to a gesture target.
 */
public class ArrowKeyHandler extends InputAdapter {
    /**
     * These are multipliers: a scaleX of 0.5 maps screen x 800 to 400.
     */
    private float scaleX;
    private float scaleY;
    CarouselGestureTarget target;

    public ArrowKeyHandler(float scaleX, float scaleY, CarouselGestureTarget target) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        this.target = target;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (target != null) {
            // The target's own result is returned, telling the multiplexer whether the touch was
            // consumed.
            return target.onTouchDown(scaleX(screenX), scaleY(screenY), pointer);
        }

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (target != null) {
            return target.onTouchUp(scaleX(screenX), scaleY(screenY), pointer);
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (target != null) {
            return target.onTouchDragged(scaleX(screenX), scaleY(screenY), pointer);
        }

        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        if (target != null && (keycode == Keys.LEFT || keycode == Keys.RIGHT || keycode == Keys.BACK)) {
            return target.onKeyDown(keycode);
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (target != null && (keycode == Keys.LEFT || keycode == Keys.RIGHT || keycode == Keys.BACK)) {
            return target.onKeyUp(keycode);
        }

        return false;
    }

    /**
     * Integer screen coordinates are widened to float by this call.
     */
    private float scaleX(float screenX) {
        return screenX * scaleX;
    }

    private float scaleY(float screenY) {
        return screenY * scaleY;
    }
}
