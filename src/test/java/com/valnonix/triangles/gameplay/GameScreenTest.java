/*
 * Plays the level scenes end to end through GameRig. Each test starts a rig and enters a level
 * from the menu, then drags or places pieces, taps buttons by field name, steps frames and reads
 * private fields with GameRig.get. Results are checked in the scene's state, score and cell
 * values, in the GameProgress coins, in the keys of rig.store, and in rig.calls, which logs
 * outward calls such as score submission. A new rig built on the same store acts as an app
 * restart. Taps that open or close a panel are followed by a step of a few tenths of a second so
 * its animation ends first.
 */
package com.valnonix.triangles.gameplay;

import static com.valnonix.triangles.GameRig.get;
import static org.junit.Assert.*;

import com.ui.widget.CounterLabel;
import com.ui.widget.Label2;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.board2.TilePanel;
import com.valnonix.triangles.board2.UndoHistory;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.LevelStatus;
import com.valnonix.triangles.overlay.GameOverPanel;
import com.valnonix.triangles.overlay.PauseMenu;
import com.valnonix.triangles.overlay.SettingsDialog;
import com.valnonix.triangles.overlay.ShopPanel;
import com.valnonix.triangles.overlay.TutorialPanel;
import com.valnonix.triangles.tween.Sized;
import org.junit.Test;

/** The play scene's own flows: drops, the paid powers, pause menu, help, game over and the saved game. */
public class GameScreenTest {
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();

	private GameRig rig;
	private GameScreen play;

	/**
	 * Kept as fields for the helpers; called again with the same rig to enter a level after going
	 * back to the menu.
	 */
	private void enter(GameRig started, String levelButton) {
		rig = started;
		play = rig.enter(levelButton);
	}

	private Object state() {
		return get(play, "state");
	}

	/**
	 * The tray's dealt values joined by commas, compared before and after undo, the bomb and a
	 * restore.
	 */
	private String tray() {
		return GameRig.<TilePanel>get(play, "tilePanel").copySolution(null).toString(",");
	}

	/** Taps owner's button that starts the level again: the panel closes on a new game, playing. */
	private void startsAgain(Object owner, String button) {
		rig.tap(owner, button);
		rig.step(0.4f);
		assertNull(rig.panel());
		assertEquals(LevelStatus.playing, state());
		assertEquals(0, rig.score());
		// Cell 5 held the earlier merge, so a 0 there shows the board was cleared.
		assertEquals(0, rig.value(5));
	}

	/** The dealt piece, dragged by touch: refused by a full and a wrongly facing cell, taken by an empty one. */
	@Test
	public void aDealtPieceDropsOnAFittingEmptyCellOnlyAndTheNextIsDealt() throws Exception {
		enter(new GameRig().start(), "levelOneButton");
		Flippable piece = rig.piece();
		float home = ((Sized) piece).getX();
		// Cell 12 is taken by a 5; cell 13 is empty but faces the other way from the piece.
		rig.set(12, 5, 14, 1);
		assertFalse("occupied", rig.drag(12));
		assertFalse("facing the other way", rig.drag(13));
		// A refused piece slides back, so the test waits until it is at its starting x again.
		rig.until(() -> ((Sized) piece).getX() == home);
		assertTrue("a refused piece goes back to the tray", piece.isVisible());
		assertEquals(5, rig.value(12));
		assertEquals(0, rig.value(13));

		int value = piece.getFace(0).getValue();
		assertTrue(rig.drag(10));
		assertEquals(value, rig.value(10));
		rig.until(() -> rig.piece().isVisible()); // the next piece is dealt
	}

