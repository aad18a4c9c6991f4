/*
 * Turns the volume settings into loaded audio and playback. The constructor makes itself the
 * settings listener, replacing any other, and applies the current volumes. That starts loading
 * assets for any volume above 0. startPlayback must then be polled until the assets report ready;
 * only then do effects play and music begin. A volume of 0 stops music and unloads the matching
 * assets, and release disposes both sets.
 */
package com.valnonix.triangles.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.valnonix.triangles.assets.MusicAssets;
import com.valnonix.triangles.assets.SoundAssets;

public class SoundManager {

  /**
   * Set once music has started after loading. It is cleared when music volume drops to 0, so a
   * later load lets startPlayback start the music again.
   */
  private boolean musicPlaying = false;
  private boolean soundsReady = false;
  private final MusicAssets musicAssets = new MusicAssets();
  private final SoundAssets soundAssets = new SoundAssets();
  private int soundVolume;
  private int musicVolume;
  
  public SoundManager(GameSettings settings) {
    settings.setListener(new GameSettings.SettingsListener() {
      @Override
      public void onSoundVolumeChanged(int volume) {
        soundVolume = volume;
        updateSound();
      }

      @Override
      public void onMusicVolumeChanged(int volume) {
        musicVolume = volume;
        updateMusic();
      }
      });
    
    soundVolume = settings.getSoundVolume();
    musicVolume = settings.getMusicVolume();

    // Applying both volumes here begins loading whatever assets the current settings need.
    updateMusic();
    updateSound();
  }

  /**
   * Meant to be called repeatedly. Music and sounds are each marked ready only when their update()
   * returns true, and the flags make sure playMusic runs just once.
   */
  public void startPlayback() {
    if (!musicPlaying && musicAssets.isLoaded()) {
      if (musicAssets.update()) {
        musicPlaying = true;
        playMusic();
      }
    }
     
    if (!soundsReady && soundAssets.isLoaded()) {
      if (soundAssets.update()) {
        soundsReady = true;
      }
    }
  }

  public void release() {
    musicAssets.dispose();
    soundAssets.dispose();
  }

  /**
   * Plays only while sound volume is above 0 and the sounds are ready. Volume is scaled by 0.2, so
   * setting 5 plays at 1.0 and 3 at 0.6. select reuses the button click sound.
   */
  public void playEffect(SoundEffect effect) {
    if (soundVolume > 0 && soundsReady) {
      float volume = 0;
      Sound sound = null;
      if (effect == SoundEffect.buttonClick || effect == SoundEffect.select) {
          sound = soundAssets.getButtonClickSound();
          volume = soundVolume * 0.2f;
      } else if (effect == SoundEffect.dropError) {
          sound = soundAssets.getDropErrorSound();
          volume = soundVolume * 0.2f;
      } else if (effect == SoundEffect.dropSuccessful) {
          sound = soundAssets.getDropSuccessfulSound();
          volume = soundVolume * 0.2f;
      } else if (effect == SoundEffect.merge) {
          sound = soundAssets.getMergeSound();
          volume = soundVolume * 0.2f;
      } else if (effect == SoundEffect.wipe) {
          sound = soundAssets.getWipeSound();
          volume = soundVolume * 0.2f;
      } else if (effect == SoundEffect.gameOver) {
          sound = soundAssets.getGameOverSound();
          volume = soundVolume * 0.2f;
      }
      
      if (sound != null) {
        sound.play(volume);
      }
    }
  }
  
  /**
   * A positive volume starts loading when nothing is loaded yet. At 0 the sounds are unloaded and
   * soundsReady is cleared, so startPlayback must wait for a fresh load.
   */
  private void updateSound() {
    if (soundVolume > 0 && !soundAssets.isLoaded()) {
      soundAssets.load();
    }
    else
    if (soundVolume == 0) {
      soundAssets.unload();
      soundsReady = false;
    }
  }

  /**
   * When music is not loaded and volume is positive, only loading starts and startPlayback plays
   * it later. Otherwise playMusic applies the current volume, stopping the music at 0 before the
   * assets are unloaded.
   */
  private void updateMusic() {
    if (musicVolume > 0 && !musicAssets.isLoaded()) {
      musicAssets.load();
    }
    else {
      playMusic();
      if (musicVolume == 0) {
        musicAssets.unload();
        musicPlaying = false;
      }
    }
  }

  /**
   * Each volume step adds 0.1, so setting 5 loops the music at 0.5. A null music object does
   * nothing.
   */
  private void playMusic() {
    Music music = musicAssets.getMusic();
    if (music != null) {
      if (musicVolume > 0) {
        Gdx.app.log("fusion", "music play");
        music.setVolume(0.1f * musicVolume);
        music.setLooping(true);
        music.play();
      } else {
        Gdx.app.log("fusion", "music stop");
        music.stop();
      }
    }
  }
  
}
