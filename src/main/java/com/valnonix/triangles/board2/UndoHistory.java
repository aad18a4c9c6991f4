/*
 * Keeps a stack of board snapshots whose newest record describes the current board. appendRecord
 * pushes a snapshot of the tile panel and grid, and pushRecord replaces the newest record with a
 * new one. undo discards the newest record and restores the one below it, which stays in the pool.
 * save writes the pool and level status and flushes them; load swaps in the stored pool.
 */
package com.valnonix.triangles.board2;

import com.valnonix.triangles.board.GridController;
import com.valnonix.triangles.game.BoardPool;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.IntBoard;
import com.valnonix.triangles.game.LevelStatus;
import com.ui.widget.CounterLabel;

/**
 * Keeps move snapshots in a BoardPool: tile solution, cell values, score and merge count.
 * Persists them through GameProgress.
 */
public class UndoHistory {
	private int cellCount, solutionSize;
	private BoardPool pool;
	private final GameProgress progress;
	
	public UndoHistory(GameProgress progress, int cellCount, int solutionSize) {
		this.progress = progress;
		this.cellCount = cellCount;
		this.solutionSize = solutionSize;
		// A saved board for the current level is loaded when one exists, and setSize is applied to
		// whichever pool is used.
		this.pool = (progress.hasSavedBoard() ? progress.loadBoard(progress.getLevel()) : new BoardPool()).setSize(cellCount, solutionSize);
	}

	public void release() {
		pool.freeAll();
	}

	public void save(LevelStatus status, int level) {
		progress.saveBoard(pool, level);
		progress.setLevelStatus(status, level);
		progress.flush();
	}

	public LevelStatus load(int level) {
		// The old pool's boards are freed before the stored pool replaces it.
		pool.freeAll();
		pool = progress.loadBoard(level);
		return progress.getLevelStatus(level);
	}

	public void pushRecord(TilePanel tiles, GridController grid, long score, int mergeCount) {
		// pop() runs before the append, as in undo, where it drops the newest record.
		pool.pop();
		appendRecord(tiles, grid, score, mergeCount);
	}

	public boolean hasHistory() {
		// A single record is the current state and has nothing below it to restore.
		return pool.size() > 1;
	}

	public int undo(TilePanel tiles, GridController grid, CounterLabel scoreLabel) {
		if (pool.size() <= 1)
			return 0;

		pool.pop(); //pop useless record
		return applyUndo(tiles, grid, scoreLabel); //pop and restore previous record
	}

	public int applyUndo(TilePanel tiles, GridController grid, CounterLabel scoreLabel) {
		if (pool.size() < 1) {
			return 0;
		}

		// peek leaves the record in place, so it stays the newest and a later undo continues from
		// it. Field use: rows holds the tile solution, columns the cell states, elapsed the score
		// and moves the merge count.
		IntBoard board = pool.peek();

		grid.applyStates(board.columns);
		scoreLabel.setValueNow(board.elapsed);

		// A missing or empty solution leaves the tile panel as it is.
		if (board.rows != null && board.rows.size > 0) {
			tiles.setSolution(board.rows);
		}

		return board.moves;
	}

	public void appendRecord(TilePanel tiles, GridController grid, long score, int mergeCount) {
		// Each record is a fresh pooled IntBoard. Its arrays are handed to copySolution and
		// collectStates to be filled in.
		IntBoard board = IntBoard.obtain().allocate(cellCount, solutionSize);
		board.rows = tiles.copySolution(board.rows);
		board.columns = grid.collectStates(board.columns);
		board.elapsed = score;
		board.moves = mergeCount;
		pool.push(board);
	}
}
