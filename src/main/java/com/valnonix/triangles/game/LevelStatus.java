package com.valnonix.triangles.game;

/**
 * Levels can be in any of a number of statuses
 */
public enum LevelStatus {
	/**
	 * Status that GameProgress reports for a level with no stored status.
	 */
	initialising,
	playing,
	gameOver,
	paused
}
