package com.valnonix.triangles.game;

/**
 * Screens supported by this game
 */
public enum Screen {
	/**
	 * Never becomes current, because ScreenManager ignores requests for this screen.
	 */
	blank,
	menu,
	settings,
	initialisePlay,
	playing,
	gameOver,
}
