/*
 * Slides one ShopView at a time in and out along y, using the shared TweenManager. setPanel hides
 * any current panel, stores the new one and opens it; close slides the current one out. When a
 * slide-in ends, the close listener is called. When a slide-out ends, the panel is hidden,
 * disposed and dropped before the finish listener runs, so that listener may call setPanel to
 * chain the next panel.
 */
package com.valnonix.triangles.shop.transition;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

public class PanelTransition {
	private final TweenManager tweenManager;

	private float slideDistance;

	private ShopView panel;

	private TweenCallback onOpenDone;

	private TweenCallback onCloseDone;

	public interface CloseListener {
		void onClose ();
	}

	private CloseListener closeListener;

	public interface FinishListener {
		void onFinish ();
	}

	private FinishListener finishListener;

	public PanelTransition (TweenManager tweenManager, float slideDistance) {
		this.tweenManager = tweenManager;
		this.slideDistance = slideDistance;
		this.panel = null;

		this.onOpenDone = new TweenCallback() {
			@Override
			public void onEvent (int eventType, aurelienribon.tweenengine.BaseTween<?> source) {
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		};
		this.onCloseDone = new TweenCallback() {
			@Override
			public void onEvent (int eventType, aurelienribon.tweenengine.BaseTween<?> source) {
				// panel is cleared before finishListener runs, so a panel set from inside the
				// listener is not wiped afterwards.
				if (panel != null) {
					panel.setVisible(false);
					panel.dispose();
					panel = null;
				}

				if (finishListener != null) {
					finishListener.onFinish();
				}
			}
		};
	}

	public void setSlideDistance (float distance) {
		slideDistance = distance;
	}

	public void setFinishListener (FinishListener listener) {
		this.finishListener = listener;
	}

	public void setCloseListener (CloseListener listener) {
		this.closeListener = listener;
	}

	public ShopView getPanel () {
		return panel;
	}

	public void setPanel (ShopView panel) {
		if (this.panel != null) {
			this.panel.setVisible(false);
		}

		this.panel = panel;

		open();
	}

	/**
	 * Does nothing when no panel is set.
	 */
	public void close () {
		if (panel != null) {
			animateOut();
		}
	}

	private void open () {
		if (panel != null) {
			panel.requestItems();
			// A panel 900 high with slideDistance 500 starts at y -900, overshoots with Back.OUT
			// and settles at 50.
			float startY = -panel.getHeight() + 0f;
			float endY = 0f + 0.1f * slideDistance;
			// Tween type 2 animates the panel's y position.
			Timeline timeline = Timeline.createSequence();
			timeline.push(Tween.set(panel, 2).target(startY).cast(ShopView.class));
			timeline.push(Tween.to(panel, 2, 0.35f).target(endY)
					.ease(aurelienribon.tweenengine.equations.Back.OUT).cast(ShopView.class));
			timeline.setCallback(onOpenDone);
			timeline.start(tweenManager);

			panel.setVisible(true);
		}
	}

	private void animateOut () {
		if (panel != null) {
			float startY = panel.getY();
			// The slide-out ends at the same -height that open starts from.
			float endY = -panel.getHeight() + 0f;
			Timeline timeline = Timeline.createSequence();
			timeline.push(Tween.set(panel, 2).target(startY).cast(ShopView.class));
			timeline.push(Tween.to(panel, 2, 0.35f).target(endY)
					.ease(aurelienribon.tweenengine.equations.Back.IN).cast(ShopView.class));
			timeline.setCallback(onCloseDone);
			timeline.start(tweenManager);
		}
	}
}
