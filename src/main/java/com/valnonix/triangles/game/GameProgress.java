package com.valnonix.triangles.game;

import com.badlogic.gdx.utils.Json;
import com.game.ui.prefs.Preferences;

/**
 * Wrapper around preferences to manage game progress
 */
public class GameProgress 
{
	private final Preferences preferences;
	/**
	 * Per-level keys take the level number through String.format, so level 3 gives "Gc3", "Gh3",
	 * "Ghs3" and "Gp3".
	 */
	private static final String coinsKey = "Gc%d";
	private static final String boardKey = "Gh%d";//board state for each level
	private static final String highScoreKey = "Ghs%d";
	private static final String progressKey = "Gp%d";//status for each level
	private static final String screenKey = "Gs";
	private static final String levelKey = "Gl";
	/**
	 * A negative value means the balance has not been read yet; the first getCoins call loads it,
	 * with a default of 350.
	 */
	private long cachedCoins = -1;
	
	public GameProgress(Preferences preferences) {
		this.preferences = preferences;
	}

	public boolean hasSavedBoard()
	{
		return preferences.contains(String.format(boardKey, getLevel()));
	}
	
	/**
	 * Load board pool - will return an empty pool if there is none to load or it cannot be read
	 */
	public BoardPool loadBoard(int level)
	{
		// A missing key or any parse failure gives a new empty BoardPool.
		BoardPool savedState;
		
		if (!preferences.contains(String.format(boardKey, level)))
			savedState = new BoardPool();
		else {
			try {
				Json json = new Json();
				savedState = json.fromJson(BoardPool.class, preferences.getString(String.format(boardKey, level), ""));
			}
			catch (Exception ex) {
				savedState = new BoardPool();
			}
		}
		
		return savedState;
	}
	
	/** Save the board pool for a level
	 */
	public void saveBoard(BoardPool pool, int level) 
	{
		Json json = new Json();
		preferences.putString(String.format(boardKey, level), json.toJson(pool));
	}

	public LevelStatus getLevelStatus(int level)
	{
		// A missing entry reads as initialising; a stored name that LevelStatus lacks makes
		// valueOf throw IllegalArgumentException.
		if (!preferences.contains(String.format(progressKey, level)))
			return LevelStatus.initialising;
		else
			return LevelStatus.valueOf(preferences.getString(String.format(progressKey, level), LevelStatus.initialising.name()));
	}
	
	public void setLevelStatus(LevelStatus status, int level)
	{
		preferences.putString(String.format(progressKey, level), status.name());
	}
	
	public Screen getScreen()
	{
		if (!preferences.contains(screenKey))
			return Screen.menu;
		else
			return Screen.valueOf(preferences.getString(screenKey, Screen.menu.name()));
	}
	
	public void setScreen(Screen screen)
	{
		preferences.putString(screenKey, screen.name());
	}

	/** Retrieve the current level */
	public int getLevel()
	{
		// Defaults to level 1 when nothing is stored.
		return preferences.contains(levelKey) ? preferences.getInt(levelKey, 1) : 1;
	}
	
	/** Set the current level (1-based) */
	public void setLevel(int level)
	{
		preferences.putInt(levelKey, level);
	}

	/** Retrieve the high score */
	public long getHighScore(int level)
	{
		return preferences.contains(String.format(highScoreKey, level)) ? preferences.getLong(String.format(highScoreKey, level), 0) : 0;
	}

	/** Store the high score for a level */
	public void setHighScore(long score, int level)
	{
		preferences.putLong(String.format(highScoreKey, level), score);
	}
	
	public long getCoins()
	{
		if (cachedCoins < 0)
			cachedCoins = preferences.getLong(coinsKey, 350);
		return cachedCoins;
	}
	
	public void addCoins(long addition)
	{
		cachedCoins = getCoins() + addition;
		preferences.putLong(coinsKey, cachedCoins);
	}
	
	public void spendCoins(long amount)
	{
		// The balance stops at zero, so 100 coins minus 150 stores 0.
		cachedCoins = getCoins() - amount;
		if (cachedCoins < 0)
			cachedCoins = 0;
		preferences.putLong(coinsKey, cachedCoins);
	}

	public void flush()
	{
		// Writes every pending entry to storage, including coins and every level's data.
		preferences.flush();
	}

 
}
