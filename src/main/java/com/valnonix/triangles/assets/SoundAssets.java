/*
 * Loads six sound effects asynchronously through a private asset manager. load() queues all six
 * once, guarded by the loaded flag, and update() queues them if needed and advances loading,
 * returning true once every file is ready. Each getter fetches its sound on first call and caches
 * it, so getters belong after update() has returned true. unload() drops the caches and clears the
 * manager so a later update() starts over.
 */
package com.valnonix.triangles.assets;

import com.badlogic.gdx.Gdx;

public class SoundAssets {
	private com.badlogic.gdx.audio.Sound buttonClickSound;
	private com.badlogic.gdx.audio.Sound dropErrorSound;
	private com.badlogic.gdx.audio.Sound dropSuccessfulSound;
	private com.badlogic.gdx.audio.Sound mergeSound;
	private com.badlogic.gdx.audio.Sound wipeSound;
	private com.badlogic.gdx.audio.Sound gameOverSound;

	private final String buttonClickPath = "sfx_button_click.wav";
	private final String dropErrorPath = "sfx_drop_error.wav";
	private final String dropSuccessfulPath = "sfx_drop_successful.wav";
	private final String mergePath = "sfx_merge.wav";
	private final String wipePath = "sfx_wipe.wav";
	private final String gameOverPath = "sfx_game_over.wav";

	private final com.badlogic.gdx.assets.AssetManager assets;

	/**
	 * True from the moment files are queued, not when they finish loading; update() reports
	 * completion.
	 */
	private boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	public SoundAssets() {
		assets = new com.badlogic.gdx.assets.AssetManager();
	}

	public void load() {
		if (!loaded) {
			Gdx.app.log("fusion", "sound load");
			assets.load(buttonClickPath, com.badlogic.gdx.audio.Sound.class);
			assets.load(dropErrorPath, com.badlogic.gdx.audio.Sound.class);
			assets.load(dropSuccessfulPath, com.badlogic.gdx.audio.Sound.class);
			assets.load(mergePath, com.badlogic.gdx.audio.Sound.class);
			assets.load(wipePath, com.badlogic.gdx.audio.Sound.class);
			assets.load(gameOverPath, com.badlogic.gdx.audio.Sound.class);

			loaded = true;
		}
	}

	/**
	 * Returns false while files remain; each call writes a log line, so polling it every frame
	 * logs every frame.
	 */
	public boolean update() {
		if (!loaded)
			load();
		Gdx.app.log("fusion", "sound update");
		return assets.update();
	}

	/**
	 * The cached sounds are nulled because clearing the manager disposes them, and getters would
	 * otherwise keep returning the disposed instances.
	 */
	public void unload() {
		Gdx.app.log("fusion", "sound unload");
		buttonClickSound = null;
		dropErrorSound = null;
		dropSuccessfulSound = null;
		gameOverSound = null;
		mergeSound = null;
		wipeSound = null;

		assets.clear();

		loaded = false;
	}

	/**
	 * Frees all loaded sounds; unlike unload() it leaves the cached fields and the loaded flag
	 * set.
	 */
	public void dispose() {
		Gdx.app.log("Fusion-Triangles", "soundAssetManager.dispose");
		assets.dispose();
	}

	/**
	 * Getters throw from the manager if called before their sound has finished loading.
	 */
	public com.badlogic.gdx.audio.Sound getButtonClickSound() {
		if (buttonClickSound == null)
			buttonClickSound = assets.get(buttonClickPath, com.badlogic.gdx.audio.Sound.class);
		return buttonClickSound;
	}

	public com.badlogic.gdx.audio.Sound getDropErrorSound() {
		if (dropErrorSound == null)
			dropErrorSound = assets.get(dropErrorPath, com.badlogic.gdx.audio.Sound.class);
		return dropErrorSound;
	}

	public com.badlogic.gdx.audio.Sound getDropSuccessfulSound() {
		if (dropSuccessfulSound == null)
			dropSuccessfulSound = assets.get(dropSuccessfulPath, com.badlogic.gdx.audio.Sound.class);
		return dropSuccessfulSound;
	}

	public com.badlogic.gdx.audio.Sound getMergeSound() {
		if (mergeSound == null)
			mergeSound = assets.get(mergePath, com.badlogic.gdx.audio.Sound.class);
		return mergeSound;
	}

	public com.badlogic.gdx.audio.Sound getWipeSound() {
		if (wipeSound == null)
			wipeSound = assets.get(wipePath, com.badlogic.gdx.audio.Sound.class);
		return wipeSound;
	}

	public com.badlogic.gdx.audio.Sound getGameOverSound() {
		if (gameOverSound == null)
			gameOverSound = assets.get(gameOverPath, com.badlogic.gdx.audio.Sound.class);
		return gameOverSound;
	}
}
