package com.b.ui.touch;

/**
 * Describes how a component should respond to the set of standard touch events.
 * Tapping, panning, pinching, and zooming, and flinging.
 */
public interface CarouselGestureTarget {
    /**
     * Each method returns true to consume the event; false lets the input multiplexer offer it to
     * later processors.
     */
    public boolean onLongPress(float x, float y);
    public boolean onTouchDown(float x, float y, int pointer);
    public boolean onPan(float x, float y, float deltaX, float deltaY);
    public boolean onTap(float x, float y, int count, int button);
    public boolean onPanStop(float x, float y, int pointer, int button);
    public boolean onTouchUp(float x, float y, int pointer);
    public boolean onTouchDragged(float x, float y, int pointer);
    public boolean onFling(float velocityX, float velocityY, int button);

    public boolean onKeyDown(int keycode);
    public boolean onKeyUp(int keycode);
}
