/*
 * Checks that TouchSetup.installGestures puts an InputProcessor into Gdx.input that scales raw
 * touch coordinates and filters keys before they reach a CarouselGestureTarget. A MockInput
 * subclass captures the processor so the test can feed it events directly. The Target appends
 * every callback to one shared log, so both the order of events and the scaled coordinates are
 * compared as a single string.
 */
package com.b.ui.touch;

import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import org.junit.Test;

public class TouchSetupTest {
    private final StringBuilder log = new StringBuilder();
    private InputProcessor installed;

    private class Target implements CarouselGestureTarget {
        /**
         * Every callback appends its event name and a space, then returns false as the not-handled
         * answer.
         */
        private boolean record(String event) { log.append(event).append(' '); return false; }
        public boolean onLongPress(float x, float y) { return record("longPress"); }
        public boolean onTouchDown(float x, float y, int pointer) { return record("touchDown@" + (int) x + "," + (int) y); }
        public boolean onPan(float x, float y, float dx, float dy) { return record("pan"); }
        public boolean onTap(float x, float y, int count, int button) { return record("tap@" + (int) x + "," + (int) y + "x" + count); }
        public boolean onPanStop(float x, float y, int pointer, int button) { return record("panStop"); }
        public boolean onTouchUp(float x, float y, int pointer) { return record("touchUp@" + (int) x + "," + (int) y); }
        public boolean onTouchDragged(float x, float y, int pointer) { return record("touchDragged"); }
        public boolean onFling(float velocityX, float velocityY, int button) { return record("fling"); }
        public boolean onKeyDown(int keycode) { return record("keyDown" + keycode); }
        public boolean onKeyUp(int keycode) { return record("keyUp" + keycode); }
    }

    @Test
    public void scaledTouchesAndArrowKeysReachTheTarget() {
        if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() { }); // GestureDetector needs Gdx.app
        Gdx.input = new MockInput() {
            @Override public void setInputProcessor(InputProcessor processor) { installed = processor; }
        };
        // The expectation below shows x is multiplied by the first factor and y by the second, so
        // the raw point (100, 40) reaches the target as (50, 80).
        TouchSetup.installGestures(0.5f, 2f, new Target());

        installed.touchDown(100, 40, 0, 0);
        installed.touchUp(100, 40, 0, 0);
        // A down and an up with no movement between them produce touchDown, then one tap with
        // count 1, then touchUp.
        assertEquals("touchDown@50,80 tap@50,80x1 touchUp@50,80 ", log.toString());

        log.setLength(0);
        // In libGDX Keys.LEFT is 21 and Keys.BACK is 4, so only the left key-down and the back
        // key-up may pass; the A key-up and the UP key-down must be filtered out.
        installed.keyDown(Keys.LEFT);
        installed.keyUp(Keys.BACK);
        installed.keyUp(Keys.A);
        installed.keyDown(Keys.UP);
        assertEquals("keyDown21 keyUp4 ", log.toString());
    }
}
