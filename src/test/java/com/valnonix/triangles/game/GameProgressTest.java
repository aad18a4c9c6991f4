package com.valnonix.triangles.game;

import static org.junit.Assert.*;

import com.valnonix.triangles.SecurePreferences;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** GameProgress over SecurePreferences, as FusionGame joins them; "reopened" reads the saved file. */
public class GameProgressTest {
    private String name;
    private SecurePreferences prefs;
    private GameProgress progress;

    @Before
    public void setUp() {
        GameRig.host();
        name = TestSupport.uniqueName();
        prefs = new SecurePreferences(name, TestSupport.PASSWORD, TestSupport.SALT);
        progress = new GameProgress(prefs);
    }

    @After
    public void tearDown() {
        TestSupport.delete(name);
    }

    private GameProgress reopened() {
        return new GameProgress(TestSupport.reopen(name));
    }

    @Test
    public void walletStartsAt350AddsSpendsNeverBelowZeroAndIsSaved() {
        assertEquals(350, progress.getCoins());
        progress.addCoins(100);
        progress.spendCoins(50);
        progress.flush();
        assertEquals(400, reopened().getCoins());

        progress.spendCoins(1000);
        progress.flush();
        assertEquals(0, progress.getCoins());
        assertEquals(0, reopened().getCoins());
    }

    @Test
    public void highScoreIsKeptPerLevel() {
        progress.setHighScore(500, 1);
        progress.setHighScore(70, 2);
        progress.flush();
        GameProgress again = reopened();
        assertEquals(500, again.getHighScore(1));
        assertEquals(70, again.getHighScore(2));
        assertEquals(0, again.getHighScore(3));
    }

    @Test
    public void gameInProgressIsSavedAndRestoredPerLevel() {
        IntBoard board = new IntBoard().allocate(3, 2);
        board.columns.addAll(1, 0, 3);
        board.rows.addAll(4, 5);
        board.elapsed = 120;
        board.moves = 7;
        BoardPool pool = new BoardPool().setSize(3, 2);
        pool.recycle(new IntBoard().allocate(3, 2));
        pool.recycle(board);
        progress.saveBoard(pool, 2);
        progress.setLevelStatus(LevelStatus.paused, 2);
        progress.flush();

        GameProgress again = reopened();
        assertEquals(LevelStatus.paused, again.getLevelStatus(2));
        BoardPool restored = again.loadBoard(2);
        assertEquals(2, restored.pooledCount());
        IntBoard newest = restored.obtain();
        assertArrayEquals(new int[] {1, 0, 3}, newest.columns.toArray());
        assertArrayEquals(new int[] {4, 5}, newest.rows.toArray());
        assertEquals(120, newest.elapsed);
        assertEquals(7, newest.moves);

        assertEquals("other level untouched", LevelStatus.initialising, again.getLevelStatus(1));
        assertEquals(0, again.loadBoard(1).pooledCount());
    }

    @Test
    public void corruptSavedBoardGivesEmptyPoolAndUnknownStatusThrows() {
        prefs.putString("Gh1", "{\"pool\":[{\"columns\":");
        prefs.putString("Gp1", "finished");
        assertEquals(0, progress.loadBoard(1).pooledCount());
        try {
            progress.getLevelStatus(1);
            fail("unknown status name");
        } catch (IllegalArgumentException expected) { }
    }

    @Test
    public void currentScreenAndLevelAreSaved() {
        assertEquals(Screen.menu, progress.getScreen());
        assertEquals(1, progress.getLevel());
        progress.setScreen(Screen.playing);
        progress.setLevel(2);
        progress.flush();
        GameProgress again = reopened();
        assertEquals(Screen.playing, again.getScreen());
        assertEquals(2, again.getLevel());
    }
}
