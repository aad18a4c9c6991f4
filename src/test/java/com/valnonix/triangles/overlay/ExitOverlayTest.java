package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class ExitOverlayTest {
	@Test
	public void yesConfirmsNoAndBackDecline() {
		boot();
		final List<String> events = new ArrayList<>();
		ExitOverlay exit = new ExitOverlay(assets, sounds());
		exit.resize(0, 1000);
		exit.setListener(new ExitOverlay.Listener() {
			public void onYes() { events.add("yes"); }
			public void onNo() { events.add("no"); }
		});
		assertFalse("not showing: back passes on", exit.handleBack());
		exit.setVisible(true);
		float h = exit.getHeight();
		click(exit, 510, h - 260);
		click(exit, 510, h - 100);
		assertTrue(exit.handleBack());
		assertEquals(Arrays.asList("yes", "no", "no"), events);
	}
}
