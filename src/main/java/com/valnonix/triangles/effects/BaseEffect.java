/*
 * Holds the shared layout and timing state for one-shot effects drawn over a triangle. start takes
 * the triangle's value as the frame, has the subclass copy the layout through applyLayout and
 * staggers the start by position. Subclass draw methods count down delay, then advance elapsed,
 * and set done when they finish. reset sets done so nothing is drawn until start runs again.
 */
package com.valnonix.triangles.effects;

import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.actors.Renderable;

public abstract class BaseEffect implements Renderable
{
	float x;
	
	float y;
	
	float width;
	
	float height;
	
	float originX;
	
	float originY;
	
	float rotation;
	
	int frame;

	float delay;
	
	float elapsed;
	
	boolean done;

	FinishListener listener;
	
	/**
	 * The tween manager is not used here; subclasses that need it override this method.
	 */
	public void play(AnimatedTriangle triangle, aurelienribon.tweenengine.TweenManager tweenManager,
			int position, FinishListener listener)
	{
		start(triangle, position, listener);
	}
	
	public void start(AnimatedTriangle triangle, int position,
			FinishListener listener)
	{
		this.listener = listener;
		this.frame = triangle.getValue();

		applyLayout(triangle);

		// Each position adds 0.175 s, so position 3 waits 0.525 s. Zero or negative positions
		// start at once.
		this.delay = (position > 0) ? position * 0.175f : 0f;
		this.elapsed = 0f;
		this.done = false;
	}
	
	public void setFrame(int frame)
	{
		this.frame = frame;
	}

	@Override
	public void reset()
	{
		this.elapsed = 0f;
		this.delay = 0f;
		// With done set, draw methods skip all work.
		this.done = true;
	}

	protected abstract void applyLayout(AnimatedTriangle triangle);
	
	public interface FinishListener
	{
		public void onFinish();
	}
}
