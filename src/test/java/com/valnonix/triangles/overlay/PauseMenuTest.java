/*
 * Checks a PauseMenu on its own. A touch between two buttons must not be taken, and the back key
 * must act as Continue only while the menu is visible. Once hidden, back returns false and logs
 * nothing more, so calls holds a single onContinue.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import java.util.Arrays;
import org.junit.Test;

public class PauseMenuTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	@Test
	public void aMissIsNotTakenAndBackActsAsContinueOnlyWhileVisible() {
		boot();
		PauseMenu menu = new PauseMenu(assets, sounds());
		menu.setBounds(0, 1000);
		menu.setVisible(true);
		menu.setListener(TestSupport.recorder(PauseMenu.PauseListener.class, calls, "pause"));
		// 190 below the top lies in the gap between two buttons, so touchDown returns false and no
		// listener call is made.
		assertFalse("between two buttons", menu.touchDown(510, menu.getHeight() - 190, 0));
		assertTrue(menu.handleBack());
		menu.setVisible(false);
		assertFalse(menu.handleBack());
		assertEquals(Arrays.asList("pause onContinue"), calls);
	}
}
