/*
 * Draws a still frame and then, once the delay is over, an animation on top with the same layout.
 * When the animation finishes, it marks itself done and notifies the listener. Each subclass's
 * attach must set animation and frames before draw, and reset clears both.
 */
package com.valnonix.triangles.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.valnonix.triangles.actors.AnimatedTriangle;

/**
 * This class draws the animation covering the frame.
 * 
 */
abstract class SpriteEffect extends BaseEffect
{
	com.badlogic.gdx.graphics.g2d.Animation<com.badlogic.gdx.graphics.g2d.TextureRegion> animation;

	com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> frames;

	/**
	 * Only delegates. Layout and timing come from BaseEffect.start.
	 */
	@Override
	public void start(AnimatedTriangle triangle, int position,
			FinishListener listener)
	{
		super.start(triangle, position, listener);
	}

	@Override
	public void reset()
	{
		super.reset();

		this.animation = null;
		this.frames = null;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if (!done)
		{
			// frame is the triangle's value copied by start, so it must be a valid index into
			// frames.
			TextureAtlas.AtlasRegion image = frames.get(frame);

			batch.draw(image, x, y, originX, originY, width, height, 1f, 1f, rotation);

			if (delay > 0f)
			{
				delay -= Gdx.graphics.getDeltaTime();
				elapsed = 0f;
			}
			else
			{
				elapsed += Gdx.graphics.getDeltaTime();

				batch.draw(animation.getKeyFrame(elapsed), x, y,
						originX, originY, width , height,
						1f, 1f, rotation);
			}
			
			if (animation.isAnimationFinished(elapsed))
			{
				done = true;
				if (listener != null)
				{
					// done is set first, so onFinish fires once and later draws do nothing.
					listener.onFinish();
				}
			}
		}
	}
}
