/*
 * Exercises FusionGame end to end on GameRig's headless application. It covers the intro fade and
 * hand-over, start-up counters and platform calls, pause and resume, resize layout, the back key
 * in each state, panel swipes, the exit dialog and disposal. Each test builds a fresh GameRig and
 * advances time only through step, waitTimers or until. Private fields are read through get, so
 * the field names used here must match the game classes.
 */
package com.valnonix.triangles;

import static com.valnonix.triangles.GameRig.get;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.b.ui.carousel.Carousel;
import com.valnonix.triangles.game.LevelStatus;
import com.valnonix.triangles.overlay.ExitOverlay;
import com.valnonix.triangles.overlay.GameOverPanel;
import com.valnonix.triangles.overlay.PauseMenu;
import com.valnonix.triangles.screens.GameScreen;
import com.valnonix.triangles.screens.IntroScreen;
import com.valnonix.triangles.ui.widget.IconButton;
import com.valnonix.triangles.ui.widget.ScoreLabel;
import com.ui.widget.CounterLabel;
import java.util.Arrays;
import org.junit.Test;

/** Start-up, lifecycle and the back key, run through FusionGame as a launcher starts it. */
public class FusionGameTest {
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();

	@Test
	public void introFadesTheLogoInThenHandsOverToTheGameScreenOnce() throws Exception {
		GameRig rig = new GameRig().create();
		// Creating the game makes exactly these two platform calls, in this order, before any
		// frame is rendered.
		assertEquals(Arrays.asList("initialise", "setAdsEnabled=false"), rig.calls);
		IntroScreen intro = (IntroScreen) rig.game.getScreen();
		Sprite logo = get(intro, "logoSprite");
		// The logo is scaled to the 1080-pixel width of the rig's screen.
		assertEquals(1080f, logo.getWidth(), 0.5f);
		rig.step(0.05f);
		// At 0.05 s the fade has barely begun; at 0.5 s it is partway; by 1.1 s the logo is fully
		// opaque.
		assertEquals(0f, logo.getColor().a, 0.1f);
		rig.step(0.45f);
		assertTrue(logo.getColor().a > 0.1f && logo.getColor().a < 0.9f);
		rig.step(0.6f);
		assertEquals(1f, logo.getColor().a, 0.01f);

		// start keeps stepping frames until the game screen takes over, then runs 0.6 s more.
		rig.start();
		assertTrue(rig.game.getScreen() instanceof GameScreen);
		assertTrue(logo.getColor().a < 0.01f);
		assertNull("intro disposed and dropped", get(rig.game, "introScreen"));
		assertNull("the next showGameScreen builds afresh", get(rig.game, "gameScreen"));
		rig.step(2f);
		// After two more seconds the screen class is unchanged, so the intro's fade-out did not
		// replace the game screen a second time.
		assertSame("the fade-out hands over only once", GameScreen.class, rig.game.getScreen().getClass());
	}

	@Test
	public void gameScreenCountsTheStartSendsTheAdFlagAndRestoresPurchases() throws Exception {
		GameRig rig = new GameRig();
		// The stored ad flag is passed on to the platform, where it is recorded as
		// setAdsEnabled=true.
		rig.store.put("ad", true);
		// With the Timer held, the delayed requestProducts cannot fire during start's frames; it
		// appears only once waitTimers lets 0.2 s of Timer time pass.
		rig.holdTimers().start();
		assertEquals(1, rig.store.get("AppCnt"));
		assertTrue(rig.calls.contains("setAdsEnabled=true"));
		assertFalse(rig.calls.contains("requestProducts"));
		rig.waitTimers(0.2f);
		assertTrue(rig.calls.contains("requestProducts"));
		assertNotNull(Gdx.input.getInputProcessor());

		// A second rig on the same store map stands for a second launch, so the count becomes 2.
		new GameRig(rig.store).start();
		assertEquals(2, rig.store.get("AppCnt"));
	}

	@Test
	public void pauseSavesScreenLevelAndBoardAndResumeRestoresThem() throws Exception {
		GameRig rig = new GameRig().start();
		rig.enter("levelTwoButton");
		rig.merge(5);

		rig.game.pause();
		// Level 2 appears both as the Gl value and as the suffix of the per-level keys.
		assertEquals("initialisePlay", rig.store.get("Gs"));
		assertEquals(2, rig.store.get("Gl"));
		assertEquals("playing", rig.store.get("Gp2"));
		assertTrue(rig.store.containsKey("Gh2"));

		((CounterLabel) get(rig.scene("playScene"), "scoreLabel")).setValueNow(0);
		rig.set(5, 0);
		rig.game.resume();
		// 4 points and a 2 in cell 5 are what the single merge on an inner cell produces, as
		// setUpMerge describes.
		assertEquals(4, rig.score());
		assertEquals(2, rig.value(5));
		assertSame(rig.scene("playScene"), rig.scene("currentScene"));
	}

