/*
 * Checks GameSettings over real SecurePreferences stored under a new name for each test and
 * deleted afterwards, so tests never read each other's values. One test reads the defaults, then
 * changes every setting without flushing. It reopens the same store with a new GameSettings to
 * prove that each setter writes through. The other test checks that the listener fires only when a
 * volume actually changes. Turning sound or music off stores volume 0, and turning it on again
 * restores 5.
 */
package com.valnonix.triangles.settings;

import static org.junit.Assert.*;

import com.valnonix.triangles.SecurePreferences;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GameSettingsTest {
    private String name;
    private GameSettings settings;

    @Before
    public void setUp() {
        GameRig.host();
        // A fresh name for each test; tearDown deletes the store under it.
        name = TestSupport.uniqueName();
        settings = new GameSettings(new SecurePreferences(name, TestSupport.PASSWORD, TestSupport.SALT));
    }

    @After
    public void tearDown() {
        TestSupport.delete(name);
    }

    @Test
    public void everySettingIsSavedAsSoonAsItChanges() {
        assertEquals(5, settings.getSoundVolume());
        assertEquals(5, settings.getMusicVolume());
        assertFalse(settings.isPlayed());
        assertFalse(settings.isAdFree());
        assertTrue(settings.isReview());
        assertEquals(1, settings.getCoinMultiplier());
        assertEquals(0, settings.getAppCount());

        settings.setSoundEnabled(false);
        settings.setMusicEnabled(false);
        settings.setPlayed(true);
        settings.setAdFree(true);
        settings.setReview(false);
        settings.setCoinMultiplier(2);
        // Two increments from the default of 0 should leave an app count of 2.
        settings.incrementAppCount();
        settings.incrementAppCount();

        // no flush by the caller: each setter writes through
        GameSettings again = new GameSettings(TestSupport.reopen(name));
        // After the disables, the reopened store holds volume 0 for both sound and music.
        assertEquals(0, again.getSoundVolume());
        assertEquals(0, again.getMusicVolume());
        assertFalse(again.isSoundEnabled());
        assertTrue(again.isPlayed());
        assertTrue(again.isAdFree());
        assertFalse(again.isReview());
        assertEquals(2, again.getCoinMultiplier());
        assertEquals(2, again.getAppCount());
    }

    @Test
    public void listenerHearsOnlyRealVolumeChanges() {
        final List<String> heard = new ArrayList<String>();
        settings.setListener(new GameSettings.SettingsListener() {
            public void onSoundVolumeChanged(int volume) { heard.add("sound " + volume); }
            public void onMusicVolumeChanged(int volume) { heard.add("music " + volume); }
        });
        // Both are already on at volume 5, so enabling them changes nothing and reports nothing.
        settings.setSoundEnabled(true);
        settings.setMusicEnabled(true);
        assertTrue("unchanged values are not reported", heard.isEmpty());
        settings.setSoundEnabled(false);
        settings.setMusicEnabled(false);
        settings.setMusicEnabled(true);
        // Off reports 0 and on again reports the restored 5. Each call that changes a volume
        // reports exactly once.
        assertEquals("[sound 0, music 0, music 5]", heard.toString());
    }
}
