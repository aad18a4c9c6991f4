package com.b.ui.carousel;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Defines common operations for transition items.
 */
public interface TransitionStep
{
    /**
     * Draws the item to the specified region.
     */
    public void draw(float x, float y, float width, float height, SpriteBatch batch, float parentAlpha);

    /**
     * Hit detection for the item.
     */
    public boolean hit(float x, float y, int pointer);

    /**
     * Starts the transition lifecycle.
     */
    public void start();

    /**
     * Secondary hit detection for the item.
     */
    public boolean hitAfter(float x, float y, int pointer);

    /**
     * Ends the transition lifecycle.
     */
    public void finish();

    /**
     * Resets any animated state.
     */
    public void reset();
}
