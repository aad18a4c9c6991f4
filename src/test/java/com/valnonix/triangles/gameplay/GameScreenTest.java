package com.valnonix.triangles.gameplay;

import static com.valnonix.triangles.GameRig.get;
import static org.junit.Assert.*;

import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.LevelStatus;
import com.valnonix.triangles.overlay.GameOverPanel;
import com.valnonix.triangles.overlay.PauseMenu;
import com.valnonix.triangles.overlay.SettingsDialog;
import com.valnonix.triangles.overlay.TutorialPanel;
import org.junit.Test;

/** The play scene's own flows: pause menu, help, game over and the saved game. */
public class GameScreenTest {
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();

	private GameRig rig;
	private GameScreen play;

	private void enter(GameRig started, String levelButton) {
		rig = started;
		rig.tap(rig.scene("menuScene"), levelButton);
		rig.step(0.6f);
		play = rig.scene("playScene");
	}

	private Object state() {
		return get(play, "state");
	}

	/** Taps owner's button that starts the level again: the panel closes on a new game, playing. */
	private void startsAgain(Object owner, String button) {
		rig.tap(owner, button);
		rig.step(0.4f);
		assertNull(rig.panel());
		assertEquals(LevelStatus.playing, state());
		assertEquals(0, rig.score());
		assertEquals(0, rig.slot(1));
	}

	@Test
	public void pauseMenuContinuesRestartsOpensSettingsAndKeepsTheGameForTheMenu() throws Exception {
		enter(new GameRig().start(), "levelOneButton");
		rig.drop(3, 40, 2, 3, 4);
		rig.tap(play, "pauseButton");
		rig.step(0.4f);
		PauseMenu pause = (PauseMenu) rig.panel();
		assertEquals(LevelStatus.paused, state());
		rig.tap(pause, "continueButton");
		rig.step(0.4f);
		assertNull(rig.panel());
		assertEquals(LevelStatus.playing, state());
		assertEquals("the game goes on", 40, rig.score());

		rig.tap(play, "pauseButton");
		rig.step(0.4f);
		rig.tap(pause, "settingsButton");
		rig.step(0.8f);
		assertTrue(rig.panel() instanceof SettingsDialog);
		rig.back();
		rig.step(0.8f);
		assertSame("closing settings returns to the pause menu", pause, rig.panel());
		startsAgain(pause, "restartButton");

		// the kept game resuming is checked by the saved-game test below, which leaves through this button too
		rig.tap(play, "pauseButton");
		rig.step(0.4f);
		rig.tap(pause, "backToMenuButton");
		rig.step(1f);
		assertSame(rig.scene("menuScene"), rig.scene("currentScene"));
		assertEquals("paused", rig.store.get("Gp1"));
	}

	@Test
	public void helpPausesWithTheTutorialAndClosingItResumes() throws Exception {
		enter(new GameRig().start(), "levelOneButton");
		rig.tap(play, "helpButton");
		rig.step(0.4f);
		assertTrue(rig.panel() instanceof TutorialPanel);
		assertEquals(LevelStatus.paused, state());
		rig.tap(rig.panel(), "animation");
		assertEquals(LevelStatus.playing, state());
		rig.step(0.4f);
		assertNull(rig.panel());
	}

	@Test
	public void gameOverAwardsCoinsSubmitsTheScoreAndKeepsOnlyABetterHighScore() throws Exception {
		GameRig started = new GameRig();
		started.store.put("coinX", 2);
		started.store.put("Ghs1", 300L);
		enter(started.start(), "levelOneButton");
		rig.drop(12, 347);
		rig.fillBoard();
		rig.drop(0, 0);
		assertEquals(LevelStatus.gameOver, state());
		assertTrue(rig.calls.contains("submitScore=1,347"));
		GameProgress progress = get(rig.game, "configStore");
		assertEquals("350 + (12 + 347 / 5) x 2", 512, progress.getCoins());
		assertEquals(512L, rig.store.get("Gc%d"));
		assertEquals(347L, rig.store.get("Ghs1"));
		assertEquals("Best: 347", get(get(play, "highScoreLabel"), "text"));
		assertTrue(rig.panel() instanceof GameOverPanel);

		rig.tap(rig.panel(), "playAgainButton");
		rig.step(0.4f);
		rig.drop(1, 100);
		rig.fillBoard();
		rig.drop(0, 0);
		assertTrue(rig.calls.contains("submitScore=1,100"));
		assertEquals(347L, rig.store.get("Ghs1"));
		assertEquals(512 + (1 + 20) * 2, progress.getCoins());
	}

	@Test
	public void gameOverPlayAgainMenuAndLeaderboard() throws Exception {
		enter(new GameRig().start(), "levelTwoButton");
		rig.drop(2, 60, 3, 4);
		rig.fillBoard();
		rig.drop(0, 0);
		assertEquals("each level keeps its own best", 60L, rig.store.get("Ghs2"));
		GameOverPanel result = (GameOverPanel) rig.panel();
		rig.tap(result, "restartButton");
		assertTrue(rig.calls.contains("startLevel=2"));

		startsAgain(result, "playAgainButton");
		rig.waitTimers(0.25f);
		assertTrue(rig.calls.contains("post"));

		rig.drop(0, 30, 5);
		rig.fillBoard();
		rig.drop(0, 0);
		rig.tap(rig.panel(), "backToMenuButton");
		rig.step(1f);
		assertSame(rig.scene("menuScene"), rig.scene("currentScene"));
		enter(rig, "levelTwoButton");
		assertEquals("a fresh game next time", 0, rig.score());
		assertEquals(0, rig.slot(0));
		assertEquals(LevelStatus.playing, state());
	}

	@Test
	public void aGameInProgressIsRestoredAfterARestartAndABrokenSaveStartsAfresh() throws Exception {
		enter(new GameRig().start(), "levelTwoButton");
		rig.drop(3, 40, 2, 3, 4);
		rig.back();
		rig.step(0.4f);
		rig.tap(rig.panel(), "backToMenuButton");
		rig.step(1f);

		enter(new GameRig(rig.store).start(), "levelTwoButton");
		assertEquals("paused resumes as playing", LevelStatus.playing, state());
		assertEquals(40, rig.score());
		assertEquals(3, rig.slot(1));

		rig.store.put("Gh2", "{broken");
		enter(new GameRig(rig.store).start(), "levelTwoButton");
		assertEquals(0, rig.score());
		assertEquals(0, rig.slot(1));
		assertEquals(LevelStatus.playing, state());
	}
}
