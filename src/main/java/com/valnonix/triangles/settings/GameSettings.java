package com.valnonix.triangles.settings;

import com.game.ui.prefs.Preferences;

/**
 * Settings are loaded once from Preferences and kept in memory. Every setter writes its key and
 * flushes at once, so a value is persisted as soon as it is set.
 */
public class GameSettings {
  
  public interface SettingsListener {
    void onSoundVolumeChanged(int volume);
    void onMusicVolumeChanged(int volume);
  }
  
  private SettingsListener listener;
  private final String playedKey = "played";
  private final String adFreeKey = "ad";
  private final String coinMultiplierKey = "coinX";
  private final String musicVolumeKey = "MusicVol";
  private final String soundVolumeKey = "SoundVol";
  private final String reviewKey = "review";
  private final String appCountKey = "AppCnt";
  private final int minVolume = 0;
  private final int maxVolume = 5;

  private final Preferences prefs;
  
  private int musicVolume;
  private int soundVolume;
  private boolean played;
  private boolean adFree;
  private boolean review;
  private int coinMultiplier;
  private int appCount;
  
  public GameSettings(Preferences prefs) {
    this.prefs = prefs;
    // Both volumes default to maxVolume (5) on first run, so sound and music start enabled.
    musicVolume = this.prefs.getInt(musicVolumeKey, maxVolume);
    soundVolume = this.prefs.getInt(soundVolumeKey, maxVolume);
    
    played = this.prefs.getBoolean(playedKey, false);      
    adFree = this.prefs.getBoolean(adFreeKey, false);
    // review defaults to true, while played and adFree default to false. The coin multiplier starts
    // at 1 and appCount at 0.
    review = this.prefs.getBoolean(reviewKey, true);
    coinMultiplier = this.prefs.getInt(coinMultiplierKey, 1);
    appCount = this.prefs.getInt(appCountKey, 0);
  }
  
  public void setListener(SettingsListener listener) {
    this.listener = listener;
  }
  
  public int getAppCount() {
    return appCount;
  }
  
  public void incrementAppCount() {
    appCount++;
    prefs.putInt(appCountKey, appCount);
    prefs.flush();
  }
  
  public int getCoinMultiplier() {
    return coinMultiplier;
  }
  
  public void setCoinMultiplier(int coinMultiplier) {
    this.coinMultiplier = coinMultiplier;
    prefs.putInt(coinMultiplierKey, coinMultiplier);
    prefs.flush();
  }
  
  public boolean isPlayed() {
    return played;
  }
  
  public void setPlayed(boolean played) {
    this.played = played;
    prefs.putBoolean(playedKey, played);
    prefs.flush();
  }
  
  public boolean isAdFree() {
    return adFree;
  }
  
  public void setAdFree(boolean adFree) {
    this.adFree = adFree;
    prefs.putBoolean(adFreeKey, adFree);
    prefs.flush();
  }
  
  public boolean isReview() {
    return review;
  }
  
  public void setReview(boolean review) {
    this.review = review;
    prefs.putBoolean(reviewKey, review);
    prefs.flush();
  }
  
  /**
   * On and off are just the two ends of the 0..5 volume range. There is no separate enabled flag.
   */
  public void setSoundEnabled(boolean enabled) {
    setSoundVolume(enabled ? maxVolume : minVolume);
  }

  public void setMusicEnabled(boolean enabled) {
    setMusicVolume(enabled ? maxVolume : minVolume);
  }
  
  /**
   * Any level from 1 to 5 counts as enabled.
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
    // An unchanged value is neither persisted nor reported, so the listener only fires on a real
    // change.
    if (soundVolume != volume) {
      soundVolume = volume;
      // The value is clamped to 0..5 before the listener receives it. For example, 7 is reported
      // as 5.
      if (soundVolume > maxVolume) {
        soundVolume = maxVolume;
      }
      else if (soundVolume < minVolume) {
        soundVolume = minVolume;
      }
      
      prefs.putInt(soundVolumeKey, volume);
      prefs.flush();

      if (listener != null) {
        listener.onSoundVolumeChanged(soundVolume);
      }
    }
  }
  
  public int getMusicVolume() {
    return musicVolume;
  }
  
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
      
      prefs.putInt(musicVolumeKey, volume);
      prefs.flush();

      if (listener != null) {
        listener.onMusicVolumeChanged(musicVolume);
      }
    }
  }
  
}
