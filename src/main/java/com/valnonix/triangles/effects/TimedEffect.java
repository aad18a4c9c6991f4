package com.valnonix.triangles.effects;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.g2d.m;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.ui.widget.PatchPanel;

/**
 * This class draws the animation covering the shape.
 * 
 */
public abstract class TimedEffect extends BaseEffect
{
	PatchPanel tween = new PatchPanel();

	private a.a.i timeline;

	@Override
	public void play(AnimatedTriangle triangle, a.a.i timeline,
			int position, FinishListener listener)
	{
		this.timeline = timeline;
		super.start(triangle, position, listener);

		tween.setVisible(true);
		tween.setBounds(x, y, width, height);
		tween.setRotation(rotation);

		// Only position 0 starts at once. Other positions start from draw when their delay runs
		// out.
		if (position == 0)
		{
			playTimeline();	
		}
	}

	@Override
	public void reset()
	{
		super.reset();

		this.tween.setPatch(null);
		// Requires that play was called first, because timeline is only set there.
		this.timeline.a(tween);
		this.timeline = null;
	}

	@Override
	public void draw(m batch, float deltaTime)
	{
		if (!done)
		{
			if (delay > 0f)
			{
				delay -= f_2.b.e();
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
				elapsed += f_2.b.e();
				// The tween is drawn only after the delay has passed.
				tween.draw(batch, deltaTime);
			}
		}
	}

	private void playTimeline()
	{
		final a.a.c sequence = a.a.c.o();
		sequence.a(a.a.d.a(tween, 1).d(0.0f));
		sequence.a(a.a.d.a(tween, 1, 0.05f).d(1.0f));
		sequence.d(0.3f);
		sequence.a(a.a.d.a(tween, 1, 0.5f).d(0.0f));
		// Done is set by this callback when the sequence completes, not by elapsed.
		sequence.a(onComplete);
		sequence.a(timeline);
	}
	
	private a.a.f onComplete = new a.a.f()
	{
		@Override
		public void a(int type, a.a.a_2<?> source)
		{
			done = true;
			if (listener != null)
			{
				listener.onFinish();
			}
		}
	};
}
