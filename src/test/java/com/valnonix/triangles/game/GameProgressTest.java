/*
 * Runs GameProgress over a fresh SecurePreferences file per test. It checks the coin wallet, that
 * a board saved for the current level is found, and that a stored level status naming no known
 * status is refused. Values are flushed before reopened() reads the file through a new
 * SecurePreferences and GameProgress, so the checks see what was saved, not the live object.
 */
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
        // 350 + 100 - 50 = 400, read back from the file after the flush.
        assertEquals(400, reopened().getCoins());

        // Spending more than is held leaves the wallet at 0, both in memory and in the file.
        progress.spendCoins(1000);
        progress.flush();
        assertEquals(0, progress.getCoins());
        assertEquals(0, reopened().getCoins());
    }

    @Test
    public void aBoardSavedForTheLevelIsFound() {
        progress.setLevel(2);
        assertFalse(progress.hasSavedBoard());
        progress.saveBoard(new BoardPool(), 2);
        assertTrue(progress.hasSavedBoard());
    }

    @Test
    public void unknownStatusThrows() {
        // Gp1 holds level 1's status by name; an unknown name makes the read throw instead of
        // falling back to a default.
        prefs.putString("Gp1", "finished");
        try {
            progress.getLevelStatus(1);
            fail("unknown status name");
        } catch (IllegalArgumentException expected) { }
    }
}
