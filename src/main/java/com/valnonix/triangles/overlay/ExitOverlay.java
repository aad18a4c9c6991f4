/*
 * Shows an exit confirmation box: a header strip with a title, a wrapped message and two stacked
 * buttons, sized to 80% of the width given to resize. resize sets the box geometry, and every
 * position setter re-runs layout, which places all widgets from size, posX and posY. Releasing a
 * touch on a button plays a click and then reports onYes or onNo to the listener. The back key
 * reports onNo while the box is showing. The showing flag decides whether draw paints anything and
 * whether back is consumed.
 */
package com.valnonix.triangles.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.shop.transition.ShopView;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.ui.widget.Caption;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;

public class ExitOverlay implements ShopView
{
    /**
     * size is the box width and stays 0 until resize runs, so a layout before then yields
     * zero-sized widgets; posX and posY are the corner that layout measures everything from.
     */
    private float size, posX, posY;
    private ImageWidget body, header;
    private Caption messageLabel;
    private Label2 titleLabel;
    private LabeledButton yesButton, noButton;
    /**
     * Starts false and changes only through setVisible.
     */
    private boolean showing;
    private final SoundManager sounds;
    /**
     * May be null; every callback site checks it before calling.
     */
    private Listener listener;

    public ExitOverlay(GameAssets assets, SoundManager soundManager)
    {
        this.sounds = soundManager;

        header = new ImageWidget(assets.getMessageBoxHeaderBlue());
        header.setVisible(true);

        body = new ImageWidget(assets.getMessageBoxBody());
        body.setVisible(true);

        titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("confirmExitTitle"));
        titleLabel.setVisible(true);
        titleLabel.setHorizontalAlign(HorizontalAlign.Center);
        titleLabel.setVerticalAlign(VerticalAlign.Top);
        titleLabel.setColor(Color.WHITE);

        messageLabel = new Caption(assets.getCalibri60Font(), assets.getGameData().get("confirmExit"));
        messageLabel.setVisible(true);
        messageLabel.setHorizontalAlign(HorizontalAlign.Center);
        messageLabel.setColor(Color.WHITE);

        yesButton = new LabeledButton(0, 0, 0, 0, assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(), assets.getBlankButtonSprite(), assets.getCalibri60Font(), assets.getGameData().get("yes"));
        yesButton.setTintColor(Color.WHITE);
        yesButton.setCentered(true);
        yesButton.setVisible(true);

        noButton = new LabeledButton(0, 0, 0, 0, assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(), assets.getBlankButtonSprite(), assets.getCalibri60Font(), assets.getGameData().get("no"));
        noButton.setTintColor(Color.WHITE);
        noButton.setCentered(true);
        noButton.setVisible(true);

        showing = false;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Centers the box in the span that starts at x. With x 0 and width 1000, size is 800 and posX
     * is 100. posY is reset to 0.
     */
    public void resize(float x, float width)
    {
        size = width * 0.8f;
        posX = ((width - size) / 2) + x;
        posY = 0f;
        layout();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer)
    {
        // The || short-circuits, so when the yes button takes the touch the no button never sees
        // it.
        return yesButton.touchDown(x, y, pointer) || noButton.touchDown(x, y, pointer);
    }

    @Override
    public boolean touchUp(float x, float y, int pointer)
    {
        // Only the first button whose touchUp reports true fires. The click sound plays before the
        // listener, if set, is told.
        if (yesButton.touchUp(x, y, pointer))
        {
            sounds.playEffect(SoundEffect.buttonClick);
            if (listener != null) listener.onYes();
            return true;
        }
        else if (noButton.touchUp(x, y, pointer))
        {
            sounds.playEffect(SoundEffect.buttonClick);
            if (listener != null) listener.onNo();
            return true;
        }

        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button)
    {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY)
    {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean handleBack()
    {
        // Back counts as a no answer only while showing. Otherwise it returns false so the caller
        // can handle the key.
        if (showing)
        {
            if (listener != null) listener.onNo();
            return true;
        }

        return false;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha)
    {
        // setVisible only flips this flag; the widgets keep the visibility of true they were given
        // in the constructor.
        if (!showing) return;

        body.draw(spriteBatch, parentAlpha);
        header.draw(spriteBatch, parentAlpha);
        titleLabel.draw(spriteBatch, parentAlpha);
        messageLabel.draw(spriteBatch, parentAlpha);
        yesButton.draw(spriteBatch, parentAlpha);
        noButton.draw(spriteBatch, parentAlpha);
    }

    @Override
    public float getX()
    {
        return posX;
    }

    @Override
    public float getY()
    {
        return posY;
    }

    @Override
    public float getHeight()
    {
        // Taken from body, which layout sizes to end one padding below the no button.
        return body.getHeight();
    }

    @Override
    public void setX(float x)
    {
        posX = x;
        layout();
    }

    @Override
    public void setY(float y)
    {
        posY = y;
        layout();
    }

    @Override
    public void setPosition(float x, float y)
    {
        posX = x;
        posY = y;
        layout();
    }

    public boolean isShowing()
    {
        return showing;
    }

    @Override
    public void setVisible(boolean visible)
    {
        this.showing = visible;
    }

    @Override
    public void requestItems()
    {

    }

    @Override
    public void dispose()
    {
    }

    /**
     * Places the widgets down the box with y growing downward: header and title, then the message,
     * then yes, then no. Later positions read the title height and the message text height
     * measured earlier, so the order of these steps matters.
     */
    private void layout()
    {
        final float padding = size * 0.05f;
        final float shortPadding = size * 0.05f;
        final float longPadding = size * 0.07f;

        titleLabel.setX(posX + size / 2f);
        titleLabel.setY(posY + shortPadding);

        header.setX(posX);
        header.setY(posY);
        header.setWidth(size);
        // The header wraps the title with shortPadding above and below; with size 800 that is 40 +
        // title height + 40.
        header.setHeight(shortPadding * 2f + titleLabel.getHeight());

        messageLabel.setX(posX + padding);
        messageLabel.setY(posY + header.getHeight() + padding);
        messageLabel.setWrapWidth(size - padding * 2f);

        final float buttonWidth = size * 0.8f;
        final float buttonHeight = size * 0.15f;

        // With size 800 and posX 100, buttonWidth is 640 and both x values are 100 + 320 + 80 =
        // 500, the box's horizontal middle. The two buttons differ only in y.
        final float yesButtonX = posX + buttonWidth / 2f + size * 0.1f;
        final float noButtonX = posX + buttonWidth / 2f + size * 0.1f;
        // Yes sits longPadding below the bottom of the message text, and no sits shortPadding
        // below yes.
        final float buttonY = longPadding + (messageLabel.getY() + messageLabel.getTextHeight());

        yesButton.setBounds(yesButtonX, buttonY, buttonWidth, buttonHeight);
        noButton.setBounds(noButtonX, shortPadding + (buttonY + buttonHeight), buttonWidth, buttonHeight);

        body.setX(posX);
        body.setY(posY);
        body.setWidth(size);
        // Body runs from posY to the bottom of the no button plus padding. The yes button's height
        // stands in for the no button's, since both get buttonHeight.
        body.setHeight(padding + (noButton.getY() - posY + yesButton.getHeight()));
    }

    public interface Listener
    {
        void onYes();
        void onNo();
    }
}
