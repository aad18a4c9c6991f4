package com.ui.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Text which moves from a start to an end position while fading in and out.
 * 
 */

public class FadeWidget extends Label2 {

	private float startX, endX, startY, endY;

	private final aurelienribon.tweenengine.TweenManager tweenManager;

	/**
	 * Hides the text once the whole timeline finishes, so a finished fade leaves nothing drawn.
	 */
	private aurelienribon.tweenengine.TweenCallback completionListener = new aurelienribon.tweenengine.TweenCallback() {
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
			setVisible(false);
		}
	};

	public FadeWidget(aurelienribon.tweenengine.TweenManager tweenManager, BitmapFont font, String text) {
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

	public void setEndPosition(float endX, float endY) {
		this.endX = endX;
		this.endY = endY;
	}

	public void animateIn(String text, float duration) {

		setText(text);

		aurelienribon.tweenengine.Timeline timeline;
		timeline = aurelienribon.tweenengine.Timeline.createParallel();

		//position
		timeline.push(aurelienribon.tweenengine.Tween.set(this, 4).target(startX, startY));
		// Type 4 moves x and y together; the move to the end position takes duration.
		timeline.push(aurelienribon.tweenengine.Tween.to(this, 4, duration).target(endX, endY));

		timeline.beginSequence();

		//alpha
		timeline.push(aurelienribon.tweenengine.Tween.set(this, 1).target(0f));
		timeline.push(aurelienribon.tweenengine.Tween.to(this, 1, 0.10f).target(1f));
		// Expects duration of at least 0.10. The fade-out lasts duration - 0.10, e.g. 1.0 gives 0.90.
		timeline.push(aurelienribon.tweenengine.Tween.to(this, 1, duration - 0.10f).target(0f));
		timeline.end();

		timeline.setCallback(completionListener);
		timeline.start(tweenManager);

		// Made visible only after the timeline is handed to tweenManager.
		setVisible(true);
	}
}
