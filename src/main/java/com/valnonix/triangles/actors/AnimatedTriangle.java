package com.valnonix.triangles.actors;

import a.a.a.k;
import a.a.i;
import com.ui.widget.l;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.math.c;
import com.badlogic.gdx.utils.j;
import com.valnonix.triangles.assets.GameAssets;

public class AnimatedTriangle extends TriangleActor {

	/**
	 * -1 means no pointer has been recorded.
	 */
	private int touchPointer = -1;

	private com.badlogic.gdx.utils.a_2<n.a_2> frames;
	private l tweenTarget;
	private i tweenManager;
	private boolean active;
	private Highlight highlight;
	private c.a_2 collisionResult;
	private int slotIndex;
	private j slots;
	private int drawFrame;

	public AnimatedTriangle() {
		tweenTarget = new l();
		highlight = new Highlight();
		collisionResult = new c.a_2();
		slots = new j(true, sideCount());

		resetSlots();
	}

	/**
	 * Cells start with slot 0, so they begin empty, and flipped cells are rotated 180. The tween
	 * target copies size, origin and scale, shifted by liftOffset when flipped.
	 */
	public AnimatedTriangle place(GameAssets gameAssets, i tweenManager,
			int slotIndex, float x, float y, float width, boolean flipped) {
		this.tweenManager = tweenManager;

		this.slotIndex = slotIndex;

		highlight.setLevel(slotIndex);

		attach(gameAssets);
		resetSlots();
		super.configure(0, x, y, width, flipped ? 180 : 0, flipped);

		tweenTarget.a(getHeight(), getWidth() + liftOffset(flipped),
				getWidth2(), getHeight2());
		tweenTarget.g(getOriginX());
		tweenTarget.h(getOriginY());
		tweenTarget.e(getScaleX());
		tweenTarget.f(getScaleY());
		tweenTarget.a(true);

		return this;
	}

	@Override
	public void attach(GameAssets gameAssets) {
		super.attach(gameAssets);

		tweenTarget.a(gameAssets.getWipeRegion());
		frames = gameAssets.getDropTargetRegions();
	}

	@Override
	public void reset() {
		super.reset();

		tweenTarget.a(null);
		frames = null;
		active = false;
	}

	@Override
	public void draw(m batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// The wipe overlay only shows on an active, occupied cell.
		if (active && getSlot() > 0)
			tweenTarget.a(batch, parentAlpha);

		// drawFrame stays 0 for occupied cells (see setDrawFrame), so drop-target frames only
		// appear on empty ones.
		if (drawFrame > 0) {
			batch.a(frames.a(drawFrame), getHeight(), getWidth(),
					getOriginX(), getOriginY(), getWidth2(), getHeight2(),
					1, 1, getX());
		}
	}

	public boolean touchDown(float x, float y, int pointer) {
		boolean result = false;
		// Only active, occupied cells accept a touch.
		if (isActive() && getSlot() > 0 && getPolygon().c(x, y)) {
			touchPointer = pointer;
			result = true;
		}
		return result;
	}

	public AnimatedTriangle assignSlot(int index, int slot) {
		slots.a(index, slot);
		return this;
	}

	public j getSlots() {
		return slots;
	}

	public int getSlotIndex() {
		return slotIndex;
	}

	// only an empty cell facing the same way as the piece can be highlighted
	public Highlight highlightFor(Placeable placeable) {
		Highlight result = null;

		if (getSlot() > 0 || placeable.getSlot() == 0) {
			result = highlight.reset();
		} else if (placeable.isFlipped() != isFlipped()) {
			result = highlight.reset();
		} else if (!c.a(getPolygon(), placeable.getShape(),
				collisionResult)) {
			result = highlight.reset();
		} else {
			// The same Highlight instance is returned on every call, so callers must read it
			// before calling again.
			result = highlight.setAlpha(collisionResult.b);
		}

		return result;
	}

	public void setDrawFrame(int index) {
		drawFrame = getSlot() == 0 ? index : 0; 
	}

	@Override
	protected int getFrameIndex() {
		return getSlot();
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Activation is ignored for empty cells, leaving active unchanged. Deactivation always stops
	 * running tweens.
	 */
	public void setActive(boolean active) {
		if (getSlot() > 0 && active) {
			this.active = true;
			playIntro();
		}
		if (!active) {
			this.active = false;
			stopTweens();
		}
	}

	/**
	 * Height 70 gives an offset of -18 when flipped, and 0 otherwise.
	 */
	private float liftOffset(boolean flipped) {
		return (flipped ? -.257142857142f : 0)
				* getHeight2();
	}

	/**
	 * Runs on construction and on every place(), so a reused instance starts with sideCount()
	 * entries of -1.
	 */
	private void resetSlots() {
		for (int i = 0; i < sideCount(); i++) {
			if (slots.b <= i)
				slots.a(-1);
			else
				slots.a(i, -1);
		}
	}

	// endlessly repeating fade-in of the wipe overlay
	private void playIntro() {
		// Earlier tweens on the target are stopped first, so a restart does not stack on a running
		// one.
		stopTweens();

		a.a.c timeline = a.a.c.o();

		timeline.a(a.a.d.a(tweenTarget, 1).d(
				0f));

		timeline.a(a.a.d.a(tweenTarget, 1, .7f)
				.d(1f).a(k.c));
		timeline.a(-1, .025f);

		timeline.a(tweenManager);
	}

	private void stopTweens() {
		tweenManager.a(tweenTarget);
	}

}
