/*
 * Checks paging in Carousel through its public gestures: a pan that starts inside the viewport
 * moves one page, once per gesture. The tween manager is stepped by hand, and a draw then records
 * where every Page landed. Page stores the x it was last drawn at and whether start or finish was
 * called on it last, so tests can read both positions and transition order. Each test builds a
 * fresh three-page carousel selected at page 0, with rest positions 80, 300 and 520.
 */
package com.b.ui.carousel;

import static org.junit.Assert.*;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.game.ui.tween.AlphaAccessor;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CarouselTest {
    static class Page implements TransitionStep {
        /**
         * NaN until the page is drawn, so a page that was never drawn fails any position check.
         */
        float x = Float.NaN;
        String last = "";
        public void draw(float x, float y, float w, float h, SpriteBatch batch, float alpha) { this.x = x; }
        public boolean hit(float x, float y, int pointer) { return false; }
        public boolean hitAfter(float x, float y, int pointer) { return false; }
        public void start() { last = "start"; }
        public void finish() { last = "finish"; }
        public void reset() { }
    }

    private final TweenManager manager = new TweenManager();
    private Carousel<Page> carousel;
    private Array<Page> pages;

    @BeforeClass
    public static void registerAccessor() {
        // Tweens on ItemTransition need an accessor, which is registered once for the whole class.
        Tween.registerAccessor(ItemTransition.class, new AlphaAccessor());
    }

    @Before
    public void setUp() {
        // as TutorialPanel: items, select 0, then layout and reselect; rest x: left 80, centre 300, right 520
        carousel = new Carousel<Page>(manager, 3, null, null);
        pages = Array.with(new Page(), new Page(), new Page());
        carousel.setItems(pages);
        carousel.layout(0, 0, 800, 400, 200, 200, 20);
        carousel.selectIndex(0);
        carousel.setEnabled(true);
    }

    private void run(float seconds) {
        // Steps the manager in 0.02 s ticks up to the given time, then draws once so each Page
        // records its settled x; one second is long enough for these transitions to settle.
        for (float t = 0; t < seconds; t += 0.02f) manager.update(0.02f);
        carousel.draw(null, 1f);
    }

    private void panAndSettle(float deltaX) {
        // Ends any previous gesture first, because the carousel accepts only one pan per gesture.
        carousel.onPanStop(0, 0, 0, 0);
        assertTrue(carousel.onPan(400, 200, deltaX, 0));
        run(1f);
    }

    @Test
    public void panLeftPagesForwardOncePerGesture() {
        // x 900 lies beyond the 800-wide viewport.
        assertFalse("outside the viewport", carousel.onPan(900, 200, -5, 0));
        assertTrue(carousel.onPan(400, 200, -5, 0));
        assertFalse("one pan per gesture", carousel.onPan(400, 200, -5, 0));
        run(1f);

        assertEquals(1, carousel.getSelectedIndex());
        assertEquals(80, pages.get(0).x, 0.01f);
        assertEquals(300, pages.get(1).x, 0.01f);
        assertEquals(520, pages.get(2).x, 0.01f);
        // After paging, the incoming page was last told finish and the outgoing page was last told
        // start.
        assertEquals("finish", pages.get(1).last);
        assertEquals("start", pages.get(0).last);

        // A positive delta pages back to the first page.
        panAndSettle(5);
        assertEquals(0, carousel.getSelectedIndex());
        assertEquals(300, pages.get(0).x, 0.01f);
    }

    @Test
    public void panPastTheLastPageSnapsBackToRest() {
        panAndSettle(-5);
        panAndSettle(-5);
        assertEquals(2, carousel.getSelectedIndex());

        carousel.onPanStop(0, 0, 0, 0);
        assertTrue(carousel.onPan(400, 200, -5, 0));
        // Stepping only 0.05 s catches the page mid-snap, before it returns to 300.
        manager.update(0.05f);
        carousel.draw(null, 1f);
        // At the last page, a further left pan still moves the page off its rest x of 300, and the
        // page then settles back.
        assertTrue("slides out while snapping", pages.get(2).x < 290);

        run(1f);
        assertEquals(2, carousel.getSelectedIndex());
        assertEquals(300, pages.get(2).x, 0.01f);
        assertEquals(80, pages.get(1).x, 0.01f);

        panAndSettle(5);
        assertEquals("snap-back ended, paging works again", 1, carousel.getSelectedIndex());

        // A carousel with no items and nothing selected refuses pans.
        Carousel<Page> unselected = new Carousel<Page>(manager, 3, null, null);
        unselected.layout(0, 0, 800, 400, 200, 200, 20);
        assertFalse("no page to pan yet", unselected.onPan(400, 200, -5, 0));
    }
}
