/*
 * Builds a GameServicesPanel on its own with a recording listener. It checks that both the close
 * button and the back key report onClose, and that setSignedIn swaps the sign-in button's text
 * between the game data's signIn and signOut entries.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.GameRig.get;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import com.ui.widget.LabeledButton;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import java.util.Arrays;
import org.junit.Test;

public class GameServicesPanelTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	@Test
	public void closeAndBackCloseAndTheLabelFollowsSignIn() throws Exception {
		boot();
		GameServicesPanel panel = new GameServicesPanel(assets, sounds());
		panel.resize(0, 1000);
		panel.setVisible(true);
		panel.setListener(TestSupport.recorder(GameServicesPanel.GameServicesListener.class, calls, "services"));
		click(panel, 510, panel.getHeight() - 100);
		// Back is taken (true) and reports onClose a second time, after the one from the close
		// click.
		assertTrue(panel.handleBack());
		assertEquals(Arrays.asList("services onClose", "services onClose"), calls);

		LabeledButton signIn = get(panel, "signInButton");
		panel.setSignedIn(true);
		assertEquals(assets.getGameData().get("signOut"), get(signIn, "text"));
		panel.setSignedIn(false);
		assertEquals(assets.getGameData().get("signIn"), get(signIn, "text"));
	}
}
