package com.ui.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Text which moves from a start to an end position while fading in and out.
 * 
 */

public class FadeWidget extends Label2 {

	private float startX, endX, startY, endY;

	private final a.a.i tweenManager;

	/**
	 * Hides the text once the whole timeline finishes, so a finished fade leaves nothing drawn.
	 */
	private a.a.f completionListener = new a.a.f() {
		@Override
		public void a(int type, a.a.a_2<?> source) {
			setVisible(false);
		}
	};

	public FadeWidget(a.a.i tweenManager, BitmapFont font, String text) {
		super(font, text);

		this.tweenManager = tweenManager;

		// Stays hidden until animateIn starts a run.
		setVisible(false);
	}

	public void setStartPosition(float startX, float startY) {
		this.startX = startX;
		this.startY = startY;
		setPosition(startX, startY);
	}

	public void setEndPosition(float startX, float startY) {
		this.endX = startX;
		this.endY = startY;
	}

	public void animateIn(String text, float delay) {

		setText(text);

		a.a.c timeline;
		timeline = a.a.c.p();

		//position
		timeline.a(a.a.d.a(this, 4).a(startX, startY));
		// Type 4 moves x and y together; the move to the end position takes delay.
		timeline.a(a.a.d.a(this, 4, delay).a(endX, endY));

		timeline.q();

		//alpha
		timeline.a(a.a.d.a(this, 1).d(0f));
		timeline.a(a.a.d.a(this, 1, 0.10f).d(1f));
		// Expects delay of at least 0.10. The fade-out lasts delay - 0.10, e.g. 1.0 gives 0.90.
		timeline.a(a.a.d.a(this, 1, delay - 0.10f).d(0f));
		timeline.r();

		timeline.a(completionListener);
		timeline.a(tweenManager);

		// Made visible only after the timeline is handed to tweenManager.
		setVisible(true);
	}
}
