package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.GameRig.get;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import aurelienribon.tweenengine.TweenManager;
import com.b.ui.carousel.Carousel;
import com.valnonix.triangles.overlay2.OverlayManager;
import com.valnonix.triangles.shop.transition.PanelTransition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class TutorialPanelTest {
	@Test
	public void helpLoadsOnOpenFivePagesSwipeAndCloseUnloads() throws Exception {
		boot();
		final List<String> events = new ArrayList<>();
		TweenManager manager = new TweenManager();
		PanelTransition transition = new PanelTransition(manager, 0);
		OverlayManager pages = new OverlayManager(assets);
		TutorialPanel tutorial = new TutorialPanel(camera, assets, sounds(), manager, pages);
		tutorial.resize(0, 1080, 1920); // 972 x 1440 at x 54
		tutorial.setListener(new TutorialPanel.TutorialListener() {
			public void onTutorialDone() { events.add("done"); }
			public void onPlayNow() { events.add("play"); }
		});
		transition.setPanel(tutorial);
		step(manager, 0.5f);
		assertEquals(5, pages.getElements().size);
		for (int i = 0; i < 200 && !pages.isVisible(); i++) {
			frame(tutorial);
			Thread.sleep(5);
		}
		assertTrue("help atlas and texts loaded and bound", pages.isVisible());

		Carousel<?> carousel = get(tutorial, "pageStack");
		for (int swipe = 0; swipe < 5; swipe++) {
			tutorial.tap(540, 800, 0, 0); // the finger lifts between swipes
			assertTrue(tutorial.drag(540, 800, -5, 0));
			step(manager, 1f);
			frame(tutorial);
			assertEquals(Math.min(swipe + 1, 4), carousel.getSelectedIndex());
		}

		click(tutorial, 54 + 972 - 30, 30); // the cross at the header's right end
		click(tutorial, 550, 1318); // Play now, above the bottom margin
		assertTrue(tutorial.handleBack());
		assertEquals(Arrays.asList("done", "play", "done"), events);

		transition.close();
		step(manager, 0.5f);
		assertNull(transition.getPanel());
		assertFalse("help assets unloaded", pages.isVisible());
		assertFalse(tutorial.handleBack());
	}
}
