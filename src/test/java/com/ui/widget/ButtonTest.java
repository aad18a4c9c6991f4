package com.ui.widget;

import static org.junit.Assert.*;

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
}
