/*
 * Drives CounterLabel and FadeWidget with a private TweenManager and advances time only through
 * manager.update, so every value checked depends only on the seconds passed in. The accessors are
 * registered once for the class before any tween is built. A listener counts onComplete calls,
 * which shows both when a count finishes and whether it finishes at all.
 */
package com.ui.widget;

import static org.junit.Assert.*;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import com.game.ui.tween.CounterAccessor;
import com.game.ui.tween.PositionAccessor;
import org.junit.BeforeClass;
import org.junit.Test;

public class CounterLabelTest {
    private final TweenManager manager = new TweenManager();
    private int completions;

    @BeforeClass
    public static void registerAccessors() {
        // The Universal Tween Engine looks up accessors by class, so both must be registered
        // before the first tween targets these types.
        Tween.registerAccessor(Label2.class, new PositionAccessor());
        Tween.registerAccessor(CounterLabel.class, new CounterAccessor());
    }

    private CounterLabel counter() {
        // The label is built on the test's own manager, so its tweens advance only when a test
        // calls update.
        CounterLabel label = new CounterLabel(manager, null, "0");
        label.setListener(new CounterLabel.CounterListener() {
            public void onValueChanged(long value) { }
            public void onComplete() { completions++; }
        });
        return label;
    }

    @Test
    public void countsUpToTargetWithinMaxDuration() {
        CounterLabel label = counter();
        label.increment(26); // 26 / 13 = 2 s, capped at 1.5 s

        manager.update(0.75f);
        // Halfway through the 1.5 s cap the value is about 13 of 26; the delta of 1 allows a value
        // between whole units to round either way.
        assertEquals(13, label.getValue(), 1);
        assertEquals(0, completions);

        // 0.75 + 0.8 = 1.55 s passes the 1.5 s end, so the count lands exactly on 26 and completes
        // once.
        manager.update(0.8f);
        assertEquals(26, label.getValue());
        assertEquals(1, completions);
    }

    @Test
    public void setValueNowStopsTheCount() {
        CounterLabel label = counter();
        label.increment(100);
        manager.update(0.5f);
        // Setting the value directly stops the running count, so later updates neither move it nor
        // fire onComplete.
        label.setValueNow(5);
        manager.update(2f);
        assertEquals(5, label.getValue());
        assertEquals(0, completions);

        label.incrementBy(10, 0.1f); // 0.1 s a unit: 1 s
        manager.update(0.5f);
        // Counting starts again from 5: 0.5 s at 0.1 s a unit adds 5.
        assertEquals(10, label.getValue());
        manager.update(0.55f);
        // After 1.05 s the 1 s count has ended at 5 + 10 = 15.
        assertEquals(15, label.getValue());
    }

    @Test
    public void fadeWidgetMovesToEndThenHides() {
        FadeWidget widget = new FadeWidget(manager, null, "");
        widget.setStartPosition(0, 0);
        widget.setEndPosition(100, 50);
        widget.animateIn("+5", 1f);

        manager.update(0.5f);
        // Half of the 1 s move from (0, 0) to (100, 50) puts x near 50, and the widget is still
        // showing.
        assertEquals(50, widget.getX(), 0.5f);
        assertTrue(widget.getAlpha() > 0f);

        manager.update(0.6f);
        assertEquals(100, widget.getX(), 0.01f);
        assertEquals(50, widget.getY(), 0.01f);
        // At the end the widget rests on the end position with alpha 0, so it is hidden.
        assertEquals(0, widget.getAlpha(), 0.001f);
    }
}
