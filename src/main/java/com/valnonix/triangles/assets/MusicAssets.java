package com.valnonix.triangles.assets;

import com.badlogic.gdx.f_2;

public class MusicAssets {
	private com.badlogic.gdx.b.a_2 music;

	private final com.badlogic.gdx.a.e assets;

	private final String musicPath = "Traditional_Japanese_Music.mp3";

	private boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	public MusicAssets() {
		assets = new com.badlogic.gdx.a.e();
	}

	/**
	 * Queues the track once; repeated calls do nothing until unload().
	 */
	public void load() {
		if (!loaded) {
			f_2.a.a("fusion", "music load");
			assets.b(musicPath, com.badlogic.gdx.b.a_2.class);

			loaded = true;
		}
	}

	public boolean update() {
		if (!loaded)
			load();
		f_2.a.a("fusion", "music update");
		return assets.a();
	}

	public void unload() {
		f_2.a.a("fusion", "music unload");
		music = null;

		assets.d();

		loaded = false;
	}

	public void dispose() {
		f_2.a.a("Fusion-Triangles", "musicAssetManager.dispose");
		assets.c();
	}

	/**
	 * Returns null while loaded is false. Once fetched, the track is cached until unload().
	 */
	public com.badlogic.gdx.b.a_2 getMusic() {
		if (music == null && loaded) {
			music = assets.a(musicPath, com.badlogic.gdx.b.a_2.class);
		}
		return music;
	}
}
