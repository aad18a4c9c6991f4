package com.valnonix.triangles.actors2;

import a.a.i;

import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.math.g;
import com.valnonix.triangles.actors.Placeable;
import com.valnonix.triangles.actors.TriangleActor;
import com.valnonix.triangles.tween.Positioned;
import com.valnonix.triangles.tween.TweenFactory;
import com.valnonix.triangles.assets.GameAssets;

public class SelectableActor extends TriangleActor
		implements Positioned, Placeable
{
	private n.a_2 region;

	private i action;
	
	private boolean flipped2;
	
	private float offsetY;

	private float offsetX;

	private SelectListener listener;

	public SelectableActor build(GameAssets assets,
			i action, int slot, float x, float y, float width,
			float height, boolean flipped)
	{
		attach(assets);
		super.configure(slot, x, y, width, height, flipped);

		this.action = action;

		// A width of 100 gives an offsetX of 12. offsetY is computed after configure, so it reads
		// getHeight2() as configured.
		this.offsetX = 0.12f * width;
		this.offsetY = getHeight2() * 0.09f;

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

	public void setup(int frame, boolean flipped)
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

	public void hide(float duration, float delay)
	{
		a.a.c sequence = a.a.c.o();
		TweenFactory.addHideTweens(sequence, this, delay, getHeight(),
				duration);
		sequence.a(deselectCallback);
		sequence.a(action);
	}

	private a.a.f deselectCallback = new a.a.f()
	{
		@Override
		public void a(int type, a.a.a_2<?> source)
		{
			if (listener != null)
			{
				listener.onDeselect();
			}
		}
	};

	public void moveTo(boolean flipped, float px, float py,
			float duration)
	{
		a.a.c sequence = a.a.c.p();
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
		sequence.a(selectCallback);
		sequence.a(action);

		this.setFlipped(flipped);
	}

	private a.a.f selectCallback = new a.a.f()
	{
		@Override
		public void a(int type, a.a.a_2<?> source)
		{
			if (listener != null)
			{
				listener.onSelect();
			}
		}
	};

	@Override
	public g getShape()
	{
		return getPolygon();
	}
	
	public void setFlipped2(boolean flipped2)
	{
		this.flipped2 = flipped2;
	}

	@Override
	public void draw(m batch, float deltaTime)
	{
		// The shadow is drawn before the actor, so it lies underneath.
		if (flipped2)
		{
			batch.a(region, getHeight() + offsetX, getWidth() + offsetY,
					getOriginX(), getOriginY(), getWidth2(), getHeight2(),
					getScaleX(), getScaleY(), getX());
		}

		super.draw(batch, deltaTime);
	}

	public interface SelectListener
	{
		public void onSelect();
		
		public void onDeselect();
	}
}
