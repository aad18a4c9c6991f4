/*
 * Contract for the tile offer widget driven by the board. setup places it, and setSolution and
 * copySolution move the offered values in and out. The touch methods report whether they consumed
 * an event, and draw renders it once per frame.
 */
package com.valnonix.triangles.board2;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.assets.GameAssets;

public interface TilePanel {
	/**
	 * In DefaultTilePanel, onReset fires when a piece finishes changing, onTileDragged fires
	 * during a drag, and canDrop decides whether a released tile is accepted.
	 */
	public static interface Listener {
		void onReset();
		void onTileDragged(Flippable tile);
		boolean canDrop(Flippable tile);
	}

	int getKind();
	IntArray copySolution(IntArray outSolution);
	TilePanel setup(GameAssets assets, TweenManager tweenManager, float x, float y, float width);
	TilePanel setListener(Listener listener);
	boolean touchDown(float x, float y, int pointer);
	boolean touchUp(float x, float y, int pointer);
	boolean touchDragged(float x, float y, int pointer);
	void animateTo(float x, float y);
	void draw(SpriteBatch batch, float alpha);
	void setSolution(IntArray solution);
}