	/** Undo (50), bin (100) and wipe (200) spend their coins and do their job; short of coins, the shop opens instead. */
	@Test
	public void undoBinAndWipeSpendTheirCoinsOrOpenTheShop() throws Exception {
		enter(new GameRig().start(), "levelOneButton");
		// Coins start at 350 and go to 300 after undo (50), 200 after the bomb (100) and 0 after
		// the wipe (200), leaving nothing for the last loop.
		GameProgress coins = get(rig.game, "progress");
		String dealt = tray();
		rig.setUpMerge(5);
		rig.place(5);
		rig.tap(play, "undoButton"); // while the 4 points still count up
		assertEquals(300, coins.getCoins());
		assertArrayEquals(new int[30], rig.values());
		// Undo puts back the dealt piece as well as the board.
		assertEquals(dealt, tray());
		rig.waitForCount();
		assertEquals(0, rig.score());
		// The counter's target must drop to 0 too, not just the score shown.
		assertEquals("and counted to", 0, ((CounterLabel) get(play, "scoreLabel")).getTarget());
		assertEquals(0, (int) get(play, "mergeCount"));
		rig.tap(play, "undoButton");
		assertEquals("no undo past the start", 300, coins.getCoins());

		// an empty board deals a 1 or a 1 and a 2, never a 5
		rig.deal(5);
		rig.tap(play, "bombButton");
		assertEquals(200, coins.getCoins());
		rig.until(() -> !tray().equals("5"));
		assertTrue(rig.piece().isVisible());

		// Cell 10 holds 3 with cells 9, 11 and 17 around it in the asserts below; cell 12 holds 5
		// and must survive the wipe. The tap on empty cell 5 then disarms the power, so the tap on
		// 10 does nothing.
		rig.set(10, 3, 9, 1, 11, 2, 17, 4, 12, 5);
		rig.step(0.05f); // buttons are enabled by the next frame
		rig.tap(play, "wipeButton");
		rig.tapCell(5);
		rig.tapCell(10);
		assertEquals("an empty cell takes no tap, and any tap disarms the power", 3, rig.value(10));
		rig.tap(play, "wipeButton");
		rig.tapCell(10);
		// The wipe runs over several frames: wait until the grid scheduler's wiping flag clears,
		// then draw one more frame.
		rig.until(() -> !GameRig.<Boolean>get(get(rig.grid(), "scheduler"), "wiping"));
		rig.step(0.05f);
		int[] v = rig.values();
		assertEquals(0, v[10] + v[9] + v[11] + v[17]);
		assertEquals(5, v[12]);
		assertEquals("no points for a wipe", 0, rig.score());
		assertEquals(0, coins.getCoins());

		// With 0 coins each power opens the shop instead; going back must leave the board and the
		// coins as they were.
		for (String button : new String[] {"undoButton", "bombButton", "wipeButton"}) {
			rig.tap(play, button);
			rig.step(0.5f);
			assertTrue(button, rig.panel() instanceof ShopPanel);
			rig.back();
			rig.step(0.5f);
			assertArrayEquals(v, rig.values());
			assertEquals(0, coins.getCoins());
		}
	}

	@Test
	public void pauseMenuContinuesRestartsOpensSettingsAndKeepsTheGameForTheMenu() throws Exception {
		enter(new GameRig().start(), "levelOneButton");
		// A merge on cell 5 worth 4 points, so a score of 4 after continuing shows the game
		// survived the pause.
		rig.merge(5);
		rig.tap(play, "pauseButton");
		rig.step(0.4f);
		PauseMenu pause = (PauseMenu) rig.panel();
		assertEquals(LevelStatus.paused, state());
		// Resizing while paused must not resume play.
		rig.game.resize(1080, 1920);
		assertEquals("a resize keeps the game paused", LevelStatus.paused, state());
		rig.tap(pause, "continueButton");
		rig.step(0.4f);
		assertNull(rig.panel());
		assertEquals(LevelStatus.playing, state());
		assertEquals("the game goes on", 4, rig.score());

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
		// Leaving from the pause menu stores level 1's status under Gp1.
		assertEquals("paused", rig.store.get("Gp1"));
	}

	@Test
	public void helpPausesWithTheTutorialAndClosingItResumes() throws Exception {
		enter(new GameRig().start(), "levelOneButton");
		rig.tap(play, "helpButton");
		rig.step(0.4f);
		assertTrue(rig.panel() instanceof TutorialPanel);
		assertEquals(LevelStatus.paused, state());
		// Closing resumes play at once; the panel is gone only after its animation.
		rig.tap(rig.panel(), "closeButton");
		assertEquals(LevelStatus.playing, state());
		rig.step(0.4f);
		assertNull(rig.panel());
	}

	@Test
	public void gameOverAwardsCoinsSubmitsTheScoreCountsItUpAndKeepsOnlyABetterHighScore() throws Exception {
		GameRig started = new GameRig();
		// A coinX of 2 doubles the award, and an old best of 5 under Ghs1 is there to be beaten.
		started.store.put("coinX", 2);
		started.store.put("Ghs1", 5L);
		enter(started.start(), "levelOneButton");
		// Two merges of 4 points each: score 8, merge count 2.
		rig.merge(5);
		rig.merge(18);
		rig.endGame();
		assertEquals(LevelStatus.gameOver, state());
		assertTrue(rig.calls.contains("submitScore=1,8"));
		GameProgress progress = get(rig.game, "progress");
		assertEquals("350 + (2 + 8 / 5) x 2", 356, progress.getCoins());
		assertEquals(356L, rig.store.get("Gc%d"));
		assertEquals(8L, rig.store.get("Ghs1"));
		assertEquals("Best: 8", get(get(play, "highScoreLabel"), "text"));

		// the result counts the score up from 0 once the panel is in, the best on with it past the old 5
		GameOverPanel result = (GameOverPanel) rig.panel();
		Label2 newBest = get(result, "newBestLabel");
		boolean shown = false;
		// Polls 40 frames of 0.05 s, 2 s in all, recording whether the new-best label was ever
		// visible.
		for (int i = 0; i < 40; i++, rig.step(0.05f))
			shown |= GameRig.<Boolean>get(newBest, "visible");
		assertTrue("new best shown", shown);
		assertEquals(8, GameRig.<CounterLabel>get(result, "scoreLabel").getValue());
		assertEquals(8, GameRig.<CounterLabel>get(result, "highScoreLabel").getValue());
		assertEquals("coins before and won", 356, GameRig.<CounterLabel>get(get(result, "coinCounter"), "text").getValue());

		rig.tap(result, "playAgainButton");
		rig.step(0.4f);
		// One merge of 4 points is worse than 8, so Ghs1 keeps 8 and the award is (1 + 4 / 5) x 2
		// = 2.
		rig.merge(5);
		rig.endGame();
		assertTrue(rig.calls.contains("submitScore=1,4"));
		assertEquals(8L, rig.store.get("Ghs1"));
		assertEquals(356 + (1 + 0) * 2, progress.getCoins());
	}

