/*
 * Drives the whole game through GameRig to check the main menu. Values put in the rig's store
 * before start must show as the multiplier label and the per-level best scores. Each menu button
 * must open its own panel, and back must close it. The level buttons must start play through the
 * screen change. Timed prompts are checked with held timers: the tutorial on a first run, and a
 * review request that depends on whether the start count is even and on the stored review flag.
 * Every tap is followed by rig.step so slides and scene swaps can finish before the asserts: 0.4
 * seconds for a panel and 0.6 for a screen change.
 */
package com.valnonix.triangles.gameplay;

import static com.valnonix.triangles.GameRig.get;
import static org.junit.Assert.*;

import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.board.GridController;
import com.valnonix.triangles.game.Screen;
import com.valnonix.triangles.game.ScreenManager;
import com.valnonix.triangles.overlay.GameServicesPanel;
import com.valnonix.triangles.overlay.ReviewRequestDialog;
import com.valnonix.triangles.overlay.SettingsDialog;
import com.valnonix.triangles.overlay.ShareDialog;
import com.valnonix.triangles.overlay.ShopPanel;
import com.valnonix.triangles.overlay.TutorialPanel;
import com.valnonix.triangles.settings.GameSettings;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/** The main menu: what it shows, what its buttons open, and the prompts it raises on its own. */
public class MainMenuScreenTest {
	/**
	 * As a class rule, whatever GameRig.gdx sets up spans every test in the class rather than
	 * being rebuilt for each one.
	 */
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();


	/**
	 * Reads the text field of the member named label on owner, both through GameRig.get. At the
	 * coin counter this goes one level deeper, to the counter's own inner label.
	 */
	private static String text(Object owner, String label) {
		return get(get(owner, label), "text");
	}

	@Test
	public void menuShowsCoinsMultiplierAndHighScoresAndEachButtonOpensItsPanel() throws Exception {
		GameRig rig = new GameRig();
		// These are put before start, so they are already in the store when the menu is first
		// built and its labels are filled.
		rig.store.put("coinX", 3);
		rig.store.put("Ghs1", 120L);
		rig.store.put("Ghs2", 45L);
		rig.start();
		MainMenuScreen menu = rig.scene("menuScene");
		assertEquals("350", text(get(menu, "coinCounter"), "text"));
		assertTrue(get(get(menu, "multiplierLabel"), "visible"));
		assertEquals("Coins x3", text(menu, "multiplierLabel"));
		assertEquals("Best: 120", get(get(menu, "levelOneButton"), "secondText"));
		assertEquals("Best: 45", get(get(menu, "levelTwoButton"), "secondText"));

		// The two arrays pair by index: button i must open exactly panels[i]. assertSame compares
		// the classes, so a subclass of the expected panel fails.
		String[] buttons = {"tutorialButton", "settingsButton", "shareButton", "shopButton", "gameServicesButton"};
		Class<?>[] panels = {TutorialPanel.class, SettingsDialog.class, ShareDialog.class, ShopPanel.class, GameServicesPanel.class};
		for (int i = 0; i < buttons.length; i++) {
			rig.tap(menu, buttons[i]);
			rig.step(0.4f);
			assertSame(buttons[i], panels[i], rig.panel().getClass());
			// The null check proves each panel is fully gone before the next button is tapped, so
			// no later iteration can see a panel left over from the one before.
			rig.back();
			rig.step(0.4f);
			assertNull(buttons[i], rig.panel());
		}
	}

	@Test
	public void gameServicesHandLeaderboardsAndTheSignInToggleToThePlatformAfterClosing() throws Exception {
		GameRig rig = new GameRig().start();
		MainMenuScreen menu = rig.scene("menuScene");
		GameServicesPanel services = get(menu, "gameServicesPanel");
		rig.tap(menu, "gameServicesButton");
		rig.step(0.4f);
		rig.tap(services, "leaderboardsButton");
		// The platform is not asked at the tap itself. The call shows up only after stepping, once
		// the panel has slid away.
		assertFalse(rig.calls.contains("showLeaderboards"));
		rig.step(0.4f);
		assertTrue(rig.calls.contains("showLeaderboards"));

		// signedIn is set on the rig before each opening, and the last recorded call must be the
		// opposite action: signed in gives signOut, signed out gives signIn.
		for (boolean signedIn : new boolean[] {true, false}) {
			rig.signedIn = signedIn;
			rig.tap(menu, "gameServicesButton");
			rig.step(0.4f);
			rig.tap(services, "signInButton");
			rig.step(0.4f);
			assertTrue(rig.calls.get(rig.calls.size() - 1), rig.calls.get(rig.calls.size() - 1).equals(signedIn ? "signOut" : "signIn"));
		}
		// Both sign-in taps also close the panel.
		assertNull(rig.panel());
	}

