/*
 * Declares what the board needs from a piece: build it, reset it with face values, query and run
 * flip, flip-back and swap, and pass it touch events. Listener receives change, drag and release
 * notices.
 */
package com.valnonix.triangles.actors2;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.valnonix.triangles.actors.Placeable;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundManager;

/**
 * A board piece with one or more faces that can be flipped, swapped and touched.
 */
public interface Flippable {

    float getBoxHeight();

    Rectangle getBounds();

    int getFaceCount();

    Placeable getFace(int index);

    /**
     * The shown implementations return -1 for a face that has no side.
     */
    int getFaceSide(int face);

    float getBoxWidth();

    boolean isVisible();

    boolean canFlip();

    boolean canSwap();

    boolean canFlipBack();

    void flip();

    void swap();

    void reset(int[] faces);

    void animateTo(float x, float y);

    void setTouchable(boolean enabled);

    /**
     * Both shown implementations return the actor itself and leave touch off until reset.
     */
    Flippable build(GameAssets assets, TweenManager tweenManager, SoundManager sounds, int[] faces,
                    float x, float y, float size);

    void addListener(Listener listener);

    void render(SpriteBatch batch, float parentAlpha);

    boolean touchDown(float x, float y, int pointer);

    boolean touchDragged(float x, float y, int pointer);

    boolean touchUp(float x, float y, int pointer);

    /**
     * Callbacks for a change, and for an actor being dragged or released.
     */
    interface Listener {

        void onChanged();

        void onDragged(Flippable actor);

        void onReleased(Flippable actor);
    }

}
