/*
 * Checks SecurePreferences against the real libGDX preferences file. Values are written through it
 * and flushed, then the cached Preferences is dropped so the raw file is read, and no key name or
 * long value may appear there in plain text. Reopening with the same password and salt must read
 * everything back, while a different password must not see the entries. A second test pins how
 * text values behave when read as other types.
 */
package com.valnonix.triangles;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

public class SecurePreferencesTest {
    private String name;

    /**
     * Each test gets its own file name, so no two tests share a stored file; the host is set up
     * first because the preferences come from Gdx.app.
     */
    @Before
    public void setUp() {
        GameRig.host();
        name = TestSupport.uniqueName();
    }

    @After
    public void tearDown() {
        TestSupport.delete(name);
    }

    @Test
    public void storesKeysAndValuesEncryptedAndReadsThemBackAfterReopen() {
        SecurePreferences prefs = new SecurePreferences(name, TestSupport.PASSWORD, TestSupport.SALT);
        prefs.putString("playerName", "Annabelle");
        prefs.putInt("currentLevel", 2);
        prefs.putLong("coinBalance", 9876543210L);
        prefs.putBoolean("soundEnabled", true);
        prefs.flush();

        // Dropping the cache makes Gdx.app load the file's contents instead of handing back the
        // in-memory map that SecurePreferences wrote to.
        TestSupport.dropCached(name);
        Map<String, ?> raw = Gdx.app.getPreferences(name).get();
        assertEquals("four entries and the AES key", 5, raw.size());
        for (String plain : new String[] {"playerName", "Annabelle", "currentLevel", "coinBalance", "9876543210", "soundEnabled"}) {
            assertFalse(plain + " stored in the clear", raw.toString().contains(plain));
        }

        SecurePreferences reopened = TestSupport.reopen(name);
        assertEquals("Annabelle", reopened.getString("playerName", null));
        assertEquals(2, reopened.getInt("currentLevel", 0));
        assertEquals(9876543210L, reopened.getLong("coinBalance", 0));
        assertTrue(reopened.getBoolean("soundEnabled", false));
        assertTrue(reopened.contains("coinBalance"));
        assertFalse(reopened.contains("missing"));
        assertEquals(7, reopened.getInt("missing", 7));

        TestSupport.dropCached(name);
        // Same salt, different password: the default comes back, so the entries written under the
        // first password stay unreadable here.
        SecurePreferences otherPassword = new SecurePreferences(name, "another", TestSupport.SALT);
        assertEquals("another password opens its own key", "none", otherPassword.getString("playerName", "none"));
    }

    @Test
    public void textValuesReadAsNumbersOrBooleans() {
        SecurePreferences prefs = new SecurePreferences(name, TestSupport.PASSWORD, TestSupport.SALT);
        prefs.putString("text", "abc");
        prefs.putString("empty", "");
        // Non-numeric text read as an int or a long fails with ClassCastException rather than
        // returning the default, while the boolean read yields false even though the default is
        // true.
        try {
            prefs.getInt("text", 0);
            fail("non-numeric int");
        } catch (ClassCastException expected) { }
        try {
            prefs.getLong("text", 0);
            fail("non-numeric long");
        } catch (ClassCastException expected) { }
        assertFalse("lenient boolean", prefs.getBoolean("text", true));
        assertEquals("empty string stored as is", "", prefs.getString("empty", "default"));
    }
}
