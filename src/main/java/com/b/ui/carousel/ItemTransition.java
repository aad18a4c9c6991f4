/*
 * Places a TransitionStep on screen by storing a rectangle and handing it to the step's draw, and
 * forwards start, finish and reset to the step. Every one of these calls does nothing while no
 * step is set, and getX and setX expose only the horizontal position.
 */
package com.b.ui.carousel;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Applies a TransitionStep to a designated bounds.
 */
public class ItemTransition
{
    private float x;
    private float y;
    private float width;
    private float height;

    private TransitionStep step;

    /**
     * Pools.obtain in Carousel creates instances through this no-argument constructor, so it must
     * stay public and parameterless.
     */
    public ItemTransition()
    {

    }

    public void setBounds(float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setStep(TransitionStep step)
    {
        this.step = step;
    }

    public float getX()
    {
        return x;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public void draw(SpriteBatch batch, float parentAlpha)
    {
        // A view whose step was cleared, as Carousel does when releasing it to the pool, draws
        // nothing.
        if(step != null)
        {
            step.draw(x, y, width, height, batch, parentAlpha);
        }
    }

    public void start()
    {
        if(step != null)
        {
            step.start();
        }
    }

    public void finish()
    {
        if(step != null)
        {
            step.finish();
        }
    }

    public void reset()
    {
        if(step != null)
        {
            step.reset();
        }
    }
}
