package com.b.ui.carousel;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

/**
 * A carousel is a GUI element which displays a horizontal set of items in order, with
 * one selected item at a time.  The carousel provides methods for sliding
 * "next" and "previous" items into view.
 *
 * The carousel takes item views from a pool and returns them, with their item
 * references cleared, once they are no longer shown.
 */
public class Carousel<T extends TransitionStep> {
    private final TweenManager tweenManager;
    /**
     * Items are only ever appended; nothing here removes them.
     */
    private Array<T> items;
    /**
     * Holds one indicator per item, kept equal to items.size by syncIndicators.
     */
    private Array<PooledItemView> indicators;

    private final Rectangle viewport;

    private int selectedIndex;
    /**
     * These show items selectedIndex-1, selectedIndex and selectedIndex+1; a side with no
     * neighbour holds null.
     */
    private ItemTransition previousView;
    private ItemTransition currentView;
    private ItemTransition nextView;

    /**
     * Non-null only while a slide runs; it holds the item two steps away that slides into view.
     */
    private ItemTransition furtherView;

    private float itemY;

    private float itemWidth;
    private float itemHeight;

    private float centerX;
    private float leftX;
    private float farLeftX;
    private float rightX;
    private float farRightX;
    private float snapDistance;

    /**
     * Slide and snap durations. snapFraction gives the snap distance as a fraction of the
     * carousel width.
     */
    private float slideDuration = 0.3f;
    private float snapDuration = 0.1f;
    private float snapFraction = 0.15f;

    /**
     * animating blocks new slides until the completion callback clears it; dragging allows one
     * slide per gesture until onPanStop.
     */
    private boolean animating;
    private boolean dragging;
    /**
     * Starts false, so draw does nothing until setEnabled(true).
     */
    private boolean enabled;

    private TextureRegion unselectedImage;
    private TextureRegion selectedImage;

    /**
     * Notifies callers when the selection index changes.
     */
    public interface SelectionListener {
        public void onSelectionChanged();
    }

    private SelectionListener listener;

    /**
     * Initializes the carousel component.
     * @param tweenManager Animation manager that runs the slide animations.
     * @param maxItems Initial storage capacity.
     * @param unselectedImage Indicator image for unselected items.
     * @param selectedImage Indicator image for the selected item.
     */
    public Carousel(TweenManager tweenManager, int maxItems, TextureRegion unselectedImage, TextureRegion selectedImage)
    {
        this.tweenManager = tweenManager;

        this.items = new Array<T>(true, maxItems);
        this.indicators = new Array<PooledItemView>(true, maxItems);

        this.viewport = new Rectangle();

        this.selectedIndex = 0;
        previousView = null;
        currentView = null;
        nextView = null;
        furtherView = null;

        animating = false;
        dragging = false;
        enabled = false;

        this.unselectedImage = unselectedImage;
        this.selectedImage = selectedImage;

        updateIndicators();
    }

    /**
     * Updates the layout bounds for the carousel.
     * @param x Left bounds of the carousel.
     * @param y Bottom bounds of the carousel.
     * @param width Width of the carousel area.
     * @param height Height of the carousel area.
     * @param selectedItemWidth Width of the selected item view.
     * @param selectedItemHeight Height of the selected item view.
     * @param padding Spacing between item views.
     */
    public void layout(float x, float y, float width, float height, float selectedItemWidth,
                       float selectedItemHeight, float padding)
    {
        this.itemWidth = selectedItemWidth;
        this.itemHeight = selectedItemHeight;

        itemY = y;
        // Example: x 0, width 800, item 200, padding 20 gives centerX 300, leftX 80, farLeftX
        // -140, rightX 520, farRightX 740 and snapDistance 120.
        centerX = x + width / 2.0f - itemWidth / 2.0f;
        leftX = centerX - (selectedItemWidth + padding);
        farLeftX = leftX - (selectedItemWidth + padding);
        rightX = centerX + (selectedItemWidth + padding);
        farRightX = rightX + (selectedItemWidth + padding);

        snapDistance = snapFraction * width;

        viewport.set(x, y, width, height);

        // Only indicators are repositioned here; item views keep their bounds until selectIndex
        // runs again.
        layoutIndicators();
    }

    /**
     * Adds items to the carousel and refreshes the indicator views.
     * @param newItems Items to add.
     */
    public void setItems(Array<T> newItems)
    {
        // Appends without clearing or changing the selection; call selectIndex afterwards to
        // create the item views.
        this.items.addAll(newItems);

        syncIndicators();
        layoutIndicators();
    }

    /**
     * Number of items in the carousel.
     */
    public int getItemCount()
    {
        return items.size;
    }

