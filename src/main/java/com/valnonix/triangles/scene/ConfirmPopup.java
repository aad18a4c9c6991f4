package com.valnonix.triangles.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;
import com.ui.widget.PatchPanel;

/**
 * Full-size panel that plays a fade-in and then a fade-out. onConfirm is called between the two
 * and onCancel at the end. isClosed() returns true for as long as that sequence runs.
 */
public class ConfirmPopup
{
    private PatchPanel panel;
    private boolean closed;
    private TweenManager completion;
    private Callback callback;

    public ConfirmPopup(GameAssets assets, float w, float h, TweenManager completion, Callback callback)
    {
        this.panel = new PatchPanel(0, 0, w, h, assets.getBlackSquare());
        this.completion = completion;
        this.callback = callback;
        this.closed = false;
    }

    public void show()
    {
        animateOpenClose();

        // The flag is raised just after the timeline is queued. Its callbacks only run when the
        // shared TweenManager updates, so the reset at the end always comes after this line.
        closed = true;
        panel.setVisible(true);
    }

    /**
     * Sizes the panel to w by h. Its position stays at the origin.
     */
    public void setPosition(float w, float h)
    {
        panel.setWidth(w);
        panel.setHeight(h);
    }

    public boolean isClosed()
    {
        return closed;
    }

    public void render(SpriteBatch spriteBatch, float deltaTime)
    {
        panel.draw(spriteBatch, deltaTime);
    }

    // Fades the panel in, notifies the callback, then fades it out again
    private void animateOpenClose()
    {
        // Tween type 1 runs from 0 to 1 and back, each half taking 0.25s. onConfirm fires at 0.25s
        // and the panel is hidden at 0.5s, provided completion is updated.
        Timeline timeline = Timeline.createSequence();

        timeline.push(Tween.set(panel, 1).target(0f));
        timeline.push(Tween.to(panel, 1, 0.25f).target(1f).setCallback(new TweenCallback() {
            @Override public void onEvent(int type, BaseTween<?> source)
            {
                if (callback != null) callback.onConfirm();
            }
        }));

        timeline.push(Tween.set(panel, 1).target(1f));
        timeline.push(Tween.to(panel, 1, 0.25f).target(0f).setCallback(new TweenCallback() {
            @Override public void onEvent(int type, BaseTween<?> source)
            {
                closed = false;
                panel.setVisible(false);
                if (callback != null) callback.onCancel();
            }
        }));

        timeline.start(completion);
    }

    public interface Callback
    {
        void onConfirm();
        void onCancel();
    }
}
