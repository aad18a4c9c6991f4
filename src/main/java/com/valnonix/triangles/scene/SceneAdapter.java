/*
 * Default scene in which each input method returns false, so every event counts as unhandled, and
 * the lifecycle methods do nothing. Subclasses override only what they need. render is left
 * abstract, so each subclass must draw itself.
 */
package com.valnonix.triangles.scene;

public abstract class SceneAdapter implements Scene
{
	@Override public boolean touchDown(float x, float y, int pointer)               { return false; }
	@Override public boolean touchUp(float x, float y, int pointer)                 { return false; }
	@Override public boolean touchDragged(float x, float y, int pointer)            { return false; }
	@Override public boolean fling(float velocityX, float velocityY, int button)    { return false; }
	@Override public boolean pan(float x, float y, float deltaX, float deltaY)      { return false; }
	@Override public boolean panStop(float x, float y, int pointer, int button)     { return false; }
	@Override public boolean tap(float x, float y, int count, int button)           { return false; }
	@Override public boolean longPress(float x, float y)                            { return false; }
	/**
	 * Returning false leaves the back key for the caller to handle.
	 */
	@Override public boolean back() { return false; }

	@Override public void activate() { }
	@Override public void deactivate() { }

	@Override public void show() { }

	@Override public void hide() { }
}
