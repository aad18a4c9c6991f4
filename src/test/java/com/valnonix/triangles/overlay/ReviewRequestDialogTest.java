/*
 * Opens a ReviewRequestDialog through a real PanelTransition over recording settings and a
 * recording platform. It checks what each way out does once the slide-out has been stepped
 * through. Review clears and flushes the review flag and opens the store page; Later and back only
 * close the dialog and leave the flag true.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import aurelienribon.tweenengine.TweenManager;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.shop.transition.PanelTransition;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;

public class ReviewRequestDialogTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	private final TweenManager manager = new TweenManager();
	private PanelTransition transition;
	private GameSettings settings;
	private ReviewRequestDialog dialog;

	@Before
	public void open() {
		boot();
		settings = settings();
		transition = new PanelTransition(manager, 0);
		dialog = new ReviewRequestDialog(assets, settings, sounds(), platform, transition);
		dialog.setBounds(0, 1000);
		transition.setPanel(dialog);
		step(manager, 0.5f);
	}

	@Test
	public void reviewClosesThenSavesTheFlagAndOpensTheStorePage() {
		click(dialog, 510, dialog.getHeight() - 260);
		assertTrue("nothing before the slide-out ends", calls.isEmpty());
		step(manager, 0.5f);
		// Once the slide-out is over, the transition holds no panel. Only then is the flag
		// cleared, flushed as false and the page opened, in that one platform call.
		assertNull(transition.getPanel());
		assertFalse(settings.isReview());
		assertEquals(false, saved.get("review"));
		assertEquals(Arrays.asList("openReviewPage"), calls);
	}

	@Test
	public void laterAndBackOnlyClose() {
		// This listener must never run. The empty calls at the end show that the dialog's own
		// closing never invokes it.
		transition.setFinishListener(new PanelTransition.FinishListener() {
			public void onFinish() { calls.add("stale"); }
		});
		click(dialog, 510, dialog.getHeight() - 100);
		step(manager, 0.5f);
		assertNull(transition.getPanel());
		// Reopened so that back is tried on a dialog that is shown.
		transition.setPanel(dialog);
		step(manager, 0.5f);
		assertTrue(dialog.handleBack());
		step(manager, 0.5f);
		// Once hidden, the dialog refuses back, and the review flag is still true.
		dialog.setVisible(false);
		assertFalse(dialog.handleBack());
		assertTrue(settings.isReview());
		assertEquals(Collections.emptyList(), calls);
	}
}
