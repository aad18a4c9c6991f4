package com.valnonix.triangles.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;

/**
 * This class draws a change-out animation over the given frame, then switches
 * to the layer's frame and draws a change-in animation.
 * 
 */
public class TwoPhaseEffect extends BaseEffect
{
	private int layer;
	
	private boolean looping;
	
	private com.badlogic.gdx.graphics.g2d.Animation<com.badlogic.gdx.graphics.g2d.TextureRegion> startAnim;

	private com.badlogic.gdx.graphics.g2d.Animation<com.badlogic.gdx.graphics.g2d.TextureRegion> loopAnim;

	private com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> frames;

	@Override
	public void start(AnimatedTriangle triangle, int position,
			FinishListener listener)
	{
		super.start(triangle, position, listener);
		// Every start begins in the change-out phase.
		looping = false;
	}
	
	@Override
	public void attach(GameAssets assets)
	{
		this.loopAnim = assets.getChangeInAnimation(0.008f);
		this.startAnim = assets.getChangeOutAnimation(0.008f);
		this.frames = assets.getTriangleRegions();
	}

	@Override
	public void reset()
	{
		super.reset();

		// Asset references are dropped, so attach must run again before the next draw; frames
		// would otherwise be null.
		this.startAnim = null;
		this.loopAnim = null;
		this.frames = null;
	}

	@Override
	protected void applyLayout(AnimatedTriangle triangle)
	{
		width = triangle.getTriangleWidth();
		height = triangle.getTriangleHeight();
		
		y = triangle.getWidth();
		x = triangle.getHeight();

		originX = triangle.getOriginX();
		originY = triangle.getOriginY();
		
		rotation = triangle.getX();
	}

	@Override
	public void draw(SpriteBatch batch, float deltaTime)
	{
		if (!done)
		{
			// After the first phase, frame becomes layer, so layer must be a valid index into the
			// triangle regions.
			TextureAtlas.AtlasRegion image = frames.get(frame);

			// Draw the triangle below the animation
			batch.draw(image, x, y, originX, originY, width, height, 1f, 1f, rotation);
			
			// Wait for the delay before advancing the animation
			if (delay > 0f)
			{
				delay -= Gdx.graphics.getDeltaTime();
				// Elapsed stays at zero during the delay, so the animation starts from its first
				// frame.
				elapsed = 0f;
			}
			else
			{
				elapsed += Gdx.graphics.getDeltaTime();
				if (!looping)
				{
					batch.draw(startAnim.getKeyFrame(elapsed), x, y,
							originX, originY, width , height,
							1f, 1f, rotation);
				}
				else
				{
					batch.draw(loopAnim.getKeyFrame(elapsed), x, y,
							originX, originY, width , height,
							1f, 1f, rotation);
				}
			}

			// The phase check also runs during the delay, with elapsed held at zero. Resetting
			// elapsed makes the change-in animation start from its beginning.
			if (!looping && startAnim.isAnimationFinished(elapsed))
			{
				looping = true;
				setFrame(layer);
				elapsed = 0f;
			}
			else if (looping && loopAnim.isAnimationFinished(elapsed))
			{
				// Done is set before the listener runs, so the listener is called once per start.
				done = true;
				if (listener != null)
				{
					listener.onFinish();
				}
			}
		}			
	}

	/**
	 * Returns this so it can be chained after construction.
	 */
	public TwoPhaseEffect setLayer(int layer)
	{
		this.layer = layer;
		return this;
	}
	
}
