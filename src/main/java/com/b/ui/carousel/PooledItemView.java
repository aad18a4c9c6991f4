package com.b.ui.carousel;

import com.ui.widget.PatchPanel;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pools;

/**
 * Indicator widget for displaying a state-driven
 * selection graphic.
 */
public class PooledItemView
{
    private TextureRegion unselectedImage;
    private TextureRegion selectedImage;

    private float viewSize;
    private float viewX;
    private float viewY;

    private final PatchPanel renderer;

    /**
     * Pools recycles instances without resetting them, since this class is not Poolable. Call
     * setImages and setPosition after obtain.
     */
    public static PooledItemView obtain()
    {
        return Pools.obtain(PooledItemView.class);
    }

    public static void free(PooledItemView view)
    {
        Pools.free(view);
    }

    /**
     * Pools.obtain builds instances through this public no-argument constructor.
     */
    public PooledItemView()
    {
        renderer = new PatchPanel();
        renderer.setVisible(true);
    }

    /**
     * Updates the selected and unselected
     * image states.
     */
    public PooledItemView setImages(TextureRegion unselectedImage, TextureRegion selectedImage)
    {
        this.unselectedImage = unselectedImage;
        this.selectedImage = selectedImage;
        return this;
    }

    /**
     * Updates the view bounds of the indicator view.
     */
    public PooledItemView setPosition(float x, float y, float size)
    {
        viewX = x;
        viewY = y;
        viewSize = size;

        renderer.setBounds(x, y, size, size);
        return this;
    }

    /**
     * Draws the indicator view.
     */
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        renderer.draw(batch, parentAlpha);
    }

    /**
     * Updates whether this item is selected.
     */
    public void setSelected(boolean selected)
    {
        // selectedImage is shown when selected. Carousel passes its own unselectedImage and
        // selectedImage here.
        renderer.setPatch(selected ? selectedImage : unselectedImage);
    }
}