    /**
     * Whether the carousel is enabled.  Draw calls are skipped
     * if this option is disabled.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Updates the visibility of the carousel.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Updates the index for the carousel and refreshes view bounds.
     * @param index Selection index, if valid.
     */
    public void selectIndex(int index)
    {
        // Out-of-range indexes are ignored, including any index on an empty carousel.
        if(index >= 0 && index < items.size)
        {
            if(index > 0)
            {
                // Existing views are reused, so repeated calls take nothing more from the pool.
                if(previousView == null)
                {
                    previousView = obtainView();
                }

                previousView.setStep(items.get(index - 1));
                previousView.setBounds(leftX, itemY, itemWidth, itemHeight);
                previousView.start();
            }
            else if(previousView != null)
            {
                releaseView(previousView);
                previousView = null;
            }

            if(index < items.size - 1)
            {
                if(nextView == null)
                {
                    nextView = obtainView();
                }

                nextView.setStep(items.get(index + 1));
                nextView.setBounds(rightX, itemY, itemWidth, itemHeight);
                nextView.start();
            }
            else if(nextView != null)
            {
                releaseView(nextView);
                nextView = null;
            }

            selectedIndex = index;

            if(currentView == null)
            {
                currentView = obtainView();
            }

            currentView.setStep(items.get(index));
            currentView.setBounds(centerX, itemY, itemWidth, itemHeight);
            // The centred item is finished and its neighbours started; the slide code keeps this
            // pairing as views move.
            currentView.finish();

            updateIndicators();
        }
    }

    /**
     * The currently selected item index.
     */
    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Whether the carousel can move forward.
     */
    public boolean hasNext()
    {
        return selectedIndex < items.size - 1;
    }

    /**
     * Whether the carousel can move backward.
     */
    public boolean hasPrevious()
    {
        return selectedIndex > 0 && items.size > 0;
    }

