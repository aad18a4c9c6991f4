package com.valnonix.triangles.shop.transition;

import a.a.c;
import a.a.d;
import a.a.f;
import a.a.i;

/**
 * Slides one ShopView in and out. On close it hides, disposes and drops the panel, then calls the
 * finish listener.
 */
public class PanelTransition {
	private final i scheduler;

	private float slideDistance;

	private ShopView panel;

	private f onOpenDone;

	private f onCloseDone;

	public interface CloseListener {
		void onClose ();
	}

	private CloseListener closeListener;

	public interface FinishListener {
		void onFinish ();
	}

	private FinishListener finishListener;

	public PanelTransition (i scheduler, float panelHeight) {
		this.scheduler = scheduler;
		this.slideDistance = panelHeight;
		this.panel = null;

		this.onOpenDone = new f() {
			@Override
			public void a (int eventType, a.a.a_2<?> source) {
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		};
		// The panel is cleared before the finish listener runs, so that listener can set a new
		// panel.
		this.onCloseDone = new f() {
			@Override
			public void a (int eventType, a.a.a_2<?> source) {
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

	/**
	 * The previous panel is hidden without animation or dispose, then the new one opens.
	 */
	public void setPanel (ShopView panel) {
		if (this.panel != null) {
			this.panel.setVisible(false);
		}

		this.panel = panel;

		open();
	}

	public void close () {
		if (panel != null) {
			animateOut();
		}
	}

	/**
	 * Starts fully off at -height and ends at 10% of slideDistance. With height 900 and distance
	 * 1000 it moves from -900 to 100 in 0.35 s.
	 */
	private void open () {
		if (panel != null) {
			panel.requestItems();
			float startY = -panel.getHeight() + 0f;
			float endY = 0f + 0.1f * slideDistance;
			// Tween type 2 animates the panel's y position.
			c timeline = c.o();
			timeline.a(d.a(panel, 2).d(startY).a(ShopView.class));
			timeline.a(d.a(panel, 2, 0.35f).d(endY)
					.a(a.a.a.a_2.b).a(ShopView.class));
			timeline.a(onOpenDone);
			timeline.a(scheduler);

			panel.setVisible(true);
		}
	}

	/**
	 * Starts from the current y, so a close during the slide-in continues from there.
	 */
	private void animateOut () {
		if (panel != null) {
			float startY = panel.getY();
			float endY = -panel.getHeight() + 0f;
			c timeline = c.o();
			timeline.a(d.a(panel, 2).d(startY).a(ShopView.class));
			timeline.a(d.a(panel, 2, 0.35f).d(endY)
					.a(a.a.a.a_2.a).a(ShopView.class));
			timeline.a(onCloseDone);
			timeline.a(scheduler);
		}
	}
}
