package com.ui.widget;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Rectangle;
import org.junit.Test;

public class ButtonTest {
    @Test
    public void clickNeedsPressAndReleaseInsideBySamePointer() {
        Button button = new Button(10, 10, 100, 50, null, null, null);
        assertFalse("starts not enabled", button.touchDown(50, 30, 0));
        button.setEnabled(true);

        assertFalse(button.touchDown(5, 30, 0));
        assertTrue(button.touchDown(50, 30, 0));
        assertFalse("other pointer", button.touchUp(50, 30, 1));
        assertTrue(button.touchUp(50, 30, 0));
        assertFalse("press was used up", button.touchUp(50, 30, 0));

        assertTrue(button.touchDown(50, 30, 0));
        assertFalse("released outside", button.touchUp(200, 30, 0));
        assertFalse("press was cancelled", button.touchUp(50, 30, 0));

        button.setDisabled(true);
        assertFalse(button.touchDown(50, 30, 0));
    }

    @Test
    public void setBoundsMovesTheHitArea() {
        Button button = new Button();
        button.setEnabled(true);
        button.setBounds(200, 0, 40, 40);
        assertFalse(button.touchDown(50, 30, 0));
        assertTrue(button.touchDown(220, 20, 0));
        assertTrue(button.overlaps(new Rectangle(230, 30, 50, 50)));
        assertFalse(button.overlaps(new Rectangle(0, 0, 50, 50)));
    }
}
