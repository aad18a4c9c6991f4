/*
 * Loads one music track asynchronously through its own asset manager: load() queues it once,
 * update() advances loading until it returns true, and getMusic() caches the track. unload()
 * clears the cache and manager so the next update() queues it again.
 */
package com.valnonix.triangles.assets;

import com.badlogic.gdx.Gdx;

public class MusicAssets {
	private com.badlogic.gdx.audio.Music music;

	private final com.badlogic.gdx.assets.AssetManager assets;

	private final String musicPath = "Traditional_Japanese_Music.mp3";

	private boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	public MusicAssets() {
		assets = new com.badlogic.gdx.assets.AssetManager();
	}

	public void load() {
		if (!loaded) {
			Gdx.app.log("fusion", "music load");
			assets.load(musicPath, com.badlogic.gdx.audio.Music.class);

			loaded = true;
		}
	}

	public boolean update() {
		if (!loaded)
			load();
		Gdx.app.log("fusion", "music update");
		return assets.update();
	}

	public void unload() {
		Gdx.app.log("fusion", "music unload");
		music = null;

		assets.clear();

		loaded = false;
	}

	public void dispose() {
		Gdx.app.log("Fusion-Triangles", "musicAssetManager.dispose");
		assets.dispose();
	}

	public com.badlogic.gdx.audio.Music getMusic() {
		// Gives null before load(); afterwards the manager's get only succeeds once update() has
		// returned true.
		if (music == null && loaded) {
			music = assets.get(musicPath, com.badlogic.gdx.audio.Music.class);
		}
		return music;
	}
}
