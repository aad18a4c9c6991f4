/*
 * Holds the game's persistent preferences in memory: volumes, three flags, the coin multiplier and
 * appCount. The constructor loads each value from the Preferences store. Every setter writes its
 * value back and flushes at once, so each change costs one store write. Volumes change only
 * through the enabled toggles. A real volume change is reported to the one registered listener.
 */
package com.valnonix.triangles.settings;

import com.game.ui.prefs.Preferences;

public class GameSettings {
  
  public interface SettingsListener {
    void onSoundVolumeChanged(int volume);
    void onMusicVolumeChanged(int volume);
  }
  
  /**
   * Only one listener is held, and setListener replaces any earlier one. While it is null, volume
   * changes are still stored but nobody is told.
   */
  private SettingsListener listener;
  private final String playedKey = "played";
  private final String adFreeKey = "ad";
  private final String coinMultiplierKey = "coinX";
  private final String musicVolumeKey = "MusicVol";
  private final String soundVolumeKey = "SoundVol";
  private final String reviewKey = "review";
  private final String appCountKey = "AppCnt";
  /**
   * Volumes range from 0 to 5. The maximum, 5, is also the first-run default for both volumes and
   * the value the enabled toggles set.
   */
  private final int minVolume = 0;
  private final int maxVolume = 5;

  private final Preferences preferences;
  
  private int musicVolume;
  private int soundVolume;
  private boolean played;
  private boolean adFree;
  private boolean review;
  private int coinMultiplier;
  private int appCount;
  
  public GameSettings(Preferences preferences) {
    this.preferences = preferences;
    // A missing key falls back to full volume, so sound and music start enabled.
    musicVolume = this.preferences.getInt(musicVolumeKey, maxVolume);
    soundVolume = this.preferences.getInt(soundVolumeKey, maxVolume);
    
    played = this.preferences.getBoolean(playedKey, false);      
    adFree = this.preferences.getBoolean(adFreeKey, false);
    // review defaults to true, while played and adFree default to false. The coin multiplier starts
    // at 1 and appCount at 0.
    review = this.preferences.getBoolean(reviewKey, true);
    coinMultiplier = this.preferences.getInt(coinMultiplierKey, 1);
    appCount = this.preferences.getInt(appCountKey, 0);
  }
  
  public void setListener(SettingsListener listener) {
    this.listener = listener;
  }
  
  public int getAppCount() {
    return appCount;
  }
  
  /**
   * The count is kept in memory and written through on every call, so it survives restarts.
   */
  public void incrementAppCount() {
    appCount++;
    preferences.putInt(appCountKey, appCount);
    preferences.flush();
  }
  
  public int getCoinMultiplier() {
    return coinMultiplier;
  }
  
  public void setCoinMultiplier(int coinMultiplier) {
    this.coinMultiplier = coinMultiplier;
    preferences.putInt(coinMultiplierKey, coinMultiplier);
    preferences.flush();
  }
  
  public boolean isPlayed() {
    return played;
  }
  
  public void setPlayed(boolean played) {
    this.played = played;
    preferences.putBoolean(playedKey, played);
    preferences.flush();
  }
  
  public boolean isAdFree() {
    return adFree;
  }
  
  public void setAdFree(boolean adFree) {
    this.adFree = adFree;
    preferences.putBoolean(adFreeKey, adFree);
    preferences.flush();
  }
  
  public boolean isReview() {
    return review;
  }
  
  public void setReview(boolean review) {
    this.review = review;
    preferences.putBoolean(reviewKey, review);
    preferences.flush();
  }
  
  /**
   * true maps to 5 and false to 0. Because setSoundVolume is private, these are the only volumes
   * this class ever sets.
   */
  public void setSoundEnabled(boolean enabled) {
    setSoundVolume(enabled ? maxVolume : minVolume);
  }

  public void setMusicEnabled(boolean enabled) {
    setMusicVolume(enabled ? maxVolume : minVolume);
  }
  
  /**
   * Any volume above 0 counts as enabled, so a stored 3 also reads as on.
   */
  public boolean isSoundEnabled() {
    return soundVolume > minVolume;
  }
  
  public boolean isMusicEnabled() {
    return musicVolume > minVolume;
  }
  
  public int getSoundVolume() {
    return soundVolume;
  }
  
  private void setSoundVolume(int volume) {
    // An unchanged value returns early, so toggling to the current state causes no write, no flush
    // and no listener call.
    if (soundVolume != volume) {
      soundVolume = volume;
      if (soundVolume > maxVolume) {
        soundVolume = maxVolume;
      }
      else if (soundVolume < minVolume) {
        soundVolume = minVolume;
      }
      
      preferences.putInt(soundVolumeKey, volume);
      preferences.flush();

      // The listener hears the clamped value, and only after the store has been flushed.
      if (listener != null) {
        listener.onSoundVolumeChanged(soundVolume);
      }
    }
  }
  
  public int getMusicVolume() {
    return musicVolume;
  }
  
  /**
   * Same steps as setSoundVolume, applied to music and reported through onMusicVolumeChanged.
   */
  private void setMusicVolume(int volume) {
    if (musicVolume != volume) {
      musicVolume = volume;
      if (musicVolume > maxVolume) {
        musicVolume = maxVolume;
      }
      else
      if (musicVolume < minVolume) {
        musicVolume = minVolume;
      }
      
      preferences.putInt(musicVolumeKey, volume);
      preferences.flush();

      if (listener != null) {
        listener.onMusicVolumeChanged(musicVolume);
      }
    }
  }
  
}
