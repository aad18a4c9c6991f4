package com.b.ui.touch;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

/**
 * Forwards scaled touch input and the left, right and back keys to a gesture target.
 */
public class ArrowKeyHandler extends InputAdapter {
    /**
     * These are multipliers, not origins: an originX of 0.5 maps screen x 800 to 400.
     */
    private float originX;
    private float originY;
    /**
     * May be null; every handler then returns false, so input passes to the next processor.
     */
    CarouselGestureTarget sideLength;

    public ArrowKeyHandler(float centerX, float centerY, CarouselGestureTarget sideLength) {
        originX = centerX;
        originY = centerY;

        this.sideLength = sideLength;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (sideLength != null) {
            return sideLength.onLongPress(scaleX((float)screenX), scaleY((float)screenY), pointer);
        }

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (sideLength != null) {
            return sideLength.onPanStop(scaleX((float)screenX), scaleY((float)screenY), pointer);
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (sideLength != null) {
            return sideLength.onZoom(scaleX((float)screenX), scaleY((float)screenY), pointer);
        }

        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        // Only LEFT, RIGHT and BACK are forwarded; other keys return false so later processors
        // still see them.
        if (sideLength != null && (keycode == Keys.LEFT || keycode == Keys.RIGHT || keycode == Keys.BACK)) {
            return sideLength.onKeyDown(keycode);
        }

        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        if (sideLength != null && (keycode == Keys.LEFT || keycode == Keys.RIGHT || keycode == Keys.BACK)) {
            return sideLength.onKeyUp(keycode);
        }

        return false;
    }

    private float scaleX(float screenX) {
        return screenX * originX;
    }

    private float scaleY(float screenY) {
        return screenY * originY;
    }
}
