/*
 * A freshly built ExitOverlay is never shown, so a back press must not be taken: handleBack has to
 * return false.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import com.valnonix.triangles.GameRig;
import org.junit.Test;

/** Yes, No and back-as-No run through the game in FusionGameTest; here the branch it cannot reach. */
public class ExitOverlayTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	@Test
	public void backPassesOnWhileNotShowing() {
		boot();
		assertFalse(new ExitOverlay(assets, sounds()).handleBack());
	}
}
