/*
 * Holds the tile offer shown beside the board: a one-tile piece, a two-tile piece, a spinning
 * frame behind them, and swap and flip buttons for the pair. setup builds both pieces at one spot
 * and lays out the frame and buttons around them. setSolution loads the offered values into one of
 * the pieces, and copySolution reads them back. Both pieces report through one shared
 * Flippable.Listener, which forwards drags, asks the panel's listener whether a release may drop,
 * and clears the animating flag when a piece reports a change. draw recomputes frame visibility
 * and button enablement every frame from that flag and from what the pair can do.
 */
package com.valnonix.triangles.board2;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.actors2.FlipPair;
import com.valnonix.triangles.actors2.SingleFlip;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.ui.widget.Button;
import com.ui.widget.SpinningImage;

public class DefaultTilePanel implements TilePanel {
	private TilePanel.Listener listener;
	private final SoundManager sounds;
	private final Flippable single, pair;
	private final Button swapButton, flipButton;
	private final SpinningImage frame;
	/**
	 * Values last given to setSolution. copySolution copies them out, so they stay empty until a
	 * non-empty solution arrives.
	 */
	private IntArray selection;
	/**
	 * True from animateTo until a piece's onChanged or the next setSolution. While it is true,
	 * draw hides the frame and disables both buttons.
	 */
	private boolean animating;
	private Flippable.Listener tileListener;	

	public DefaultTilePanel(SoundManager sounds) {
		this.sounds = sounds;
		single = new SingleFlip();
		pair = new FlipPair();
		swapButton = new Button();
		flipButton = new Button();
		frame = new SpinningImage();
		// Ordered, so copySolution returns the values in the order setSolution received them.
		selection = new IntArray(true, 2);
		animating = false;

		tileListener = new Flippable.Listener() {
			@Override
			public void onDragged(Flippable tile) {
				if (listener != null)
					listener.onTileDragged(tile);
			}

			@Override
			public void onReleased(Flippable tile) {
				// A released tile is made untouchable only when the listener accepts it. Otherwise,
				// including when there is no listener, the drop error sound plays.
				if (listener != null && listener.canDrop(tile)) {
					tile.setTouchable(false);
				} else {
					sounds.playEffect(SoundEffect.dropError);
				}
			}

			@Override
			public void onChanged() {
				// The piece has finished changing, so the next draw can show the frame and enable
				// the buttons again.
				animating = false;

				if (listener != null) {
					listener.onReset();
				}
			}
		};
	}

	@Override
	public int getKind() {
		return 2;
	}

	@Override
	public IntArray copySolution(IntArray solution) {
		// A null argument gets a new array. Otherwise the caller's array is cleared and refilled,
		// which lets UndoHistory.appendRecord reuse board.rows.
		if (solution == null) {
			solution = new IntArray(true, 2);
		}

		solution.clear();	
		solution.addAll(selection);

		return solution;
	}

	@Override
	public TilePanel setup(GameAssets assets, TweenManager tweenManager, float x, float y, float width) {
		// Both pieces are built at the same x and y with value 0; setSolution gives them their
		// real values later.
		single.build(assets, tweenManager, sounds, new int[] {0}, x, y, width);
		pair.build(assets, tweenManager, sounds, new int[] {0, 0}, x, y, width);
		single.addListener(tileListener);
		pair.addListener(tileListener);

		// Layout uses the larger side of the pair's box. Example: a box of 80×60 gives size 80 and
		// space -10. The frame is then 80×80 and centred on x. The flip button is a 40×80 strip
		// that overlaps the frame's right edge by 10. The swap button is an 80×40 strip starting
		// at y + 70.
		float size = Math.max(pair.getBoxWidth(), pair.getBoxHeight());
		float space = -size * 0.125f;
		frame.setBounds(x - size / 2f, y, size, size);
		frame.setDrawable(assets.getRotatingArrows());
		frame.setSpeed(75f);

		flipButton.setUpImage(assets.getFlipButton());
		flipButton.setDownImage(assets.getFlipButton());
		flipButton.setDisabledImage(assets.getFlipButton());
		flipButton.setBounds(x + size / 2f + space, y, size / 2f, size);
		// Both buttons start disabled; draw enables them from the pair's state on every frame.
		flipButton.setEnabled(false);

		swapButton.setUpImage(assets.getSwapButton());
		swapButton.setDownImage(assets.getSwapButton());
		swapButton.setDisabledImage(assets.getSwapButton());
		swapButton.setBounds(x - size / 2f, y + size + space, size, size / 2f);
		swapButton.setEnabled(false);

		return this;
	}

	@Override
	public TilePanel setListener(Listener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Short-circuit order gives the buttons priority. A touch taken by the swap button never
		// reaches the flip button or the pieces.
		return swapButton.touchDown(x, y, pointer) ||
			flipButton.touchDown(x, y, pointer) ||
			single.touchDown(x, y, pointer) ||
			pair.touchDown(x, y, pointer);
	}

	@Override
	public boolean touchUp(float x, float y, int pointer) {
		// Only a button's touch-up plays the click and changes the pair. A piece's touch-up is
		// consumed with no extra action here.
		if (swapButton.touchUp(x, y, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			pair.swap();
		} else if (flipButton.touchUp(x, y, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			pair.flip();
		} else if (single.touchUp(x, y, pointer) || pair.touchUp(x, y, pointer)) {
		} else {
			return false;
		}

		return true;
	}

	@Override
	public boolean touchDragged(float x, float y, int pointer) {
		return single.touchDragged(x, y, pointer) ||
			pair.touchDragged(x, y, pointer);
	}

	@Override
	public void animateTo(float x, float y) {
		// Only the visible piece moves, and the single piece is checked first. If neither piece is
		// visible, nothing moves and animating keeps its value.
		if (single.isVisible()) {
			single.animateTo(x, y);
			animating = true;
		} else if (pair.isVisible()) {
			pair.animateTo(x, y);
			animating = true;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float alpha) {
		frame.setVisible(!animating && (single.canFlip() || pair.canFlip()));
		frame.draw(batch, alpha);

		// The pieces are drawn after the frame, so they appear on top of it.
		single.render(batch, alpha);
		pair.render(batch, alpha);

		swapButton.setEnabled(!animating && pair.canSwap());
		swapButton.draw(batch, alpha);

		flipButton.setEnabled(!animating && pair.canFlipBack());
		flipButton.draw(batch, alpha);
	}

	@Override
	public void setSolution(IntArray solution) {
		// A null or empty solution leaves the current selection and both pieces untouched.
		if (solution == null || solution.size == 0) {
			return;
		}

		selection.clear();
		selection.addAll(solution);
		// Both pieces become untouchable. Then the size picks which one is reset: one value resets
		// the single piece, two or more reset the pair.
		single.setTouchable(false);
		pair.setTouchable(false);

		if (solution.size > 1) {
			pair.reset(solution.toArray());
		} else {
			single.reset(solution.toArray());
		}

		animating = false;
	}
}
