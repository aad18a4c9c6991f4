/*
 * A triangle piece that draws a shadow under itself while selected and uses tweens to move along X
 * or to flip and move at once. When an animation ends, it tells an optional SelectListener. create
 * must run before moveToX or animateFlip, because it stores the tween manager that both of them
 * start their timelines on. It also derives the shadow offsets from the configured size.
 * reset(value, flipped) puts a reused piece straight back into its resting state without
 * animating.
 */
package com.valnonix.triangles.actors2;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Polygon;
import com.valnonix.triangles.actors.Placeable;
import com.valnonix.triangles.actors.TriangleActor;
import com.valnonix.triangles.tween.Positioned;
import com.valnonix.triangles.tween.TweenFactory;
import com.valnonix.triangles.assets.GameAssets;

public class SelectableActor extends TriangleActor
		implements Positioned, Placeable
{
	/**
	 * The shadow image, drawn only while selected. attach sets it and reset clears it.
	 */
	private TextureAtlas.AtlasRegion shadowRegion;

	private TweenManager tweenManager;
	
	private boolean selected;
	
	/**
	 * The shadow is shifted from the piece by offsetX and offsetY, which scale with the piece's
	 * width and height.
	 */
	private float offsetY;

	private float offsetX;

	private SelectListener listener;

	/**
	 * Returns this so the call can be chained onto construction or reuse.
	 */
	public SelectableActor create(GameAssets assets,
			TweenManager tweenManager, int value, float x, float y, float width,
			float rotation, boolean flipped)
	{
		attach(assets);
		super.configure(value, x, y, width, rotation, flipped);

		this.tweenManager = tweenManager;

		// A width of 100 gives an offsetX of 12. offsetY is computed after configure, so it reads
		// getTriangleHeight() as configured.
		this.offsetX = 0.12f * width;
		this.offsetY = getTriangleHeight() * 0.09f;

		return this;
	}

	@Override
	public void attach(GameAssets assets)
	{
		super.attach(assets);
		this.shadowRegion = assets.getShadowRegion();
	}

	@Override
	public void reset()
	{
		super.reset();
		// After reset, drawing with selected set needs attach again to restore the region.
		this.shadowRegion = null;
	}

	/**
	 * Applies a state instantly with no tweens, and sets scale back to 1 to undo any tweened
	 * scale.
	 */
	public void reset(int value, boolean flipped)
	{
		setValue(value);
		// The rotation is 180 when flipped and 0 otherwise, matching the 180 step that animateFlip adds.
		setRotation((flipped) ? 180f : 0f);
		setFlipped(flipped);
		// Uses the same overlay offset that animateFlip targets, so an instant reset matches the
		// end state of a flip.
		setOverlayOffsetY(overlayOffsetFor(flipped));
		setScale(1f, 1f);
	}

	public void setListener(SelectListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Tweens X from the current getX() to x over duration, then moveCallback reports
	 * onMoveFinished.
	 */
	public void moveToX(float x, float duration)
	{
		aurelienribon.tweenengine.Timeline sequence = aurelienribon.tweenengine.Timeline.createSequence();
		TweenFactory.addMoveXTweens(sequence, this, duration, getX(),
				x);
		sequence.setCallback(moveCallback);
		sequence.start(tweenManager);
	}

	/**
	 * One callback object is shared by every move on this actor, so no object is allocated per
	 * move.
	 */
	private aurelienribon.tweenengine.TweenCallback moveCallback = new aurelienribon.tweenengine.TweenCallback()
	{
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source)
		{
			if (listener != null)
			{
				listener.onMoveFinished();
			}
		}
	};

	/**
	 * A parallel timeline, so the flip and the move share one duration. When flipped already
	 * equals isFlipped(), only the move runs.
	 */
	public void animateFlip(boolean flipped, float px, float py,
			float duration)
	{
		aurelienribon.tweenengine.Timeline sequence = aurelienribon.tweenengine.Timeline.createParallel();
		if (flipped != isFlipped())
		{
			// The rotation always advances by 180 from the current value. A piece at 0 ends at
			// 180, and one at 180 ends at 360.
			TweenFactory.addFlipTweens(sequence, this, duration, getRotation(),
					getRotation() + 180f, getOverlayOffsetY(), overlayOffsetFor(flipped));
		}
		TweenFactory.addMoveTweens(sequence, this, duration, getX(),
				getY(), px, py);
		// onFlipFinished fires after the move tweens finish, and onMoveFinished after moveToX's tweens.
		sequence.setCallback(flipCallback);
		sequence.start(tweenManager);

		// The flag is set as soon as the animation starts, not when it ends. A second call made
		// mid-animation therefore compares against the target state.
		this.setFlipped(flipped);
	}

	private aurelienribon.tweenengine.TweenCallback flipCallback = new aurelienribon.tweenengine.TweenCallback()
	{
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source)
		{
			if (listener != null)
			{
				listener.onFlipFinished();
			}
		}
	};

	/**
	 * Placeable's shape is the triangle polygon taken from the parent.
	 */
	@Override
	public Polygon getShape()
	{
		return getPolygon();
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * The shadow is drawn before super.draw so the piece covers it. It uses the piece's origin,
	 * scale and rotation, so it turns and scales with the piece.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if (selected)
		{
			batch.draw(shadowRegion, getX() + offsetX, getY() + offsetY,
					getOriginX(), getOriginY(), getTriangleWidth(), getTriangleHeight(),
					getScaleX(), getScaleY(), getRotation());
		}

		super.draw(batch, parentAlpha);
	}

	public interface SelectListener
	{
		public void onFlipFinished();
		
		public void onMoveFinished();
	}
}
