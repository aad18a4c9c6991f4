package com.valnonix.triangles.effects;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;
import com.valnonix.triangles.actors.AnimatedTriangle;

/**
 * This class draws the animation covering the frame.
 * 
 */
abstract class SpriteEffect extends BaseEffect
{
	com.badlogic.gdx.graphics.g2d.a_2 animation;

	com.badlogic.gdx.utils.a_2<n.a_2> frames;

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
	public void draw(m batch, float deltaTime)
	{
		if (!done)
		{
			n.a_2 image = frames.a(frame);

			batch.a(image, x, y, originX, originY, width, height, 1f, 1f, rotation);

			if (delay > 0f)
			{
				delay -= f_2.b.e();
				// Elapsed stays at zero during the delay, so the animation starts from its first
				// frame.
				elapsed = 0f;
			}
			else
			{
				elapsed += f_2.b.e();

				batch.a(animation.a(elapsed), x, y,
						originX, originY, width , height,
						1f, 1f, rotation);
			}
			
			// Completion is checked on every draw, including while the delay is running.
			if (animation.c(elapsed))
			{
				// Done is set before notifying, so later draws skip this block and the listener
				// fires once.
				done = true;
				if (listener != null)
				{
					listener.onFinish();
				}
			}
		}
	}
}
