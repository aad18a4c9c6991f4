/*
 * Button that plays a frame animation over its blank image. The animation runs forward when the
 * button is pressed or opened and backward when it is closed. Like LabeledIconButton, it can show
 * a number above itself. The animation position moves in drawExtras by the frame's delta time, so
 * it advances only while the button is drawn and enabled.
 */
package com.valnonix.triangles.ui.widget;

import com.b.ui.ButtonState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valnonix.triangles.assets.GameAssets;
import com.ui.widget.Button;

public class ToggleButton extends Button {
	private Animation<TextureRegion> animation;
	private boolean opening;
	private boolean closing;
	/**
	 * Seconds into the animation; set to 0 or endPosition when a run ends.
	 */
	private float position;
	private float endPosition;
	private ScoreLabel label;

	public ToggleButton (GameAssets assets, float x, float y, float width) {
		// Height is about 5/7 of the width, e.g. width 70 gives height 50, the same ratio as
		// IconButton uses.
		super(x, y, width, IconButton.heightForWidth(width),
			assets.getBlankButton(ButtonState.unclicked),
			assets.getBlankButton(ButtonState.clicked),
			assets.getBinButtonDisabled());

		this.animation = assets.getBinAnimation(0.03f);
		this.position = 0f;
		this.endPosition = animation.getAnimationDuration();
		this.opening = false;
		this.closing = false;

	}

	public void showValue(BitmapFont font, TextureRegion icon, long value) {
		if (label == null) {
			label = new ScoreLabel(font, icon);
		} else {
			label.setFont(font);
			label.setIcon(icon);
		}

		label.setValue(value);
		// Same placement as in LabeledIconButton: centred, at the top edge plus 10.
		label.setPosition(getX() + (getWidth() - label.getWidth()) / 2f, getY() + getHeight() + 10);
	}

	public void open() {
		opening = true;
		closing = false;
	}

	public void close() {
		opening = false;
		closing = true;
	}

	@Override
	protected void drawExtras(SpriteBatch batch, float parentAlpha) {
		if (!isEnabled()) {
			return;
		}

		if (label != null) {
			label.draw(batch, parentAlpha);
		}

		if (isDisabled()) {
			return;
		}

		batch.draw(animation.getKeyFrame(position), getX(), getY(), getWidth(), getHeight());

		if (opening || closing) {
			if (isAtEnd()) {
				// Snaps to the exact end, because the last delta step can overshoot, then clears
				// both flags so the frame stays where it is.
				position = opening ? endPosition : 0;
				opening = false;
				closing = false;
			} else if (opening) {
				// The position moves after the frame is drawn, so the frame shown is one step
				// behind it.
				position += Gdx.graphics.getDeltaTime();
			} else if (closing) {
				position -= Gdx.graphics.getDeltaTime();
			}
		}
	}

	@Override
	protected void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (pressed) {
			// Only a press starts opening; releasing the button does not call close().
			open();
		}
	}

	private boolean isAtEnd() {
		// Opening ends when the animation reports it has finished at position. Closing ends at 0
		// or below.
		return (opening && animation.isAnimationFinished(position)) ||
			(closing && position <= 0);
	}
}
