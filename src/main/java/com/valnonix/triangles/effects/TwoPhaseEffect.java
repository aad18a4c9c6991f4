/*
 * Plays the change-out animation over the current triangle frame, swaps the frame for nextFrame,
 * resets elapsed and plays the change-in animation. After that it marks itself done and notifies
 * the listener. start clears changingIn, so every run begins with change-out. setNextFrame must
 * run before the swap, or nextFrame keeps its earlier value, which is 0 if it was never set.
 */
package com.valnonix.triangles.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;

/**
 * This class draws a change-out animation over the given frame, then switches
 * to the next frame and draws a change-in animation.
 * 
 */
public class TwoPhaseEffect extends BaseEffect
{
	/**
	 * The frame shown once change-out finishes.
	 */
	private int nextFrame;
	
	/**
	 * False during change-out and true during change-in. It selects both the animation drawn and
	 * the end check used.
	 */
	private boolean changingIn;
	
	private com.badlogic.gdx.graphics.g2d.Animation<com.badlogic.gdx.graphics.g2d.TextureRegion> changeOutAnim;

	private com.badlogic.gdx.graphics.g2d.Animation<com.badlogic.gdx.graphics.g2d.TextureRegion> changeInAnim;

	private com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> frames;

	@Override
	public void start(AnimatedTriangle triangle, int position,
			FinishListener listener)
	{
		super.start(triangle, position, listener);
		changingIn = false;
	}
	
	@Override
	public void attach(GameAssets assets)
	{
		this.changeInAnim = assets.getChangeInAnimation(0.008f);
		this.changeOutAnim = assets.getChangeOutAnimation(0.008f);
		this.frames = assets.getTriangleRegions();
	}

	@Override
	public void reset()
	{
		super.reset();

		this.changeOutAnim = null;
		this.changeInAnim = null;
		this.frames = null;
	}

	@Override
	protected void applyLayout(AnimatedTriangle triangle)
	{
		width = triangle.getTriangleWidth();
		height = triangle.getTriangleHeight();
		
		y = triangle.getY();
		x = triangle.getX();

		// Unlike the other effects, this one copies the triangle's own origin instead of computing
		// a centre.
		originX = triangle.getOriginX();
		originY = triangle.getOriginY();
		
		rotation = triangle.getRotation();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if (!done)
		{
			// After the first phase, frame becomes nextFrame, so it must be a valid index into the
			// triangle regions.
			TextureAtlas.AtlasRegion image = frames.get(frame);

			// Draw the triangle below the animation
			batch.draw(image, x, y, originX, originY, width, height, 1f, 1f, rotation);
			
			// Wait for the delay before advancing the animation
			if (delay > 0f)
			{
				delay -= Gdx.graphics.getDeltaTime();
				elapsed = 0f;
			}
			else
			{
				elapsed += Gdx.graphics.getDeltaTime();
				if (!changingIn)
				{
					batch.draw(changeOutAnim.getKeyFrame(elapsed), x, y,
							originX, originY, width , height,
							1f, 1f, rotation);
				}
				else
				{
					batch.draw(changeInAnim.getKeyFrame(elapsed), x, y,
							originX, originY, width , height,
							1f, 1f, rotation);
				}
			}

			// The check comes after drawing, so the new frame first appears on the next draw.
			if (!changingIn && changeOutAnim.isAnimationFinished(elapsed))
			{
				changingIn = true;
				setFrame(nextFrame);
				// elapsed is reset so change-in starts from its first key frame.
				elapsed = 0f;
			}
			else if (changingIn && changeInAnim.isAnimationFinished(elapsed))
			{
				done = true;
				if (listener != null)
				{
					listener.onFinish();
				}
			}
		}			
	}

	/**
	 * Returns this so it can be chained with start or play.
	 */
	public TwoPhaseEffect setNextFrame(int nextFrame)
	{
		this.nextFrame = nextFrame;
		return this;
	}
	
}
