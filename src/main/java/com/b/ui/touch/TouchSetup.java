package com.b.ui.touch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;

/**
 * Registers touch, gesture and key processors for a gesture target.
 */
public abstract class TouchSetup {
    /**
     * Installs a gesture listener into an input multiplexer and sets the multiplexer
     * as the central input processor for the application.
     * @param scaleX Scale factor applied to touch input on the X axis.
     * @param scaleY Scale factor applied to touch input on the Y axis.
     * @param target Component which will respond to pressed callbacks.
     */
    public static void installGestures(float scaleX, float scaleY, CarouselGestureTarget target) {
        // This replaces whatever input processor was set before.
        InputMultiplexer multiplexer = new InputMultiplexer();

        // The gesture detector sees each event first; only events it returns false for reach the
        // key handler.
        multiplexer.addProcessor(new GestureDetector(new CarouselGestureListener(scaleX, scaleY, target)));
        multiplexer.addProcessor(new ArrowKeyHandler(scaleX, scaleY, target));
        Gdx.input.setInputProcessor(multiplexer);
    }

}
