package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class PauseMenuTest {
	private final List<String> events = new ArrayList<>();
	private PauseMenu menu;

	@Before
	public void setUp() {
		boot();
		menu = new PauseMenu(assets, sounds());
		menu.setBounds(0, 1000);
		menu.setVisible(true);
		menu.setListener(new PauseMenu.PauseListener() {
			public void onContinue() { events.add("continue"); }
			public void onRestart() { events.add("restart"); }
			public void onBackToMenu() { events.add("menu"); }
			public void onSettings() { events.add("settings"); }
		});
	}

	@Test
	public void eachButtonFiresItsOwnAction() {
		// on screen, top to bottom: Continue, Back to menu, Restart, Settings (x 100..900)
		float h = menu.getHeight();
		click(menu, 510, h - 620);
		click(menu, 510, h - 460);
		click(menu, 510, h - 280);
		click(menu, 510, h - 100);
		assertEquals(Arrays.asList("continue", "menu", "restart", "settings"), events);
		assertFalse("between two buttons", menu.touchDown(510, h - 190, 0));
	}

	@Test
	public void backActsAsContinueOnlyWhileVisible() {
		assertTrue(menu.handleBack());
		menu.setVisible(false);
		assertFalse(menu.handleBack());
		assertEquals(Arrays.asList("continue"), events);
	}
}
