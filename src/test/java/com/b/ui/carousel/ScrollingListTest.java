/*
 * Checks how ScrollingList clamps drags and flings to its content, and when it refuses gestures or
 * hits. Gdx.graphics is replaced with a mock whose frame time is always 0.25 s, so each draw
 * advances a fling by a known step. Each Row records the y it was last drawn at and accepts every
 * hit, so a null hitItem means the list itself refused the hit.
 */
package com.b.ui.carousel;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import org.junit.Before;
import org.junit.Test;

public class ScrollingListTest {
    static class Row implements TransitionStep {
        float y;
        public void draw(float x, float y, float w, float h, SpriteBatch batch, float alpha) { this.y = y; }
        public boolean hit(float x, float y, int pointer) { return true; }
        public boolean hitAfter(float x, float y, int pointer) { return true; }
        public void start() { }
        public void finish() { }
        public void reset() { }
    }

    private final ScrollingList<Row> list = new ScrollingList<Row>(10);

    @Before
    public void setUp() {
        // Set before each test because the fling step is worked from Gdx.graphics' frame time.
        Gdx.graphics = new MockGraphics() {
            @Override public float getDeltaTime() { return 0.25f; }
        };
    }

    // as ShopPanel: setup on layout, then the store's items; rows 50 high with gap 10 in a 600-high view
    private Array<Row> show(int count) {
        Array<Row> rows = new Array<Row>();
        for (int i = 0; i < count; i++) rows.add(new Row());
        list.setup(0, 0, 400, 600, 400, 50, 10);
        list.setItems(rows);
        return rows;
    }

    @Test
    public void dragIsClampedToTheListBounds() {
        Array<Row> rows = show(10); // (10 + 2) * 60 - 600 = 120 of travel

        assertTrue(list.onPan(0, 0, 0, -500));
        assertNull("no hits while dragging", list.hitItem(0, 0, 0));
        list.draw(null, 1f);
        // The -500 drag is clamped to the 120 of travel, and rows are drawn 60 apart (50 high plus
        // a gap of 10).
        assertEquals(-120, rows.get(0).y, 0.01f);
        assertEquals(-60, rows.get(1).y, 0.01f);

        // Dragging 1000 the other way clamps at the top, 0.
        list.onPan(0, 0, 0, 1000);
        list.draw(null, 1f);
        assertEquals(0, rows.get(0).y, 0.01f);

        // Ending the drag allows hits again, and row 0 is found at the origin.
        assertTrue(list.onPanStop(0, 0, 1, 0));
        assertSame(rows.get(0), list.hitItem(0, 0, 0));
    }

    @Test
    public void boundsFollowFewerItemsAndANewView() {
        Array<Row> rows = show(10);
        list.onPan(0, 0, 0, -500);
        list.onPanStop(0, 0, 1, 0);
        Array<Row> fewer = new Array<Row>();
        // Eight rows need (8 + 2) * 60 = 600, exactly the view's height, so nothing is left to
        // scroll and the offset returns to 0.
        fewer.addAll(rows, 0, 8);
        list.setItems(fewer);
        list.draw(null, 1f);
        assertEquals("a list that no longer scrolls is back at the top", 0, fewer.get(0).y, 0.01f);

        list.setItems(rows);
        list.setup(0, 0, 400, 900, 400, 50, 10); // 720 of rows fit in 900
        // The refused pan shows that setup recomputed the bounds for the restored ten rows.
        assertFalse(list.onPan(0, 0, 0, -50));
    }

    @Test
    public void shortListDoesNotScrollOrFling() {
        show(8);
        // Eight rows exactly fill the 600-high view, so neither gesture is taken.
        assertFalse(list.onPan(0, 0, 0, -50));
        assertFalse(list.onFling(0, -2000, 0));
    }

    @Test
    public void flingRunsForOneSecondWithinBounds() {
        Array<Row> rows = show(10);
        // A zero pan still starts a drag.
        list.onPan(0, 0, 0, 0);
        assertFalse("refused while dragging", list.onFling(0, -2000, 0));
        list.onPanStop(0, 0, 1, 0);

        assertTrue(list.onFling(0, -200, 0));
        list.draw(null, 1f); // 1.0 * -200 * 0.25
        assertEquals(-50, rows.get(0).y, 0.01f);
        assertNull("no hits while flinging", list.hitItem(0, 0, 0));
        list.draw(null, 1f); // 0.75 * -50, clamped
        assertEquals(-87.5f, rows.get(0).y, 0.01f);
        // Four frames of 0.25 s make up the one-second fling: the offset is held at the -120
        // limit, and once the fling ends, hits work again.
        list.draw(null, 1f);
        list.draw(null, 1f);
        assertEquals(-120, rows.get(0).y, 0.01f);
        assertNotNull(list.hitItem(0, 0, 0));
    }
}
