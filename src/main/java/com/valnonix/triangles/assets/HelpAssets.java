package com.valnonix.triangles.assets;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.utils.i;

/**
 * Has its own asset store for the help atlas and skin. The region and skin fields cache lookups
 * until unload() clears them.
 */
public class HelpAssets {
	private final com.badlogic.gdx.a.e assets;

	private i skin;

	private n.a_2 dropImage;
	private n.a_2 rotateImage;
	private n.a_2 flipImage;
	private n.a_2 mergeImage;
	private n.a_2 binButton;
	private n.a_2 undoButton;
	private n.a_2 wipeButton;

	private final String atlasPath = "help.atlas";

	private boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	public HelpAssets() {
		assets = new com.badlogic.gdx.a.e();
	}

	/**
	 * Guarded by loaded, so repeated calls queue the atlas and skin only once until unload()
	 * clears the flag.
	 */
	public void load() {
		if (!loaded) {
			assets.b(atlasPath, n.class);

			assets.b("help", i.class);

			loaded = true;
		}
	}

	/**
	 * Callers may poll this alone; the first call queues the assets when load() has not run.
	 */
	public boolean update() {
		if (!loaded)
			load();
		return assets.a();
	}

	/**
	 * The cached regions and skin are dropped before the store is cleared, so getters fetch them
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

		skin = null;

		assets.d();

		loaded = false;
	}

	public void dispose() {
		f_2.a.a("Fusion-Triangles", "helpAssetManager.dispose");
		assets.c();
	}

	public i getSkin() {
		if (skin == null)
			skin = assets.a("help", i.class);
		return skin;
	}

	/**
	 * a(false, true) is applied only on first fetch, because later calls return the cached region
	 * until unload(). The other region getters work the same way.
	 */
	public n.a_2 getDropImage() {
		if (dropImage == null) {
			dropImage = assets.a(atlasPath, n.class).a("drop_image");
			dropImage.a(false, true);
		}
		return dropImage;
	}

	public n.a_2 getMergeImage() {
		if (mergeImage == null) {
			mergeImage = assets.a(atlasPath, n.class).a("merge_image");
			mergeImage.a(false, true);
		}
		return mergeImage;
	}

	public n.a_2 getRotateImage() {
		if (rotateImage == null) {
			rotateImage = assets.a(atlasPath, n.class).a("rotate_image");
			rotateImage.a(false, true);
		}
		return rotateImage;
	}

	public n.a_2 getFlipImage() {
		if (flipImage == null) {
			flipImage = assets.a(atlasPath, n.class).a("flip_image");
			flipImage.a(false, true);
		}
		return flipImage;
	}

	public n.a_2 getBinButton() {
		if (binButton == null) {
			binButton = assets.a(atlasPath, n.class).a("bin_button");
			binButton.a(false, true);
		}
		return binButton;
	}

	public n.a_2 getUndoButton() {
		if (undoButton == null) {
			undoButton = assets.a(atlasPath, n.class).a("undo_button");
			undoButton.a(false, true);
		}
		return undoButton;
	}

	public n.a_2 getWipeButton() {
		if (wipeButton == null) {
			wipeButton = assets.a(atlasPath, n.class).a("wipe_button");
			wipeButton.a(false, true);
		}
		return wipeButton;
	}

}
