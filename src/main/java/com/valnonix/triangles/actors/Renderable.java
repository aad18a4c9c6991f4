/*
 * Pooled actor contract: assets attached on obtain, reset before free, drawn through a
 * SpriteBatch.
 */
package com.valnonix.triangles.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;

public interface Renderable {
	public void attach(GameAssets assets);
	public void reset();
	public void draw(SpriteBatch batch, float parentAlpha);
}
