/*
 * Checks SoundManager against the real asset loading by swapping Gdx.audio for a proxy whose Sound
 * and Music objects log each call into played, as lines like "sfx_merge.wav play 1.0". setUp
 * installs the proxy and a GameSettings on preferences stored under a unique name. tearDown
 * releases the manager, puts the old audio back and deletes those preferences. Loading finishes on
 * its own, so the test keeps calling startPlayback with short sleeps until the expected lines
 * appear.
 */
package com.valnonix.triangles.settings;

import static org.junit.Assert.*;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.valnonix.triangles.SecurePreferences;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Sounds and music through the real asset loading; the audio device records what is played. */
public class SoundManagerTest {
    private static final String MUSIC = "Traditional_Japanese_Music.mp3";
    private final List<String> played = new ArrayList<String>();
    /**
     * Saved after GameRig.host so that tearDown restores the audio the host set, not this proxy.
     */
    private Audio previousAudio;
    private String name;
    private GameSettings settings;
    private SoundManager sounds;

    @Before
    public void setUp() {
        GameRig.host();
        previousAudio = Gdx.audio;
        // Handles every Audio call other than newSound and newMusic; it is created without a list.
        final Audio recorder = TestSupport.recorder(Audio.class, null, "audio");
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class}, (proxy, method, args) -> {
            // Each new Sound or Music is a recorder named by FileHandle.name(), the bare file
            // name, so logged lines start with it.
            if (method.getName().equals("newSound")) return TestSupport.recorder(Sound.class, played, ((FileHandle) args[0]).name());
            if (method.getName().equals("newMusic")) return TestSupport.recorder(Music.class, played, ((FileHandle) args[0]).name());
            return method.invoke(recorder, args);
        });
        // A fresh preference name per test, so settings saved by one test never reach another.
        name = TestSupport.uniqueName();
        settings = new GameSettings(new SecurePreferences(name, TestSupport.PASSWORD, TestSupport.SALT));
    }

    @After
    public void tearDown() {
        // sounds is null when a test fails before constructing it.
        if (sounds != null) sounds.release();
        Gdx.audio = previousAudio;
        TestSupport.delete(name);
    }

    /**
     * Exact match, so "sfx_button_click.wav play 1.0" counts only a play at volume 1.0.
     */
    private boolean heard(String line) {
        synchronized (played) { return played.contains(line); }
    }

    /** Polls startPlayback as the render loop does until music plays and a click is heard. */
    private void loadAll() throws InterruptedException {
        // Up to 1000 passes of 10 ms. Select is asked for on every pass because effects asked for
        // before loading are expected to be dropped, not queued.
        for (int i = 0; i < 1000 && !(heard(MUSIC + " play") && heard("sfx_button_click.wav play 1.0")); i++) {
            sounds.startPlayback();
            sounds.playEffect(SoundEffect.select);
            Thread.sleep(10);
        }
        assertTrue("music started", heard(MUSIC + " play"));
        // Cleared so later assertions see only what follows the load.
        synchronized (played) { played.clear(); }
    }

    @Test
    public void effectsAndLoopingMusicFollowTheVolumes() throws InterruptedException {
        sounds = new SoundManager(settings);
        sounds.playEffect(SoundEffect.merge);
        assertFalse("silent before loading", heard("sfx_merge.wav play 1.0"));

        for (int i = 0; i < 1000 && !heard(MUSIC + " play"); i++) {
            sounds.startPlayback();
            Thread.sleep(10);
        }
        // Volume and looping are expected to be set before play, in this order; 0.5 is the volume
        // fresh settings are expected to give.
        assertEquals("[" + MUSIC + " setVolume 0.5, " + MUSIC + " setLooping true, " + MUSIC + " play]", played.toString());
        loadAll();

        sounds.playEffect(SoundEffect.merge);
        sounds.playEffect(SoundEffect.gameOver);
        sounds.playEffect(SoundEffect.dropError);
        assertEquals("[sfx_merge.wav play 1.0, sfx_game_over.wav play 1.0, sfx_drop_error.wav play 1.0]", played.toString());

        played.clear();
        // No startPlayback call comes between these settings changes and the check below, so the
        // stop is expected to follow from the settings change alone.
        settings.setSoundEnabled(false);
        settings.setMusicEnabled(false);
        sounds.playEffect(SoundEffect.wipe);
        assertTrue("music stopped", heard(MUSIC + " stop"));
        assertFalse("sounds silent", played.toString().contains("play"));

        played.clear();
        settings.setMusicEnabled(true);
        settings.setSoundEnabled(true);
        // Music was stopped, so polling startPlayback again is what restarts it; loadAll also
        // clears the log.
        loadAll();
        sounds.playEffect(SoundEffect.wipe);
        assertEquals("[sfx_wipe.wav play 1.0]", played.toString());
    }
}
