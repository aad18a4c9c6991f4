/*
 * Button whose height follows its width at a fixed ratio of about 5 to 7. The two-image
 * constructor reuses the up image as the disabled image.
 */
package com.valnonix.triangles.ui.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ui.widget.Button;

public class IconButton extends Button {
	// height-to-width ratio of the button images
	public static float heightForWidth(float w) {
		// Example: width 70 gives height 50.
		return 0.71428573f * w;
	}

	/**
	 * Inverse of heightForWidth: height 50 gives width 70.
	 */
	public static float widthForHeight(float h) {
		return h / 0.71428573f;
	}

	public IconButton(TextureRegion up, TextureRegion down) {
		super(up, down, up);
	}

	public IconButton(TextureRegion up, TextureRegion down, TextureRegion disabled) {
		super(up, down, disabled);
	}

	public IconButton(float x, float y, float w, TextureRegion up, TextureRegion down, TextureRegion disabled) {
		// Height comes from w, so callers supply only the width.
		super(x, y, w, heightForWidth(w), up, down, disabled);
	}
}
