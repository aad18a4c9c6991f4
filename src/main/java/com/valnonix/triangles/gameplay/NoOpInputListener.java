/*
 * Implements every Scene callback as a no-op: each input method returns false, reporting the event
 * as not handled, and render and the lifecycle methods do nothing.
 */
package com.valnonix.triangles.gameplay;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.scene.Scene;

public class NoOpInputListener implements Scene {
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return false;
    }

    @Override
    public boolean touchDragged(float x, float y, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(float x, float y, int pointer) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    /**
     * Draws nothing, so this scene adds no content of its own to the frame.
     */
    @Override
    public void render(final SpriteBatch batch, final float parentAlpha) {

    }

    @Override
    public void activate() {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean panStop(final float x, final float y, final int pointer, final int button) {
        return false;
    }

    @Override
    public boolean tap(final float x, final float y, final int count, final int button) {
        return false;
    }

    @Override
    public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
        return false;
    }

    @Override
    public boolean longPress(final float x, final float y) {
        return false;
    }

    /**
     * Returning false reports the back press as not consumed, so the caller decides what happens
     * next.
     */
    @Override
    public boolean back() {
        return false;
    }
}