	@Test
	public void levelButtonsStartTheChosenLevelOnItsBoardSize() throws Exception {
		GameRig rig = new GameRig().start();
		ScreenManager screens = get(rig.game, "screenManager");
		// Level 2 runs first, then level 1, with a return to the menu in between, so the second
		// tap also shows that the menu still answers after a round trip.
		for (int level : new int[] {2, 1}) {
			rig.tap(rig.scene("menuScene"), level == 1 ? "levelOneButton" : "levelTwoButton");
			// The tap sets the level and the screen at once, but the scene itself swaps only after
			// the step.
			assertEquals(level, screens.getLevel());
			assertEquals(Screen.initialisePlay, screens.getCurrent());
			rig.step(0.6f);
			assertSame(rig.scene("playScene"), rig.scene("currentScene"));
			// The board size is read from the grid controller's currentCount: 7 for level 1 and 5
			// for level 2.
			assertEquals(level == 1 ? 7 : 5, (int) get((GridController) get(rig.scene("playScene"), "grid"), "currentCount"));
			screens.setCurrent(Screen.menu);
			rig.step(0.6f);
		}
	}

	@Test
	public void firstRunShowsTheTutorialOnceThenAnEvenStartCountAsksForAReviewOnce() throws Exception {
		Map<String, Object> store = new HashMap<>();
		// holdTimers keeps scheduled tasks back until waitTimers, so the test can see the moment
		// before the tutorial appears. The same store map is later handed to a second rig, so
		// saved values carry over to it.
		GameRig rig = new GameRig(store).holdTimers().start();
		// The played flag is already stored during start, before the tutorial has even appeared.
		assertEquals("stored at once", true, store.get("played"));
		assertNull(rig.panel());
		rig.waitTimers(0.25f);
		assertTrue(rig.panel() instanceof TutorialPanel);
		rig.step(0.4f);
		// After resizing to 1080x1920, the panel must rest at y 192, checked within half a pixel.
		rig.game.resize(1080, 1920); // as libGDX does when the screen is shown
		assertEquals("at its open place", 192f, ((TutorialPanel) rig.panel()).getY(), 0.5f);
		rig.back();
		rig.step(0.4f);
		rig.tap(rig.scene("menuScene"), "levelOneButton");
		rig.step(0.6f);
		rig.back(); // pause
		rig.step(0.4f);
		// backToMenuButton belongs to the pause panel that the back press opened.
		rig.tap(rig.panel(), "backToMenuButton");
		rig.step(1f);
		// Waiting out the timers again gives any prompt the chance to appear on this return to the
		// menu.
		rig.waitTimers(0.25f);
		assertNull("the tutorial comes only on the first run", rig.panel());

		rig = new GameRig(store).start(); // the second start: an even count
		rig.waitTimers(0.25f);
		assertTrue(rig.panel() instanceof ReviewRequestDialog);
		rig.back();
		rig.step(0.4f);
		((ScreenManager) get(rig.game, "screenManager")).setCurrent(Screen.initialisePlay);
		// A round trip to play and back shows the menu again, and the review must not be asked a
		// second time.
		rig.step(0.6f);
		((ScreenManager) get(rig.game, "screenManager")).setCurrent(Screen.menu);
		rig.step(0.6f);
		rig.waitTimers(0.25f);
		assertNull("once per menu", rig.panel());
	}

	@Test
	public void anOddStartCountLeavesTheReviewForALaterActivation() throws Exception {
		GameRig rig = new GameRig();
		// The review flag is already true, so only the odd start count can hold the prompt back.
		rig.store.put("review", true);
		rig.start();
		rig.waitTimers(0.25f);
		assertNull(rig.panel());
		((GameSettings) get(rig.game, "settings")).incrementAppCount();
		// The count is raised by hand to make it even. A round trip through play then reactivates
		// the menu, and the menu raises the review this time.
		ScreenManager screens = get(rig.game, "screenManager");
		screens.setCurrent(Screen.initialisePlay);
		rig.step(0.6f);
		screens.setCurrent(Screen.menu);
		rig.step(0.6f);
		rig.waitTimers(0.25f);
		assertTrue(rig.panel() instanceof ReviewRequestDialog);
	}
}