    /**
     * Moves views forward by one step for all views.
     */
    public void slideForward()
    {
        // Ignored while any slide or snap-back runs. Requires selectIndex first, because
        // currentView is dereferenced below.
        if(!animating)
        {
            if(!hasNext())
            {
                // At the last item, plays the snap-back animation instead and leaves selectedIndex
                // unchanged.
                snapBackForward();
                return;
            }

            // A further view exists only when two items follow the selection.
            if(selectedIndex < items.size - 2)
            {
                furtherView = obtainView();
                furtherView.setStep(items.get(selectedIndex + 2));
                furtherView.setBounds(farRightX, itemY, itemWidth, itemHeight);
            }

            Timeline timeline = Timeline.createParallel();

            addSlide(timeline, previousView, leftX, farLeftX, slideDuration);
            addSlide(timeline, currentView, centerX, leftX, slideDuration);
            addSlide(timeline, nextView, rightX, centerX, slideDuration);
            addSlide(timeline, furtherView, farRightX, rightX, slideDuration);

            timeline.setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    finishForward();
                }
            });

            timeline.start(tweenManager);

            animating = true;

            // The item leaving the centre is restarted; finishForward finishes the one arriving.
            currentView.start();
        }
    }

    /**
     * Swaps view positions as bounds after a forward slide ends.
     */
    private void finishForward()
    {
        // This guard makes the rotation run only once per slide.
        if(animating)
        {
            selectedIndex++;

            // The leftmost view returns to the pool. Near the end nextView becomes null, because
            // furtherView stayed null.
            releaseView(previousView);
            previousView = currentView;
            currentView = nextView;
            nextView = furtherView;
            furtherView = null;

            animating = false;

            currentView.finish();
            updateIndicators();

            // Listeners run after the rotation, so getSelectedIndex already returns the new value.
            if(listener != null)
            {
                listener.onSelectionChanged();
            }
        }
    }

    /**
     * Plays a snap-back animation when there is no next item.
     */
    private void snapBackForward()
    {
        Timeline timeline = Timeline.createParallel();

        // Views move left by snapDistance from their rest positions; selection and view slots stay
        // as they were.
        addSlide(timeline, previousView, leftX, leftX - snapDistance, snapDuration);
        addSlide(timeline, currentView, centerX, centerX - snapDistance, snapDuration);
        addSlide(timeline, nextView, rightX, rightX - snapDistance, snapDuration);

        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                animating = false;
            }
        });

        timeline.repeatYoyo(1, 0.0f);
        timeline.start(tweenManager);

        animating = true;
    }

    /**
     * Moves views backward by one step for all views.
     */
    public void slideBackward()
    {
        if(!animating)
        {
            if(!hasPrevious())
            {
                snapBackBackward();
                return;
            }

            if(selectedIndex > 1)
            {
                furtherView = obtainView();
                furtherView.setStep(items.get(selectedIndex - 2));
                furtherView.setBounds(farLeftX, itemY, itemWidth, itemHeight);
            }

            Timeline timeline = Timeline.createParallel();

            addSlide(timeline, nextView, rightX, farRightX, slideDuration);
            addSlide(timeline, currentView, centerX, rightX, slideDuration);
            addSlide(timeline, previousView, leftX, centerX, slideDuration);
            addSlide(timeline, furtherView, farLeftX, leftX, slideDuration);

            timeline.setCallback(new TweenCallback() {
                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    finishBackward();
                }
            });

            timeline.start(tweenManager);

            animating = true;

            currentView.start();
        }
    }

    /**
     * Swaps view positions after a backward slide motion.
     */
    private void finishBackward()
    {
        if(animating)
        {
            // This mirrors finishForward: the rightmost view is pooled and the views shift one
            // place right.
            selectedIndex--;

            releaseView(nextView);
            nextView = currentView;
            currentView = previousView;
            previousView = furtherView;
            furtherView = null;

            animating = false;

            currentView.finish();
            updateIndicators();

            if(listener != null)
            {
                listener.onSelectionChanged();
            }
        }
    }

    /**
     * Plays a snap-back animation when there is no previous item.
     */
    private void snapBackBackward()
    {
        Timeline timeline = Timeline.createParallel();

        // This mirrors snapBackForward, moving right by snapDistance.
        addSlide(timeline, previousView, leftX, leftX + snapDistance, snapDuration);
        addSlide(timeline, currentView, centerX, centerX + snapDistance, snapDuration);
        addSlide(timeline, nextView, rightX, rightX + snapDistance, snapDuration);

        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                animating = false;
            }
        });

        timeline.repeatYoyo(1, 0.0f);
        timeline.start(tweenManager);

        animating = true;
    }

    /**
     * Adds to the timeline the tweens moving a view from one position to another.
     */
    private void addSlide(Timeline timeline, ItemTransition view, float startX, float endX, float duration)
    {
        // Null views are skipped, so missing neighbours at either end need no special case.
        if(view != null)
        {
            timeline.push(Tween.set(view, 1).target(startX));
            timeline.push(Tween.to(view, 1, duration).target(endX));
        }
    }

    /**
     * Draws the item views and indicator views to the specified render target.
     */
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        if(enabled)
        {
            if(previousView != null)
            {
                previousView.draw(batch, parentAlpha);
            }

            if(currentView != null)
            {
                currentView.draw(batch, parentAlpha);
            }

            if(nextView != null)
            {
                nextView.draw(batch, parentAlpha);
            }

            if(furtherView != null)
            {
                furtherView.draw(batch, parentAlpha);
            }

            // Indicators are drawn after the item views, so they appear on top.
            for(int i = 0; i < indicators.size; i++)
            {
                indicators.get(i).draw(batch, parentAlpha);
            }
        }
    }

    /**
     * Retrieves a view from the global pool.
     */
    private ItemTransition obtainView()
    {
        return Pools.obtain(ItemTransition.class);
    }

    /**
     * Returns a view back to the global pool.
     */
    private void releaseView(ItemTransition view)
    {
        // Pools.free rejects null, hence this guard.
        if(view != null)
        {
            // ItemTransition is not Poolable, so the pool will not clear it; the step is started
            // and nulled here so a pooled view keeps no item reference.
            view.start();
            view.setStep(null);
            Pools.free(view);
        }
    }

    /**
     * Slides the selected item forward / backward on a pan gesture.
     */
    public boolean onPan(float x, float y, float deltaX, float deltaY)
    {
        boolean result = false;

        // The first two arguments are tested as a point inside the viewport. A negative deltaX
        // moves forward.
        if(!animating && !dragging && currentView != null && viewport.contains(x, y) && deltaX != 0.0f)
        {
            if(deltaX < 0.0f)
            {
                slideForward();
            }
            else
            {
                slideBackward();
            }

            currentView.reset();

            // Further pans are refused until onPanStop clears this flag.
            dragging = true;
            result = true;
        }

        return result;
    }

    /**
     * Resets the dragging state flag on pan-stop gesture.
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
     * Matches the number of indicator views to the number of items.
     */
    private void syncIndicators()
    {
        if(indicators.size < items.size)
        {
            // Example: 3 views and 5 items add 2 views; 5 views and 3 items free the last 2.
            for(int i = indicators.size; i < items.size; i++)
            {
                indicators.add(PooledItemView.obtain().setImages(unselectedImage, selectedImage));
            }
        }
        else if(indicators.size > items.size)
        {
            for(int i = indicators.size; i > items.size; i--)
            {
                PooledItemView indicator = indicators.get(i - 1);
                indicators.removeIndex(i - 1);
                PooledItemView.free(indicator);
            }
        }
    }

    /**
     * Calculates the centered view layout for indicator views.
     */
    private void layoutIndicators()
    {
        // Example: width 800 gives 20-unit dots spaced 40 apart. Five dots span 180 and start at x
        // + 310, so the row is centred on x + 400.
        float dotSize = viewport.width * 0.025f;
        float dotSpacing = dotSize * 2.0f;

        float rowWidth = dotSize + dotSpacing * (indicators.size - 1);
        float dotX = viewport.x + viewport.width / 2.0f - rowWidth / 2.0f;
        // The row's y is the viewport top minus one dot size.
        float bottomY = viewport.y + viewport.height - dotSize;

        for(int i = 0; i < indicators.size; i++)
        {
            indicators.get(i).setPosition(dotX, bottomY, dotSize);
            dotX += dotSpacing;
        }
    }

    /**
     * Updates the selection state of indicator views.
     */
    private void updateIndicators()
    {
        for(int i = 0; i < indicators.size; i++)
        {
            // Exactly one indicator is selected while selectedIndex lies within indicators.
            indicators.get(i).setSelected(i == selectedIndex);
        }
    }
}
