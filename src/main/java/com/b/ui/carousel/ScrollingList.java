package com.b.ui.carousel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * A vertically stacked list of items that can be scrolled and tapped.
 * Items are responsible for drawing themselves.
 */
public class ScrollingList<T extends TransitionStep> {
    private Array<T> items;
    private final Rectangle viewport;

    /**
     * Fling duration in seconds. It also divides flingTime, so the speed factor falls from 1 to 0.
     */
    private float flingDuration;
    private boolean scrollable;

    private float maxScroll;
    private float minScroll;
    /**
     * scrollY is the vertical position of the first item; later items stack upward from it.
     */
    private float scrollY;
    private float itemWidth;
    private float itemHeight;
    private float itemGap;

    private float flingTime;
    private float flingVelocity;

    private boolean dragging;

    public ScrollingList(int maxItems) {
        this.flingDuration = 1.0f;

        this.items = new Array<T>(true, maxItems);
        this.viewport = new Rectangle();
    }

    /**
     * Defines the view geometry of the scrolling list.
     * @param listX : Left bounds of list area
     * @param listY : Bottom bounds of list area
     * @param listWidth : Width of list area
     * @param listHeight : Height of list area
     * @param itemWidth : Width of item cells
     * @param itemHeight : Height of item cells
     * @param padding : Spacing between item cells
     */
    public void setup(float listX, float listY, float listWidth, float listHeight, float itemWidth,
                      float itemHeight, float padding) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemGap = padding;

        // The list starts with the first item at its bottom edge, which is also the upper scroll
        // limit.
        scrollY = listY;
        maxScroll = listY;

        viewport.set(listX, listY, listWidth, listHeight);

        updateBounds();

        dragging = false;
    }

    /**
     * Defines the set of items displayed to the user.
     * @param newItems List of all items, in order.
     */
    public void setItems(Array<T> newItems)
    {
        items.clear();
        items.addAll(newItems);
        updateBounds();
    }

    /**
     * The number of items, as declared by the backed list.
     */
    public int getItemCount()
    {
        return items.size;
    }

    /**
     * Gets an item in the list.
     * @param itemIndex List index, if valid.
     * @return Item, or null if selection is invalid.
     */
    public T getItem(int itemIndex)
    {
        if(itemIndex >= 0 && itemIndex < items.size)
        {
            return items.get(itemIndex);
        }

        return null;
    }

    /**
     * Updates the drag bounds of the list.
     */
    private void updateBounds()
    {
        // Example: maxScroll 0, height 600, rows of 50 with a gap of 10. Ten items give minScroll
        // -120 and scrolling; eight items give 0 and none.
        minScroll = maxScroll + viewport.height - (items.size + 2) * (itemHeight + itemGap);
        scrollable = minScroll < maxScroll;
        // The list is kept within its new limits; one that no longer scrolls goes back to the top.
        scrollY = scrollable ? Math.max(minScroll, Math.min(scrollY, maxScroll)) : maxScroll;
    }

    /**
     * Renders the item list to the specified batch.
     * @param batch Render target.
     * @param parentAlpha Opacity, typically 1.
     */
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        float delta = Gdx.graphics.getDeltaTime();

        // Advances any fling before drawing, so each frame shows the updated offset.
        fling(delta);
        drawItems(batch, parentAlpha);
    }

    /**
     * Applies velocity via delta time, decelerates list motion.
     */
    private void fling(float delta)
    {
        if(flingTime > 0.0f)
        {
            // Motion eases out linearly: with velocity 600 and delta 0.016, the first frame moves
            // 9.6 and a frame halfway through moves 4.8.
            float speedFactor = flingTime / flingDuration;
            float distance = flingVelocity * delta;

            scrollY = scrollY + speedFactor * distance;

            // Clamped every frame, so a fling cannot carry the list past either limit.
            if(scrollY < minScroll)
            {
                scrollY = minScroll;
            }
            else if(scrollY > maxScroll)
            {
                scrollY = maxScroll;
            }

            flingTime -= delta;

            if(flingTime <= 0.0f)
            {
                flingVelocity = 0.0f;
            }
        }
    }

    /**
     * Draws each list item at the designated dimensions and position.
     */
    private void drawItems(SpriteBatch batch, float parentAlpha)
    {
        float cellY = scrollY;
        T item;

        for(Iterator<T> i = items.iterator(); i.hasNext(); )
        {
            item = i.next();

            item.draw(viewport.x, cellY, itemWidth, itemHeight, batch, parentAlpha);

            cellY += itemHeight + itemGap;
        }
    }

    /**
     * Hit detection for scrollable items at the specified operation.
     * @param x Screen X-coordinate of hit.
     * @param y Screen Y-coordinate of hit.
     * @param pointer Touch pointer index.
     * @return Item, if the item was hit. null otherwise.
     */
    public T hitItem(float x, float y, int pointer)
    {
        // Hits are ignored while dragging or flinging, so scroll gestures do not select items.
        if(dragging || flingTime > 0.0f)
        {
            return null;
        }

        T item;

        for(Iterator<T> i = items.iterator(); i.hasNext(); )
        {
            item = i.next();

            // Coordinates are passed unchanged, so each item judges the hit itself; the first hit
            // in list order wins.
            if(item.hit(x, y, pointer))
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Secondary hit detection for scrollable items.
     * @param x Screen X-coordinate of hit.
     * @param y Screen Y-coordinate of hit.
     * @param pointer Touch pointer index.
     * @return Item, if the item was hit. null otherwise.
     */
    public T hitItemAfter(float x, float y, int pointer) {
        if(dragging || flingTime > 0.0f)
        {
            return null;
        }

        T item;

        for(Iterator<T> i = items.iterator(); i.hasNext(); )
        {
            item = i.next();

            if(item.hitAfter(x, y, pointer))
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Updates onscreen items when the list is dragged.
     */
    public boolean onPan(float x, float y, float deltaX, float deltaY)
    {
        boolean result = false;

        if(scrollable)
        {
            // Items are reset once at the start of each drag, not on every move.
            if(!dragging)
            {
                resetItems();
            }

            // This is set even when deltaY is 0, which blocks hits and flings until onPanStop.
            dragging = true;

            if(deltaY != 0.0f)
            {
                // deltaY is applied directly, then clamped to the scroll limits.
                scrollY += deltaY;

                if(scrollY < minScroll)
                {
                    scrollY = minScroll;
                }
                else if(scrollY > maxScroll)
                {
                    scrollY = maxScroll;
                }

                result = true;
            }
        }

        return result;
    }

    /**
     * Clears the dragging flag once a touch operation is issued.
     */
    public boolean onPanStop(float x, float y, int pointer, int button)
    {
        boolean result = false;

        if(dragging)
        {
            dragging = false;
            result = true;
        }

        return result;
    }

    /**
     * Updates onscreen items when the list is flung.
     */
    public boolean onFling(float velocityX, float velocityY, int button)
    {
        // Refused while dragging, so this acts only after onPanStop has cleared the flag.
        if(dragging || !scrollable)
        {
            return false;
        }

        // Items are reset only when no fling was running; a new fling still replaces the velocity
        // and restarts the full duration.
        if(flingTime <= 0.0f)
        {
            resetItems();
        }

        flingTime = flingDuration;
        flingVelocity = velocityY;

        return true;
    }

    /**
     * Prepares all items for rendering.
     */
    private void resetItems()
    {
        for(Iterator<T> i = items.iterator(); i.hasNext(); )
        {
            i.next().reset();
        }
    }
}