	/** Drops reported while the score still counts up: it counts on to their sum, and a game over then keeps all of it. */
	@Test
	public void aScoreCountingUpCountsOnToTheSumAndAGameOverKeepsItAll() throws Exception {
		enter(new GameRig().start(), "levelOneButton");
		CounterLabel score = get(play, "scoreLabel");
		// Cells 1 and 2 hold 2s and cells 3 and 4 hold 3s, so a 2 on cell 0 chains twice for 30
		// points.
		rig.set(1, 2, 2, 2, 4, 3, 3, 3);
		rig.deal(2);
		rig.place(0); // a chain: 30 points in 1.5 s, 2 merges
		rig.setUpMerge(18);
		rig.place(18); // a merge: 4 points
		assertTrue("still counting", GameRig.<Boolean>get(score, "animating"));
		rig.waitForCount();
		assertEquals(34, rig.score());

		// Cell 0 still holds the 4 from the first chain, so it is emptied before the same chain is
		// set up again, bringing the score to 64.
		rig.set(0, 0, 1, 2, 2, 2, 4, 3, 3, 3);
		rig.deal(2);
		rig.place(0);
		rig.setUpGameOver();
		// Ends the game while the counter still runs; the submitted score, the stored best and the
		// coins must all use the full 64, with 2 + 1 + 2 merges.
		rig.place(0);
		assertEquals(LevelStatus.gameOver, state());
		assertTrue("still counting", GameRig.<Boolean>get(score, "animating"));
		assertTrue(rig.calls.contains("submitScore=1,64"));
		assertEquals(64L, rig.store.get("Ghs1"));
		assertEquals("350 + 5 merges + 64 / 5", 367, GameRig.<GameProgress>get(rig.game, "progress").getCoins());
	}

	@Test
	public void gameOverPlayAgainMenuAndLeaderboard() throws Exception {
		enter(new GameRig().start(), "levelTwoButton");
		rig.merge(5);
		rig.endGame();
		assertEquals("each level keeps its own best", 4L, rig.store.get("Ghs2"));
		rig.game.resize(1080, 1920);
		assertEquals("a resize starts no game under the result", LevelStatus.gameOver, state());
		assertEquals(4, rig.score());
		GameOverPanel result = (GameOverPanel) rig.panel();
		rig.tap(result, "leaderboardButton");
		// The leaderboard is asked for the level being played, 2.
		assertTrue(rig.calls.contains("showLeaderboard=2"));

		startsAgain(result, "playAgainButton");
		rig.waitTimers(0.25f);
		assertTrue(rig.calls.contains("post"));

		rig.endGame();
		rig.tap(rig.panel(), "backToMenuButton");
		rig.step(1f);
		assertSame(rig.scene("menuScene"), rig.scene("currentScene"));
		// Entering again after a finished game must start fresh, not restore the ended one.
		enter(rig, "levelTwoButton");
		assertEquals("a fresh game next time", 0, rig.value(5));
		assertEquals(LevelStatus.playing, state());
	}

	@Test
	public void aGameInProgressIsRestoredAfterARestartAndABrokenSaveStartsAfresh() throws Exception {
		enter(new GameRig().start(), "levelTwoButton");
		rig.merge(5);
		String dealt = tray();
		// Back opens the pause menu, whose backToMenuButton leaves with the game kept.
		rig.back();
		rig.step(0.4f);
		rig.tap(rig.panel(), "backToMenuButton");
		rig.step(1f);

		// A new rig on the same store acts as a restart of the app.
		enter(new GameRig(rig.store).start(), "levelTwoButton");
		assertEquals("paused resumes as playing", LevelStatus.playing, state());
		assertEquals(4, rig.score());
		assertEquals(1, (int) get(play, "mergeCount"));
		assertEquals(2, rig.value(5));
		assertEquals(dealt, tray());
		assertTrue("and one step back", GameRig.<UndoHistory>get(play, "undoHistory").hasHistory());

		// Unreadable text under Gh2 must not stop the level from being entered; a fresh game
		// starts instead.
		rig.store.put("Gh2", "{broken");
		enter(new GameRig(rig.store).start(), "levelTwoButton");
		assertEquals(0, rig.score());
		assertEquals(0, rig.value(5));
		assertEquals(LevelStatus.playing, state());
	}
}
