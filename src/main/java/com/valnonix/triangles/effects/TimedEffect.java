package com.valnonix.triangles.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.ui.widget.PatchPanel;

/**
 * This class draws the animation covering the shape.
 * 
 */
public abstract class TimedEffect extends BaseEffect
{
	PatchPanel overlay = new PatchPanel();

	private aurelienribon.tweenengine.TweenManager tweenManager;

	@Override
	public void play(AnimatedTriangle triangle, aurelienribon.tweenengine.TweenManager tweenManager,
			int position, FinishListener listener)
	{
		this.tweenManager = tweenManager;
		super.start(triangle, position, listener);

		overlay.setVisible(true);
		overlay.setBounds(x, y, width, height);
		overlay.setRotation(rotation);

		// Position 0 or below starts at once. Other positions start from draw when their delay runs
		// out.
		if (position <= 0)
		{
			playTimeline();	
		}
	}

	@Override
	public void reset()
	{
		super.reset();

		this.overlay.setPatch(null);
		// Requires that play was called first, because tweenManager is only set there.
		this.tweenManager.killTarget(overlay);
		this.tweenManager = null;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if (!done)
		{
			if (delay > 0f)
			{
				delay -= Gdx.graphics.getDeltaTime();
				elapsed = 0f;
				// The timeline starts once, on the draw where the delay first reaches zero or
				// below.
				if (delay <= 0f)
				{
					playTimeline();	
				}
			}
			else
			{
				elapsed += Gdx.graphics.getDeltaTime();
				// The overlay is drawn only after the delay has passed.
				overlay.draw(batch, parentAlpha);
			}
		}
	}

	private void playTimeline()
	{
		final aurelienribon.tweenengine.Timeline sequence = aurelienribon.tweenengine.Timeline.createSequence();
		sequence.push(aurelienribon.tweenengine.Tween.set(overlay, 1).target(0.0f));
		sequence.push(aurelienribon.tweenengine.Tween.to(overlay, 1, 0.05f).target(1.0f));
		sequence.pushPause(0.3f);
		sequence.push(aurelienribon.tweenengine.Tween.to(overlay, 1, 0.5f).target(0.0f));
		// Done is set by this callback when the sequence completes, not by elapsed.
		sequence.setCallback(onComplete);
		sequence.start(tweenManager);
	}
	
	private aurelienribon.tweenengine.TweenCallback onComplete = new aurelienribon.tweenengine.TweenCallback()
	{
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source)
		{
			done = true;
			if (listener != null)
			{
				listener.onFinish();
			}
		}
	};
}
