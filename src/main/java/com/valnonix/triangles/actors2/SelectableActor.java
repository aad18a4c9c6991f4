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
	private TextureAtlas.AtlasRegion region;

	private TweenManager action;
	
	private boolean flipped2;
	
	private float offsetY;

	private float offsetX;

	private SelectListener listener;

	public SelectableActor create(GameAssets assets,
			TweenManager action, int slot, float x, float y, float width,
			float height, boolean flipped)
	{
		attach(assets);
		super.configure(slot, x, y, width, height, flipped);

		this.action = action;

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
		this.region = assets.getShadowRegion();
	}

	@Override
	public void reset()
	{
		super.reset();
		// After reset, drawing with flipped2 set needs attach again to restore the region.
		this.region = null;
	}

	public void reset(int frame, boolean flipped)
	{
		setSlot(frame);
		// setX holds 180 when flipped and 0 otherwise, matching the 180 step that moveTo adds.
		setX((flipped) ? 180f : 0f);
		setFlipped(flipped);
		setY(overlayOffsetFor(flipped));
		setScale(1f, 1f);
	}

	public void setListener(SelectListener listener)
	{
		this.listener = listener;
	}

	public void moveToX(float duration, float delay)
	{
		aurelienribon.tweenengine.Timeline sequence = aurelienribon.tweenengine.Timeline.createSequence();
		TweenFactory.addHideTweens(sequence, this, delay, getHeight(),
				duration);
		sequence.setCallback(deselectCallback);
		sequence.start(action);
	}

	private aurelienribon.tweenengine.TweenCallback deselectCallback = new aurelienribon.tweenengine.TweenCallback()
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

	public void animateFlip(boolean flipped, float px, float py,
			float duration)
	{
		aurelienribon.tweenengine.Timeline sequence = aurelienribon.tweenengine.Timeline.createParallel();
		// The flip tweens are added only when the flip state changes. setFlipped runs after the
		// sequence is built, so this compares against the old state.
		if (flipped != isFlipped())
		{
			TweenFactory.addFlipTweens(sequence, this, duration, getX(),
					getX() + 180f, getY(), overlayOffsetFor(flipped));
		}
		TweenFactory.addMoveTweens(sequence, this, duration, getHeight(),
				getWidth(), px, py);
		// onSelect fires after the move tweens finish, and onDeselect fires after the hide tweens.
		sequence.setCallback(selectCallback);
		sequence.start(action);

		this.setFlipped(flipped);
	}

	private aurelienribon.tweenengine.TweenCallback selectCallback = new aurelienribon.tweenengine.TweenCallback()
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

	@Override
	public Polygon getShape()
	{
		return getPolygon();
	}
	
	public void setFlipped2(boolean flipped2)
	{
		this.flipped2 = flipped2;
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime)
	{
		// The shadow is drawn before the actor, so it lies underneath.
		if (flipped2)
		{
			batch.draw(region, getHeight() + offsetX, getWidth() + offsetY,
					getOriginX(), getOriginY(), getTriangleWidth(), getTriangleHeight(),
					getScaleX(), getScaleY(), getX());
		}

		super.draw(batch, deltaTime);
	}

	public interface SelectListener
	{
		public void onFlipFinished();
		
		public void onMoveFinished();
	}
}
