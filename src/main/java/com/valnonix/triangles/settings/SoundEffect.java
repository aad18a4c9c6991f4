/*
 * Sound effects that SoundManager.playEffect knows how to play.
 */
package com.valnonix.triangles.settings;

public enum SoundEffect {
  buttonClick, select, dropSuccessful, dropError, merge, wipe, gameOver
}
