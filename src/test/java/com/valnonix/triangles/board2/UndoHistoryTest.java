package com.valnonix.triangles.board2;

import static org.junit.Assert.*;

import com.ui.widget.CounterLabel;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.board.BoardKit;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.LevelStatus;
import org.junit.Test;

public class UndoHistoryTest {
	/** Undo restores board, tray, score and merges, and refuses to go past the game's start. */
	@Test
	public void undoRestoresBoardTrayScoreAndMerges() {
		BoardKit kit = new BoardKit(5);
		GameProgress progress = new GameProgress(BoardKit.memory());
		UndoHistory history = GameRig.call(() -> new UndoHistory(progress, kit.grid.getCells().size, kit.tray.getKind()));
		CounterLabel score = new CounterLabel(kit.manager, null, "0");
		kit.set(3, 2);
		kit.deal(2, 5);
		record(kit, history, 0L, 0);
		kit.set(3, 0, 4, 3, 7, 1);
		kit.deal(6);
		record(kit, history, 150L, 2);
		GameRig.call(() -> {
			score.setValueNow(150L);
			return null;
		});
		assertTrue(history.hasHistory());

		assertEquals(0, undo(kit, history, score));
		int[] expected = new int[16];
		expected[3] = 2;
		assertArrayEquals(expected, kit.values());
		assertEquals("2,5", GameRig.call(() -> kit.tray.copySolution(null).toString(",")));
		assertEquals(2, GameRig.call(() -> kit.piece().getFaceCount()).intValue());
		assertEquals(0L, score.getValue());

		assertFalse(history.hasHistory());
		kit.set(9, 4);
		assertEquals("refused", 0, undo(kit, history, score));
		assertEquals(4, kit.values()[9]);
	}

	/** The history is saved as JSON under the level and read back on the next start. */
	@Test
	public void historySavedAndRestored() {
		BoardKit kit = new BoardKit(5);
		GameProgress progress = new GameProgress(BoardKit.memory());
		UndoHistory history = new UndoHistory(progress, 16, 2);
		kit.set(0, 1);
		kit.deal(4);
		record(kit, history, 10L, 0);
		kit.set(1, 2, 5, 7);
		kit.deal(3, 1);
		record(kit, history, 42L, 3);
		history.save(LevelStatus.paused, 2);
		int[] saved = kit.values();

		BoardKit next = new BoardKit(5);
		UndoHistory restored = new UndoHistory(progress, 16, 2);
		assertEquals(LevelStatus.paused, restored.popSnapshot(2));
		CounterLabel score = new CounterLabel(next.manager, null, "0");
		assertEquals(3, GameRig.call(() -> restored.applyUndo(next.tray, next.grid, score)).intValue());
		assertArrayEquals(saved, next.values());
		assertEquals(42L, score.getValue());
		assertEquals("3,1", GameRig.call(() -> next.tray.copySolution(null).toString(",")));
		assertTrue("and one step back", restored.hasHistory());
		assertEquals(LevelStatus.initialising, restored.popSnapshot(1));
	}

	private static void record(BoardKit kit, UndoHistory history, long score, int merges) {
		GameRig.call(() -> {
			history.appendRecord(kit.tray, kit.grid, score, merges);
			return null;
		});
	}

	private static int undo(BoardKit kit, UndoHistory history, CounterLabel score) {
		return GameRig.call(() -> history.undo(kit.tray, kit.grid, score));
	}
}
