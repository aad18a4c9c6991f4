package com.valnonix.triangles.game;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.IntArray;

/**
 * Pooled board state: the cell values (columns), the tile solution (rows), the score (elapsed) and
 * the merge count (moves)
 */
public class IntBoard {

	public IntArray columns;
	public IntArray rows;
	public long elapsed;
	public int moves;

	public static IntBoard obtain() {
		return Pools.obtain(IntBoard.class);
	}

	public static void free(IntBoard board) {
		Pools.free(board);
	}

	public static IntBoard create(int cellCount, int solutionSize) {
		IntBoard board = obtain().allocate(cellCount, solutionSize);
		// A board taken back from the pool keeps its old values until cleared.
		board.columns.clear();
		board.rows.clear();
		for (int i = 0; i < cellCount; ++i)
			board.columns.add(0);
		for (int i = 0; i < solutionSize; ++i)
			board.rows.add(0);
		// The merge count (moves) is left as it was on the pooled instance and is not reset here.
		board.elapsed = 0;
		return board;
	}

	/**
	 * Each list is created only when absent, so existing lists and their contents are kept.
	 */
	public IntBoard allocate(int cellCount, int solutionSize) {
		if (columns == null)
			columns = new IntArray(true, cellCount);
		if (rows == null)
			rows = new IntArray(true, solutionSize);
		return this;
	}
	

}
