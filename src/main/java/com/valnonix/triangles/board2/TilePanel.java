package com.valnonix.triangles.board2;

import core.cells.CellList;

import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.utils.j;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.assets.GameAssets;

/**
 * Setup and setListener return the panel so calls can be chained.
 */
public interface TilePanel {
	public static interface Listener {
		void onReset();
		void onTilePlaced(Flippable tile);
		/**
		 * In DefaultTilePanel, false makes a hidden tile play the drop error sound.
		 */
		boolean canDrop(Flippable tile);
	}

	int getKind();
	/**
	 * In DefaultTilePanel, fills outSolution, or a new instance when it is null, and returns it.
	 */
	j copySolution(j outSolution);
	TilePanel setup(GameAssets game, CellList cells, float x, float y, float width);
	TilePanel setListener(Listener listener);
	boolean touchDown(float x, float y, int pointer);
	boolean touchUp(float x, float y, int pointer);
	boolean touchDragged(float x, float y, int pointer);
	void drag(float x, float y);
	void draw(m bach, float alpha);
	void setSolution(j solution);
}