	@Test
	public void resizeRelaysOutEverythingAndKeepsTheGame() throws Exception {
		GameRig rig = new GameRig().start();
		rig.enter("levelOneButton");
		rig.merge(5);

		// height is a static field read by the rig's MockGraphics, so from here on it reports
		// 2400; install sets it back to 1920 for the next test.
		GameRig.height = 2400;
		rig.game.resize(1080, 2400);
		rig.step(0.1f);
		assertEquals(2400f, ((OrthographicCamera) get(rig.game.getScreen(), "camera")).viewportHeight, 0f);
		IconButton gamePad = get(rig.scene("menuScene"), "gameServicesButton");
		// The button sits 50 units below the new top edge; its height follows from its width of
		// 216.
		assertEquals(2400 - IconButton.heightForWidth(216) - 50, gamePad.getY(), 0.5f);
		for (String priced : new String[] {"undoButton", "wipeButton", "bombButton"}) {
			com.ui.widget.Button button = get(rig.scene("playScene"), priced);
			// Each priced button's label keeps its 10-unit offset beyond the button's edge at y
			// plus height after the relayout.
			assertEquals("price under " + priced, button.getY() + button.getHeight() + 10, ((ScoreLabel) get(button, "label")).getY(), 0.5f);
		}
		// Score, board and level state all survive the resize unchanged.
		assertEquals(4, rig.score());
		assertEquals(2, rig.value(5));
		assertEquals(LevelStatus.playing, get(rig.scene("playScene"), "state"));
	}

	@Test
	public void backGoesToTheOpenPanelElseToTheScene() throws Exception {
		GameRig rig = new GameRig().start();
		// On the menu with no panel open, back opens the exit dialog; a second back answers it as
		// No.
		rig.back();
		assertTrue("menu: exit dialog", rig.panel() instanceof ExitOverlay);
		rig.back();
		rig.step(0.5f);
		assertNull("the dialog takes back as No", rig.panel());

		rig.enter("levelOneButton");
		Gdx.input.getInputProcessor().keyUp(21); // d-pad left acts as back
		rig.step(0.5f);
		assertTrue("playing: pause menu", rig.panel() instanceof PauseMenu);
		assertEquals(LevelStatus.paused, get(rig.scene("playScene"), "state"));
		rig.back();
		rig.step(0.5f);
		assertNull("the pause menu takes back as Continue", rig.panel());
		assertEquals(LevelStatus.playing, get(rig.scene("playScene"), "state"));

		// endGame fills the board and drops the last piece, which opens the game-over panel.
		rig.endGame();
		assertTrue(rig.panel() instanceof GameOverPanel);
		rig.back();
		rig.step(1f);
		assertSame("game over: back is Menu", rig.scene("menuScene"), rig.scene("currentScene"));

		rig.enter("levelOneButton");
		// Forces a paused state with no panel open; back then returns to the menu instead of
		// opening the pause menu.
		GameRig.set(rig.scene("playScene"), "state", LevelStatus.paused);
		rig.back();
		rig.step(0.6f);
		assertSame("not playing, no panel: menu", rig.scene("menuScene"), rig.scene("currentScene"));
	}

	@Test
	public void eachSwipeReachesTheOpenPanelAndEndsThere() throws Exception {
		GameRig rig = new GameRig().start();
		rig.tap(rig.scene("menuScene"), "tutorialButton");
		rig.step(0.5f);
		Carousel<?> pages = get(rig.panel(), "pageStack");
		Rectangle view = get(pages, "viewport");
		rig.swipe(view.x + view.width * 0.8f, view.y + view.height / 2, -view.width / 2);
		rig.swipe(view.x + view.width * 0.8f, view.y + view.height / 2, -view.width / 2);
		// Each swipe starts at 80% of the viewport's width and moves half a width to the left; two
		// swipes from page 0 reach index 2, so each swipe moved exactly one page.
		assertEquals(2, pages.getSelectedIndex());
	}

	@Test
	public void exitDialogYesQuitsTheAppAndNoClosesIt() throws Exception {
		GameRig rig = new GameRig().start();
		rig.back();
		rig.step(0.5f);
		ExitOverlay exit = (ExitOverlay) rig.panel();
		rig.tap(exit, "noButton");
		rig.step(0.5f);
		assertNull(rig.panel());
		// exited is a static flag set only by the rig application's exit override.
		assertFalse(GameRig.exited);
		rig.back();
		rig.step(0.5f);
		rig.tap(exit, "yesButton");
		assertTrue(GameRig.exited);
	}

	@Test
	public void disposeReleasesTheScreenThenTheGameAssets() throws Exception {
		GameRig rig = new GameRig().start();
		Object sounds = get(rig.game.getScreen(), "soundManager");
		AssetManager music = get(get(sounds, "musicAssets"), "assets");
		// Waits at most 10 s of wall-clock time for the music to load, stepping frames meanwhile.
		for (long end = System.currentTimeMillis() + 10000; music.getLoadedAssets() == 0 && System.currentTimeMillis() < end; )
			rig.step(0.05f); // the track loads asynchronously
		assertTrue(music.getLoadedAssets() > 0);
		rig.game.dispose();
		// dispose unloads both the sound manager's music assets and the game's main AssetManager.
		assertEquals(0, music.getLoadedAssets());
		assertEquals(0, ((AssetManager) get(get(rig.game, "assets"), "assetManager")).getLoadedAssets());
	}
}
