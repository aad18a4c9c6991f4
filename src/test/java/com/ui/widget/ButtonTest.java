/*
 * Tests Button's press-and-release rules, and checks that tinted widgets drawn with a shared
 * BitmapFont leave the font's colour as they found it. The first test needs no assets. The second
 * loads the game's real assets through GameRig and draws every widget inside one SpriteBatch
 * begin/end pair.
 */
package com.ui.widget;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.GameRig.batch;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valnonix.triangles.GameRig;
import org.junit.Test;

public class ButtonTest {
    @Test
    public void clickNeedsPressAndReleaseInsideBySamePointer() {
        // The sprites can be null because only hit-testing and press state are exercised; the
        // bounds span x 10 to 110 and y 10 to 60.
        Button button = new Button(10, 10, 100, 50, null, null, null);
        assertFalse("starts not enabled", button.touchDown(50, 30, 0));
        button.setEnabled(true);

        // x 5 lies left of the bounds, so no press is recorded.
        assertFalse(button.touchDown(5, 30, 0));
        assertTrue(button.touchDown(50, 30, 0));
        assertFalse("other pointer", button.touchUp(50, 30, 1));
        assertTrue(button.touchUp(50, 30, 0));
        // A successful release clears the press, so a second touchUp with no new touchDown counts
        // for nothing.
        assertFalse("press was used up", button.touchUp(50, 30, 0));

        assertTrue(button.touchDown(50, 30, 0));
        // Releasing outside the bounds cancels the pending press instead of keeping it.
        assertFalse("released outside", button.touchUp(200, 30, 0));
        assertFalse("press was cancelled", button.touchUp(50, 30, 0));

        button.setDisabled(true);
        assertFalse(button.touchDown(50, 30, 0));
    }

    @Test
    public void whiteTextOnTheSharedYellowFontLeavesItYellow() {
        GameRig.loadAssets();
        BitmapFont yellow = assets.getBaloo75YellowFont();
        // A copy is taken because getColor hands back the font's own Color, which a leaking tint
        // would change in place.
        Color before = yellow.getColor().cpy();
        Label2 label = new Label2(yellow, "label");
        label.setColor(Color.WHITE);
        LabeledButton button = new LabeledButton(0, 0, 100, 50, assets.getBlankButtonSprite(),
                assets.getBlankButtonClickedSprite(), assets.getBlankButtonSprite(), yellow, "button");
        button.setTintColor(Color.WHITE);
        button.setVisible(true);
        batch.begin();
        label.draw(batch, 1f);
        assertEquals("after the label", before, yellow.getColor());
        button.draw(batch, 1f);
        assertEquals("after the button", before, yellow.getColor());
        Caption caption = new Caption(yellow, "caption");
        caption.setColor(Color.WHITE);
        caption.draw(batch, 1f);
        assertEquals("after the caption", before, yellow.getColor());
        batch.end();

        assertEquals("a label with no font measures nothing", 0, new Label2().getWidth(), 0f);
    }
}
