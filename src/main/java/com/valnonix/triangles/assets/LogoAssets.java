/*
 * Loads the logo texture synchronously through its own asset manager; load() must come before
 * getLogoTexture(), which caches the texture and sets linear filtering on first access.
 */
package com.valnonix.triangles.assets;

import com.badlogic.gdx.graphics.Texture;

public class LogoAssets {

	private final com.badlogic.gdx.assets.AssetManager assets;
	private Texture logoTexture;

	public LogoAssets() {
		assets = new com.badlogic.gdx.assets.AssetManager();
	}

	public void load() {
		assets.load("logo.png", Texture.class);
		// blocks until the logo is available
		assets.finishLoading();
	}

	/**
	 * Frees the loaded texture; the cached reference is not cleared.
	 */
	public void dispose() {
		assets.dispose();
	}

	public Texture getLogoTexture() {
		if (logoTexture == null) {
			logoTexture = assets.get("logo.png", Texture.class);
			logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		return logoTexture;
	}

}
