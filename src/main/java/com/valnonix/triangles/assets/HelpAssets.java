package com.valnonix.triangles.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * Has its own asset store for the help atlas and text bundle. The region and bundle fields cache lookups
 * until unload() clears them.
 */
public class HelpAssets {
	private final com.badlogic.gdx.assets.AssetManager assets;

	private I18NBundle bundle;

	private TextureAtlas.AtlasRegion dropImage;
	private TextureAtlas.AtlasRegion rotateImage;
	private TextureAtlas.AtlasRegion flipImage;
	private TextureAtlas.AtlasRegion mergeImage;
	private TextureAtlas.AtlasRegion binButton;
	private TextureAtlas.AtlasRegion undoButton;
	private TextureAtlas.AtlasRegion wipeButton;

	private final String atlasPath = "help.atlas";

	private boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	public HelpAssets() {
		assets = new com.badlogic.gdx.assets.AssetManager();
	}

	/**
	 * Guarded by loaded, so repeated calls queue the atlas and bundle only once until unload()
	 * clears the flag.
	 */
	public void load() {
		if (!loaded) {
			assets.load(atlasPath, TextureAtlas.class);

			assets.load("help", I18NBundle.class);

			loaded = true;
		}
	}

	/**
	 * Callers may poll this alone; the first call queues the assets when load() has not run.
	 */
	public boolean update() {
		if (!loaded)
			load();
		return assets.update();
	}

	/**
	 * The cached regions and bundle are dropped before the store is cleared, so getters fetch them
	 * again after the next load.
	 */
	public void unload() {
		dropImage = null;
		rotateImage = null;
		flipImage = null;
		mergeImage = null;

		binButton = null;
		wipeButton = null;
		undoButton = null;

		bundle = null;

		assets.clear();

		loaded = false;
	}

	public void dispose() {
		Gdx.app.log("Fusion-Triangles", "helpAssetManager.dispose");
		assets.dispose();
	}

	public I18NBundle getBundle() {
		if (bundle == null)
			bundle = assets.get("help", I18NBundle.class);
		return bundle;
	}

	/**
	 * flip(false, true) is applied only on first fetch, because later calls return the cached region
	 * until unload(). The other region getters work the same way.
	 */
	public TextureAtlas.AtlasRegion getDropImage() {
		if (dropImage == null) {
			dropImage = assets.get(atlasPath, TextureAtlas.class).findRegion("drop_image");
			dropImage.flip(false, true);
		}
		return dropImage;
	}

	public TextureAtlas.AtlasRegion getMergeImage() {
		if (mergeImage == null) {
			mergeImage = assets.get(atlasPath, TextureAtlas.class).findRegion("merge_image");
			mergeImage.flip(false, true);
		}
		return mergeImage;
	}

	public TextureAtlas.AtlasRegion getRotateImage() {
		if (rotateImage == null) {
			rotateImage = assets.get(atlasPath, TextureAtlas.class).findRegion("rotate_image");
			rotateImage.flip(false, true);
		}
		return rotateImage;
	}

	public TextureAtlas.AtlasRegion getFlipImage() {
		if (flipImage == null) {
			flipImage = assets.get(atlasPath, TextureAtlas.class).findRegion("flip_image");
			flipImage.flip(false, true);
		}
		return flipImage;
	}

	public TextureAtlas.AtlasRegion getBinButton() {
		if (binButton == null) {
			binButton = assets.get(atlasPath, TextureAtlas.class).findRegion("bin_button");
			binButton.flip(false, true);
		}
		return binButton;
	}

	public TextureAtlas.AtlasRegion getUndoButton() {
		if (undoButton == null) {
			undoButton = assets.get(atlasPath, TextureAtlas.class).findRegion("undo_button");
			undoButton.flip(false, true);
		}
		return undoButton;
	}

	public TextureAtlas.AtlasRegion getWipeButton() {
		if (wipeButton == null) {
			wipeButton = assets.get(atlasPath, TextureAtlas.class).findRegion("wipe_button");
			wipeButton.flip(false, true);
		}
		return wipeButton;
	}

}
