package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.GameRig.get;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import com.ui.widget.LabeledButton;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class GameServicesPanelTest {
	@Test
	public void buttonsReachTheListenerAndTheLabelFollowsSignIn() throws Exception {
		boot();
		final List<String> events = new ArrayList<>();
		GameServicesPanel panel = new GameServicesPanel(assets, sounds());
		panel.resize(0, 1000);
		panel.setVisible(true);
		panel.setListener(new GameServicesPanel.GameServicesListener() {
			public void onLeaderboards() { events.add("leaderboards"); }
			public void onSignInToggle() { events.add("signIn"); }
			public void onClose() { events.add("close"); }
		});
		float h = panel.getHeight();
		click(panel, 510, h - 440);
		click(panel, 510, h - 280);
		click(panel, 510, h - 100);
		assertTrue(panel.handleBack());
		assertEquals(Arrays.asList("leaderboards", "signIn", "close", "close"), events);

		LabeledButton signIn = get(panel, "signInButton");
		panel.setSignedIn(true);
		assertEquals(assets.getGameData().get("signOut"), get(signIn, "text"));
		panel.setSignedIn(false);
		assertEquals(assets.getGameData().get("signIn"), get(signIn, "text"));
	}
}
