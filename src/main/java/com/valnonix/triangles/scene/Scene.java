package com.valnonix.triangles.scene;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Implemented by all scenes so that the {@link com.valnonix.triangles.scene.SceneManager}
 * can switch between them
 */
public interface Scene
{
    /**
     * Called when the scene is no longer the active scene
     */
    public void deactivate();

    /**
     * Called when the scene becomes the active scene, after the previous one was deactivated.
     * SceneManager also calls it once on every scene when it is built.
     */
    public void activate();

    /**
     * Called when the scene enters the foreground
     */
    public void show();

    /**
     * Called when the scene leaves the foreground
     */
    public void hide();

    /**
     * Render this scene and its contents
     */
    public void render(SpriteBatch spriteBatch, float parentAlpha);

    /**
     * {@link com.valnonix.triangles.scene.SceneManager} will pass touch and gesture events
     * to the current scene. The return values of these methods indicate whether the event
     * was handled
     */

    public boolean longPress(float x, float y);

    public boolean pan(float x, float y, float deltaX, float deltaY);

    public boolean touchDown(float x, float y, int pointer);

    public boolean touchUp(float x, float y, int pointer);

    public boolean tap(float x, float y, int count, int button);

    /**
     * Called for the back action. Returning true consumes it.
     */
    public boolean back();

    public boolean touchDragged(float x, float y, int pointer);

    public boolean panStop(float x, float y, int pointer, int button);

    public boolean fling(float velocityX, float velocityY, int button);
}
