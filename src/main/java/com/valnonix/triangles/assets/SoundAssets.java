package com.valnonix.triangles.assets;

import com.badlogic.gdx.f_2;

/**
 * Six effects, each with its own path and cached field. They share one store and are queued and
 * cleared together.
 */
public class SoundAssets {
	private com.badlogic.gdx.b.b_2 buttonClickSound;
	private com.badlogic.gdx.b.b_2 dropErrorSound;
	private com.badlogic.gdx.b.b_2 dropSuccessfulSound;
	private com.badlogic.gdx.b.b_2 mergeSound;
	private com.badlogic.gdx.b.b_2 wipeSound;
	private com.badlogic.gdx.b.b_2 gameOverSound;

	private final String buttonClickPath = "sfx_button_click.wav";
	private final String dropErrorPath = "sfx_drop_error.wav";
	private final String dropSuccessfulPath = "sfx_drop_successful.wav";
	private final String mergePath = "sfx_merge.wav";
	private final String wipePath = "sfx_wipe.wav";
	private final String gameOverPath = "sfx_game_over.wav";

	private final com.badlogic.gdx.a.e assets;

	private boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	public SoundAssets() {
		assets = new com.badlogic.gdx.a.e();
	}

	/**
	 * Guarded by loaded, so all six paths are queued once per load cycle.
	 */
	public void load() {
		if (!loaded) {
			f_2.a.a("fusion", "sound load");
			assets.b(buttonClickPath, com.badlogic.gdx.b.b_2.class);
			assets.b(dropErrorPath, com.badlogic.gdx.b.b_2.class);
			assets.b(dropSuccessfulPath, com.badlogic.gdx.b.b_2.class);
			assets.b(mergePath, com.badlogic.gdx.b.b_2.class);
			assets.b(wipePath, com.badlogic.gdx.b.b_2.class);
			assets.b(gameOverPath, com.badlogic.gdx.b.b_2.class);

			loaded = true;
		}
	}

	/**
	 * May be polled without calling load() first; the first call queues the sounds.
	 */
	public boolean update() {
		if (!loaded)
			load();
		f_2.a.a("fusion", "sound update");
		return assets.a();
	}

	/**
	 * All six cached sounds must be nulled here. Otherwise a field would keep returning the old
	 * object after the store is cleared and reloaded.
	 */
	public void unload() {
		f_2.a.a("fusion", "sound unload");
		buttonClickSound = null;
		dropErrorSound = null;
		dropSuccessfulSound = null;
		gameOverSound = null;
		mergeSound = null;
		wipeSound = null;

		assets.d();

		loaded = false;
	}

	public void dispose() {
		f_2.a.a("Fusion-Triangles", "soundAssetManager.dispose");
		assets.c();
	}

	/**
	 * Fetched on first request and cached. A null result is fetched again on the next call.
	 */
	public com.badlogic.gdx.b.b_2 getButtonClickSound() {
		if (buttonClickSound == null)
			buttonClickSound = assets.a(buttonClickPath, com.badlogic.gdx.b.b_2.class);
		return buttonClickSound;
	}

	public com.badlogic.gdx.b.b_2 getDropErrorSound() {
		if (dropErrorSound == null)
			dropErrorSound = assets.a(dropErrorPath, com.badlogic.gdx.b.b_2.class);
		return dropErrorSound;
	}

	public com.badlogic.gdx.b.b_2 getDropSuccessfulSound() {
		if (dropSuccessfulSound == null)
			dropSuccessfulSound = assets.a(dropSuccessfulPath, com.badlogic.gdx.b.b_2.class);
		return dropSuccessfulSound;
	}

	public com.badlogic.gdx.b.b_2 getMergeSound() {
		if (mergeSound == null)
			mergeSound = assets.a(mergePath, com.badlogic.gdx.b.b_2.class);
		return mergeSound;
	}

	public com.badlogic.gdx.b.b_2 getWipeSound() {
		if (wipeSound == null)
			wipeSound = assets.a(wipePath, com.badlogic.gdx.b.b_2.class);
		return wipeSound;
	}

	public com.badlogic.gdx.b.b_2 getGameOverSound() {
		if (gameOverSound == null)
			gameOverSound = assets.a(gameOverPath, com.badlogic.gdx.b.b_2.class);
		return gameOverSound;
	}
}
