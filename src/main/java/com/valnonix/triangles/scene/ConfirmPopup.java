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
 * Full-size panel that plays a fade-in and then a fade-out. onFadedIn is called between the two
 * and onFadedOut at the end. isRunning() returns true for as long as that sequence runs.
 */
public class ConfirmPopup
{
    private PatchPanel panel;
    private boolean running;
    private TweenManager tweenManager;
    private Callback callback;

    public ConfirmPopup(GameAssets assets, float w, float h, TweenManager tweenManager, Callback callback)
    {
        this.panel = new PatchPanel(0, 0, w, h, assets.getBlackSquare());
        this.tweenManager = tweenManager;
        this.callback = callback;
        this.running = false;
    }

    public void show()
    {
        animateOpenClose();

        // The flag is raised just after the timeline is queued. Its callbacks only run when the
        // shared TweenManager updates, so the reset at the end always comes after this line.
        running = true;
        panel.setVisible(true);
    }

    /**
     * Sizes the panel to w by h. Its position stays at the origin.
     */
    public void setSize(float w, float h)
    {
        panel.setWidth(w);
        panel.setHeight(h);
    }

    public boolean isRunning()
    {
        return running;
    }

    public void render(SpriteBatch spriteBatch, float parentAlpha)
    {
        panel.draw(spriteBatch, parentAlpha);
    }

    // Fades the panel in, notifies the callback, then fades it out again
    private void animateOpenClose()
    {
        // Tween type 1 runs from 0 to 1 and back, each half taking 0.25s. onFadedIn fires at 0.25s
        // and the panel is hidden at 0.5s, provided tweenManager is updated.
        Timeline timeline = Timeline.createSequence();

        timeline.push(Tween.set(panel, 1).target(0f));
        timeline.push(Tween.to(panel, 1, 0.25f).target(1f).setCallback(new TweenCallback() {
            @Override public void onEvent(int type, BaseTween<?> source)
            {
                if (callback != null) callback.onFadedIn();
            }
        }));

        timeline.push(Tween.set(panel, 1).target(1f));
        timeline.push(Tween.to(panel, 1, 0.25f).target(0f).setCallback(new TweenCallback() {
            @Override public void onEvent(int type, BaseTween<?> source)
            {
                running = false;
                panel.setVisible(false);
                if (callback != null) callback.onFadedOut();
            }
        }));

        timeline.start(tweenManager);
    }

    public interface Callback
    {
        void onFadedIn();
        void onFadedOut();
    }
}
