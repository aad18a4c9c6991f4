package com.valnonix.triangles.game;

import com.badlogic.gdx.utils.Array;

/**
 * A pool of IntBoards
 */
public class BoardPool 
{
	public int width;
	public int height;
	/** Underlying pool */
	public Array<IntBoard> pool;

	public BoardPool setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
		return this;
	}
	
	/** Keeps at most ten boards, dropping the oldest first */
	public void push(IntBoard board)
	{
		ensurePool();
		
		if (pool.size >= 10)
			pool.removeIndex(0);
		
		pool.add(board);
	}

	public int size()
	{
		// Zero when the list has never been created.
		return pool != null ? pool.size : 0;
	}
	
	public IntBoard peek()
	{
		ensurePool();
		// An empty pool creates a fresh board at the stored width and height, so setSize should be
		// called first.
		return pool.size == 0 ? IntBoard.create(width, height) : pool.peek();
	}

	public IntBoard pop()
	{
		// Unlike peek, this never creates the list; with no list or an empty one it returns a
		// new board.
		return (pool != null && pool.size != 0) ? pool.pop() : IntBoard.create(width, height);
	}

	public void freeAll()
	{
		if (pool != null)
		{
			for (int i = 0; i < pool.size; ++i)
				IntBoard.free(pool.get(i));
			pool.clear();
		}
	}
	
	private void ensurePool()
	{
		if (pool == null)
			pool = new Array<IntBoard>(true, 30);
	}
}
