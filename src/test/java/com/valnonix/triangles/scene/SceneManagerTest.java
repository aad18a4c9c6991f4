/*
 * Runs the whole game through GameRig to check screen changes. setCurrent starts ConfirmPopup's
 * fade, and back is refused while the fade runs. The scene swaps only between 0.2 and 0.3 seconds
 * in, and the new scene is activated at the swap. Returning to the menu makes a platform post, but
 * only through a timer. A second request made during a fade is dropped, and an open panel takes
 * taps before the scene below it.
 */
package com.valnonix.triangles.scene;

import static com.valnonix.triangles.GameRig.get;
import static org.junit.Assert.*;

import com.ui.widget.PatchPanel;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.game.LevelStatus;
import com.valnonix.triangles.game.Screen;
import com.valnonix.triangles.game.ScreenManager;
import com.valnonix.triangles.overlay.ExitOverlay;
import org.junit.Test;

/** Every screen change runs through the black fade, with the scene swapped halfway. */
public class SceneManagerTest {
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();


	@Test
	public void aScreenChangeFadesToBlackSwapsTheSceneHalfwayAndFadesBack() throws Exception {
		GameRig rig = new GameRig().start();
		SceneManager scenes = rig.scenes();
		ScreenManager screens = get(rig.game, "screenManager");
		ConfirmPopup popup = rig.scene("confirmPopup");
		Object menu = rig.scene("menuScene"), play = rig.scene("playScene");

		screens.setCurrent(Screen.initialisePlay);
		assertTrue(popup.isRunning());
		assertFalse("input is ignored while fading", scenes.back());
		rig.step(0.2f);
		float alpha = ((PatchPanel) get(popup, "panel")).getAlpha();
		// At 0.2 seconds the black panel is more than half opaque but not yet full, and the menu
		// is still current. By 0.3 seconds the play scene has replaced it.
		assertTrue(alpha > 0.5f && alpha < 1f);
		assertSame(menu, rig.scene("currentScene"));
		rig.step(0.1f);
		assertSame(play, rig.scene("currentScene"));
		assertEquals("the new scene was activated", LevelStatus.playing, get(play, "state"));
		rig.step(0.25f);
		// After 0.55 seconds in all, the fade has ended.
		assertFalse(popup.isRunning());

		// With the timers held, the test can show that the post is scheduled rather than made
		// during the switch itself.
		rig.holdTimers();
		screens.setCurrent(Screen.menu);
		rig.step(0.6f);
		assertSame(menu, rig.scene("currentScene"));
		assertFalse(rig.calls.contains("post"));
		rig.waitTimers(0.25f);
		assertTrue("leaving play for the menu calls the platform hook", rig.calls.contains("post"));
	}

	@Test
	public void aRequestDuringAFadeIsDroppedAndAnOpenPanelTakesInputFirst() throws Exception {
		GameRig rig = new GameRig().start();
		ScreenManager screens = get(rig.game, "screenManager");
		rig.back();
		rig.step(0.5f);
		assertTrue(rig.panel() instanceof ExitOverlay);
		// The tap goes to the exit overlay on top, so no level starts and the screen stays on the
		// menu.
		rig.tap(rig.scene("menuScene"), "levelTwoButton");
		rig.step(0.6f);
		assertSame("the menu below the dialog got nothing", rig.scene("menuScene"), rig.scene("currentScene"));
		assertEquals(Screen.menu, screens.getCurrent());
		assertTrue(rig.panel() instanceof ExitOverlay);
		rig.back();
		rig.step(0.5f);

		screens.setCurrent(Screen.initialisePlay);
		rig.step(0.1f);
		// This menu request comes 0.1 seconds into the fade toward play. It is dropped, so play is
		// still current after the fade ends.
		screens.setCurrent(Screen.menu);
		rig.step(1f);
		assertSame(rig.scene("playScene"), rig.scene("currentScene"));
	}
}
