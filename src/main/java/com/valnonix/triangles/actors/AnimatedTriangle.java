/*
 * A board cell that adds three things to the base triangle: a pulsing wipe overlay, a drop-target
 * frame, and a neighbour cell index for each side. place() sets the tween manager, assets and
 * geometry and clears the neighbours, and the other methods rely on the state it sets.
 * highlightFor() returns this cell's single reused Highlight, so its state changes on the next
 * call.
 */
package com.valnonix.triangles.actors;

import aurelienribon.tweenengine.equations.Sine;
import aurelienribon.tweenengine.TweenManager;
import com.ui.widget.PatchPanel;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.assets.GameAssets;

public class AnimatedTriangle extends TriangleActor {

	/**
	 * Pointer accepted by the last successful touchDown, -1 before any; reset() leaves it
	 * unchanged.
	 */
	private int touchPointer = -1;

	private com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> frames;
	private PatchPanel wipeOverlay;
	private TweenManager tweenManager;
	private boolean active;
	private Highlight highlight;
	private Intersector.MinimumTranslationVector collisionResult;
	private int cellIndex;
	private IntArray neighbours;
	/**
	 * Index into frames drawn on top of the cell; 0 means none, so region 0 is never drawn this
	 * way.
	 */
	private int drawFrame;

	public AnimatedTriangle() {
		wipeOverlay = new PatchPanel();
		highlight = new Highlight();
		collisionResult = new Intersector.MinimumTranslationVector();
		neighbours = new IntArray(true, sideCount());

		// IntArray.set throws past size, so all three side slots must exist, each holding -1,
		// before setNeighbour is used.
		resetNeighbours();
	}

	/**
	 * Cells start with value 0, so they begin empty, and flipped cells are rotated 180. The wipe overlay
	 * copies size, origin and scale, shifted by liftOffset when flipped.
	 */
	public AnimatedTriangle place(GameAssets assets, TweenManager tweenManager,
			int cellIndex, float x, float y, float width, boolean flipped) {
		this.tweenManager = tweenManager;

		this.cellIndex = cellIndex;

		highlight.setCellIndex(cellIndex);

		attach(assets);
		resetNeighbours();
		super.configure(0, x, y, width, flipped ? 180 : 0, flipped);

		wipeOverlay.setBounds(getX(), getY() + liftOffset(flipped),
				getTriangleWidth(), getTriangleHeight());
		wipeOverlay.setOriginX(getOriginX());
		wipeOverlay.setOriginY(getOriginY());
		wipeOverlay.setScaleX(getScaleX());
		wipeOverlay.setScaleY(getScaleY());
		wipeOverlay.setVisible(true);

		return this;
	}

	@Override
	public void attach(GameAssets assets) {
		super.attach(assets);

		wipeOverlay.setPatch(assets.getWipeRegion());
		frames = assets.getDropTargetRegions();
	}

	@Override
	public void reset() {
		super.reset();

		wipeOverlay.setPatch(null);
		frames = null;
		setActive(false);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (active && getValue() > 0)
			wipeOverlay.draw(batch, parentAlpha);

		if (drawFrame > 0) {
			batch.draw(frames.get(drawFrame), getX(), getY(),
					getOriginX(), getOriginY(), getTriangleWidth(), getTriangleHeight(),
					1, 1, getRotation());
		}
	}

	public boolean touchDown(float x, float y, int pointer) {
		boolean result = false;
		if (isActive() && getValue() > 0 && getPolygon().contains(x, y)) {
			touchPointer = pointer;
			result = true;
		}
		return result;
	}

	/**
	 * side must be 0 to 2; -1 stores no neighbour, as resetNeighbours does.
	 */
	public AnimatedTriangle setNeighbour(int side, int cellIndex) {
		neighbours.set(side, cellIndex);
		return this;
	}

	public IntArray getNeighbours() {
		return neighbours;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	// only an empty cell facing the same way as the piece can be highlighted
	public Highlight highlightFor(Placeable placeable) {
		Highlight result = null;

		// Checks run cheapest first, so the polygon overlap test only runs for an empty cell, a
		// real piece and matching orientation.
		if (getValue() > 0 || placeable.getValue() == 0) {
			result = highlight.reset();
		} else if (placeable.isFlipped() != isFlipped()) {
			result = highlight.reset();
		} else if (!Intersector.overlapConvexPolygons(getPolygon(), placeable.getShape(),
				collisionResult)) {
			result = highlight.reset();
		} else {
			// Overlap depth becomes the alpha, so a piece pushed further onto the cell gives a
			// larger highlight alpha.
			result = highlight.setAlpha(collisionResult.depth);
		}

		return result;
	}

	public void setDrawFrame(int index) {
		// Filled cells store 0: setDrawFrame(2) stores 0 on a cell of value 3 and stores 2 on an
		// empty cell.
		drawFrame = getValue() == 0 ? index : 0; 
	}

	@Override
	protected int getFrameIndex() {
		return getValue();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		// setActive(true) on an empty cell changes nothing and starts no pulse; false always
		// clears the flag and kills tweens.
		if (getValue() > 0 && active) {
			this.active = true;
			startPulse();
		}
		if (!active) {
			this.active = false;
			stopTweens();
		}
	}

	private float liftOffset(boolean flipped) {
		// Flipped cells shift the overlay by this fraction of height: width 100 gives height 87.5
		// and an offset of -22.5, while unflipped cells get 0.
		return (flipped ? -.257142857142f : 0)
				* getTriangleHeight();
	}

	private void resetNeighbours() {
		for (int i = 0; i < sideCount(); i++) {
			if (neighbours.size <= i)
				neighbours.add(-1);
			else
				neighbours.set(i, -1);
		}
	}

	// endlessly repeating fade-in of the wipe overlay
	private void startPulse() {
		// Killing existing tweens first keeps repeated activation from stacking timelines on the
		// overlay.
		stopTweens();

		aurelienribon.tweenengine.Timeline timeline = aurelienribon.tweenengine.Timeline.createSequence();

		timeline.push(aurelienribon.tweenengine.Tween.set(wipeOverlay, 1).target(
				0f));

		timeline.push(aurelienribon.tweenengine.Tween.to(wipeOverlay, 1, .7f)
				.target(1f).ease(Sine.INOUT));
		// Yoyo repeat plays the sequence forward then backward forever, with a 0.025 delay between
		// passes.
		timeline.repeatYoyo(aurelienribon.tweenengine.Tween.INFINITY, .025f);

		timeline.start(tweenManager);
	}

	private void stopTweens() {
		tweenManager.killTarget(wipeOverlay);
	}

}
