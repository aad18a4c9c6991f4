/*
 * Opens a 540 by 960 LWJGL3 window titled Triangles and runs the game in it. createGame is
 * separate from main, so a caller can build the same game under another preferences name without
 * opening a window.
 */
package com.valnonix.triangles;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game on the desktop (LWJGL3), with the desktop platform object and encrypted
 * preferences.
 */
public class DesktopLauncher
{
    public static void main(String[] args)
    {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Triangles");
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(createGame("com.valnonix.triangles"), config);
    }

    static FusionGame createGame(String prefsName)
    {
        return new FusionGame(new DesktopPlatform(), new SecurePreferences(prefsName, "triangles", "valnonix"));
    }
}
