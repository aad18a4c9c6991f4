package com.valnonix.triangles.screens;

import com.badlogic.gdx.ScreenAdapter;

/**
 * Base of the libGDX screens; callbacks a screen does not override do nothing.
 */
public abstract class BaseScreen extends ScreenAdapter {
}
