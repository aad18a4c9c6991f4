/*
 * Wraps one SelectableActor face, centred in a box of the same width a FlipPair uses. A tap turns
 * the face over and sets busy until the face's flip callback clears it. While busy, taps, flips
 * and drags are refused. Swap, flip and flip-back do nothing, and every position change re-centres
 * the face from the stored offsets.
 */
package com.valnonix.triangles.actors2;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.actors.Placeable;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundManager;

/**
 * A single-face piece that flips in place on tap and never swaps or flips back.
 */
public class SingleFlip extends TouchableActor {

    private SelectableActor face;

    /**
     * Set by onTap and cleared only in onFlipFinished; reset leaves it unchanged.
     */
    private boolean busy;
    /**
     * Tracks the side that onTap last asked for. It starts false and toggles on each accepted tap.
     */
    private boolean flipped;
    /**
     * Distance from the box corner to the face position. Fixed in build and read by getCenterX and
     * getCenterY.
     */
    private float offsetX, offsetY;

    public SingleFlip() {
        face = new SelectableActor();
        face.setListener(new SelectableActor.SelectListener() {
            @Override
            public void onFlipFinished() {
                busy = false;
            }

            @Override
            public void onMoveFinished() {
            }
        });
    }

    @Override
    public Flippable build(GameAssets assets, TweenManager tweenManager, SoundManager sounds,
                           int[] faces, float x, float y, float size) {

        float offset = SelectableActor.shadowOffset(size);
        float width = 1.5f * size + offset;
        // The given x is the horizontal centre, so the box starts width/2 to the left of it.
        x = x - width / 2f;
        init(tweenManager, sounds, x, y);

        float faceHeight = face.heightOf(size);
        // offset is reused here as the vertical inset.
        offset = SelectableActor.borderInset(faceHeight);
        float height = 2f * faceHeight + offset;
        setBounds(x, y, width, height);

        // Must be set before face.create, since getCenterX and getCenterY read these offsets. With
        // size 40 and padding 4, width is 64 and offsetX is 12.
        offsetX = width / 2f - size / 2f;
        offsetY = height / 2f - faceHeight / 2f;

        // A missing first entry falls back to face value 0, so an empty array is accepted.
        face.create(assets, tweenManager, faces.length > 0 ? faces[0] : 0,
                getCenterX(), getCenterY(), size, 0f, false);

        this.flipped = false;
        setTouchable(false);

        return this;
    }

    @Override
    public void reset(int[] faces) {
        face.reset(faces.length > 0 ? faces[0] : 0, false);
        flipped = false;
        setTouchable(true);
    }

    @Override
    public boolean canFlip() {
        return isVisible() && !isSelected() && !busy;
    }

    @Override
    public boolean canSwap() {
        return false;
    }

    @Override
    public void swap() {
        // Not available
    }

    @Override
    public boolean canFlipBack() {
        return false;
    }

    @Override
    public void flip() {
        // Not available
    }

    @Override
    public void render(SpriteBatch batch, float parentAlpha) {
        if (isVisible())
            face.draw(batch, parentAlpha);
    }

    @Override
    protected boolean canDrag() {
        return !busy && !isSelected();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Each position setter re-centres the face from the new box corner.
        face.setPosition(getCenterX(), getCenterY());
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        face.setPosition(getCenterX(), getCenterY());
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        face.setPosition(getCenterX(), getCenterY());
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        face.setScale(scaleX, scaleY);
    }

    @Override
    public int getFaceCount() {
        return 1;
    }

    @Override
    public Placeable getFace(int index) {
        // The index is ignored, so any value returns the single face.
        return face;
    }

    @Override
    public int getFaceSide(int face) {
        return -1;
    }

    @Override
    protected boolean onTap() {
        if (!busy) {
            // The face turns over at its current centre without moving.
            face.animateFlip(!flipped, getCenterX(), getCenterY(), 0.3f);
            busy = true;
            flipped = !flipped;
            return true;
        } else
            return false;
    }

    @Override
    protected void setSelected(boolean enabled) {
        super.setSelected(enabled);
        face.setSelected(enabled);
    }

    private float getCenterX() {
        return getX() + offsetX;
    }

    private float getCenterY() {
        return getY() + offsetY;
    }

}
