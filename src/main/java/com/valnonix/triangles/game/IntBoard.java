package com.valnonix.triangles.game;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.IntArray;

/**
 * Pooled board state: two value lists, the elapsed time and a move count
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

	public static IntBoard create(int width, int height) {
		IntBoard board = obtain().allocate(width, height);
		// A board taken back from the pool keeps its old values until cleared.
		board.columns.clear();
		board.rows.clear();
		for (int i = 0; i < width; ++i)
			board.columns.add(0);
		for (int i = 0; i < height; ++i)
			board.rows.add(0);
		// Moves is left as it was on the pooled instance and is not reset here.
		board.elapsed = 0;
		return board;
	}

	/**
	 * Each list is created only when absent, so existing lists and their contents are kept.
	 */
	public IntBoard allocate(int width, int height) {
		if (columns == null)
			columns = new IntArray(true, width);
		if (rows == null)
			rows = new IntArray(true, height);
		return this;
	}
	

}
