/*
 * Opens a TutorialPanel through a PanelTransition with a real OverlayManager for its pages and
 * checks the help life cycle. Opening creates five pages, and drawing frames lets the help assets
 * load until the manager reports ready. The cross, Play now and back each report to the listener.
 * Closing the transition unloads the assets, and after that handleBack no longer takes the key.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import aurelienribon.tweenengine.TweenManager;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import com.valnonix.triangles.overlay2.OverlayManager;
import com.valnonix.triangles.shop.transition.PanelTransition;
import java.util.Arrays;
import org.junit.Test;

public class TutorialPanelTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	@Test
	public void helpLoadsOnOpenFivePagesAndCloseUnloads() throws Exception {
		boot();
		TweenManager manager = new TweenManager();
		PanelTransition transition = new PanelTransition(manager, 0);
		OverlayManager pages = new OverlayManager(assets);
		TutorialPanel tutorial = new TutorialPanel(camera, assets, sounds(), manager, pages);
		tutorial.resize(0, 1080, 1920); // 972 x 1440 at x 54
		tutorial.setListener(TestSupport.recorder(TutorialPanel.TutorialListener.class, calls, "tutorial"));
		transition.setPanel(tutorial);
		step(manager, 0.5f);
		assertEquals(5, pages.getElements().size);
		// Loading advances as frames are drawn: up to 200 frames, 5 ms apart, before the assert
		// gives up.
		for (int i = 0; i < 200 && !pages.isReady(); i++) {
			frame(tutorial);
			Thread.sleep(5);
		}
		assertTrue("help atlas and texts loaded and bound", pages.isReady());

		// 54 + 972 - 30 = 996, so the press lands 30 in from the panel's right edge and 30 below
		// its top.
		click(tutorial, 54 + 972 - 30, 30); // the cross at the header's right end
		click(tutorial, 550, 1318); // Play now, above the bottom margin
		assertTrue(tutorial.handleBack());
		// The cross and back both report onTutorialDone, while Play now reports only onPlayNow.
		assertEquals(Arrays.asList("tutorial onTutorialDone", "tutorial onPlayNow", "tutorial onTutorialDone"), calls);

		transition.close();
		step(manager, 0.5f);
		assertNull(transition.getPanel());
		// Closing must unload the help assets, so the manager is no longer ready.
		assertFalse("help assets unloaded", pages.isReady());
		assertFalse(tutorial.handleBack());
	}
}
