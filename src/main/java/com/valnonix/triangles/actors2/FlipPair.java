/*
 * Keeps two faces on opposite corners of a rhombus polygon and animates them around it. A tap
 * advances state by one step, so each face moves to the next corner. flip either turns both faces
 * over in place, on the left and right corners, or makes them trade the lowest and highest corners
 * in an odd state. swap slides the faces across along x. Callbacks from a face clear animating and
 * swapping, and every operation is refused while either flag is set. Faces are always placed from
 * the polygon's transformed vertices, so moving the actor re-places them through applyPose.
 */
package com.valnonix.triangles.actors2;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Polygon;
import com.valnonix.triangles.actors.Placeable;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundManager;

public class FlipPair extends TouchableActor {

    /**
     * Four-vertex rhombus with vertices in the order left, lowest, right, highest. Its transformed
     * vertices include the actor position and give every face position.
     */
    private Polygon shape;

    /**
     * Corner index, 0 to 3, of the first face, with the second face on corner state+2 modulo 4.
     * States 0 and 2 put the faces left and right, and states 1 and 3 put them at the lowest and
     * highest corners.
     */
    private int state;
    /**
     * Toggled by each in-place flip and each finished swap. showsFront and getFaceSide read it to
     * choose the side a face shows.
     */
    private boolean flipped;
    /**
     * Set when a flip starts and cleared only by the onFlipFinished of the face created first.
     * Both faces use the same 0.3 duration, so that one callback stands for both.
     */
    private boolean animating;
    /**
     * Set while a swap runs and cleared in finishSwap.
     */
    private boolean swapping;

    /**
     * Layer index i must always sit on corner cornerX(state, i). finishSwap swaps the entries
     * after a swap so this keeps holding.
     */
    private com.badlogic.gdx.utils.Array<SelectableActor> layers = new com.badlogic.gdx.utils.Array<SelectableActor>(true, 2);

    public FlipPair() {
        super();

        // Only this face gets a listener. The object carries the callbacks, not the array index,
        // so they still fire after finishSwap reorders the array.
        layers.add(new SelectableActor());
        layers.first().setListener(new SelectableActor.SelectListener() {
            @Override
            public void onFlipFinished() {
                animating = false;
            }

            @Override
            public void onMoveFinished() {
                finishSwap();
            }
        });
        layers.add(new SelectableActor());

        shape = new Polygon();
    }

    /**
     * The given x is the horizontal centre, and missing entries in faces fall back to 0, so an
     * empty array is accepted. With size 40 and padding 4, width is 64 and the box starts 32 left
     * of x.
     */
    @Override
    public Flippable build(GameAssets assets, TweenManager tweenManager, SoundManager sounds,
                           int[] faces, float x, float y, float size) {

        // State must be 0 before the corners below are read, so the first face starts on the left
        // corner and the second on the right.
        state = 0;

        float offsetX = SelectableActor.shadowOffset(size);
        float width = offsetX + 1.5f * size;
        x = x - width / 2f;
        init(tweenManager, sounds, x, y);

        float faceHeight = layers.first().heightOf(size);
        float offsetY = SelectableActor.borderInset(faceHeight);
        float height = offsetY + 2f * faceHeight;
        setBounds(x, y, width, height);

        // Rhombus whose corners are the positions the two faces rotate through
        shape.setVertices(new float[]{
                0f, 0.5f * faceHeight + 0.5f * offsetY,
                0.25f * size + 0.5f * offsetX, 0f,
                0.5f * size + offsetX, 0.5f * faceHeight + 0.5f * offsetY,
                0.5f * offsetX + 0.25f * size, faceHeight + offsetY
        });
        // Must run before the create calls, because cornerX and cornerY read transformed vertices,
        // and those include this position.
        shape.setPosition(x, y);
        shape.setOrigin(width / 2f, height / 2f);
        shape.setRotation(0f);

        layers.first().create(assets, tweenManager, faces.length > 0 ? faces[0] : 0,
                cornerX(state, 0), cornerY(state, 0), size, 0f, false);
        layers.get(1).create(assets, tweenManager, faces.length > 1 ? faces[1] : 0,
                cornerX(state, 1), cornerY(state, 1), size, 180f, true);

        // Touch stays off after build; reset turns it on.
        setTouchable(false);

        return this;
    }

    @Override
    public void reset(int[] faces) {
        layers.first().reset(faces.length > 0 ? faces[0] : 0, false);
        layers.get(1).reset(faces.length > 1 ? faces[1] : 0, true);
        flipped = false;

        state = 0;
        // Puts the faces back on the state 0 corners at the current position, without animation.
        applyPose(getX(), getY());
        setTouchable(true);
    }

    @Override
    public boolean canFlip() {
        return isVisible() && !isSelected() && !animating && !swapping;
    }

    @Override
    public boolean canSwap() {
        // A swap moves the faces only along x. It is therefore allowed only while both faces sit
        // on the left and right corners, which share a y.
        return isVisible() && (state == 0 || state == 2) &&
                !isSelected() && !animating && !swapping;
    }

    @Override
    public void swap() {
        startSwap();
    }

    @Override
    public boolean canFlipBack() {
        return isVisible() && !isSelected() && !animating && !swapping;
    }

    @Override
    public void flip() {
        startFlip();
    }

    @Override
    public void render(SpriteBatch batch, float parentAlpha) {
        if (isVisible()) {
            for (SelectableActor layer : layers) {
                layer.draw(batch, parentAlpha);
            }
        }
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        applyPose(x, getY());
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        applyPose(getX(), y);
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        applyPose(x, y);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        applyScale(scaleX, scaleY);
    }

    @Override
    public int getFaceCount() {
        return 2;
    }

    @Override
    public Placeable getFace(int index) {
        // An out-of-range index, such as -1 or 2, returns the first face instead of throwing.
        if (index < 0 || index >= layers.size)
            return layers.first();
        else
            return layers.get(index);
    }

    @Override
    public int getFaceSide(int face) {
        // Only face 0 has a side. It is 2 on the lowest or highest corner (odd state), and
        // otherwise 0 when flipped and 1 when not. Every other face gives -1.
        if (face == 0) {
            if (state == 1 || state == 3)
                return 2;
            else return flipped ? 0 : 1;
        }
        return -1;
    }

    @Override
    protected boolean canDrag() {
        return !animating && !swapping && !isSelected();
    }

    private void applyPose(float x, float y) {
        // The polygon moves first so that the corner reads below return vertices at the new
        // position.
        shape.setPosition(x, y);
        layers.first().setPosition(cornerX(state, 0), cornerY(state, 0));
        layers.get(1).setPosition(cornerX(state, 1), cornerY(state, 1));
    }

    private void applyScale(float scaleX, float scaleY) {
        layers.first().setScale(scaleX, scaleY);
        layers.get(1).setScale(scaleX, scaleY);
    }

    private void startFlip() {
        if (!animating && !swapping) {
            // In an odd state the faces trade the lowest and highest corners. Two steps from 1
            // give 3, and two steps from 3 give 1 by way of 0.
            if (state == 3 || state == 1) {
                flipTo(nextState(nextState(state)));

            } else {
                // In an even state each face turns over in place. The first face takes the
                // opposite of its current side, and the second takes the first face's old side.
                boolean firstFlipped = layers.first().isFlipped();

                layers.first().animateFlip(!firstFlipped,
                        cornerX(state, 0), cornerY(state, 0), 0.3f);
                layers.get(1).animateFlip(firstFlipped,
                        cornerX(state, 1), cornerY(state, 1), 0.3f);
                animating = true;
                flipped = !flipped;
            }
        }
    }

    private void startSwap() {
        if (!animating && !swapping && canSwap()) {
            // Each face moves to the other face's x while keeping its y, which is why canSwap
            // requires an even state.
            float secondX = cornerX(state, 1);
            float firstX = cornerX(state, 0);
            layers.first().moveToX(secondX, 0.3f);
            layers.get(1).moveToX(firstX, 0.3f);
            swapping = true;
        }
    }

    private void finishSwap() {
        swapping = false;
        // The faces have traded places, so flipped toggles. This and the entry swap run once, on
        // the first-created face's onMoveFinished.
        flipped = !flipped;
        layers.swap(0, 1);
    }

    @Override
    protected boolean onTap() {
        if (!animating && !swapping) {
            // Each tap moves both faces one corner on: 0 to 1, 2, 3 and back to 0.
            flipTo(nextState(state));
            return true;
        } else
            return false;
    }

    @Override
    protected void setSelected(boolean enabled) {
        super.setSelected(enabled);
        layers.first().setSelected(enabled);
        layers.get(1).setSelected(enabled);
    }

    private boolean flipTo(int newState) {
        if (!animating && !swapping) {
            // The sides come from showsFront for the target state and the current flipped value.
            // state changes only after both tweens are started.
            layers.first().animateFlip(showsFront(newState, 0),
                    cornerX(newState, 0), cornerY(newState, 0), 0.3f);
            layers.get(1).animateFlip(showsFront(newState, 1),
                    cornerX(newState, 1), cornerY(newState, 1), 0.3f);
            animating = true;
            state = newState;
            return true;
        } else
            return false;
    }

    // The second face sits on the opposite corner of the rhombus
    private float cornerX(int state, int face) {
        // Each vertex takes two floats, so corner c starts at float 2c. The second face adds 4
        // floats (two corners), and the loop wraps past 8. Example: state 3 with face 1 gives
        // 6+4=10, which wraps to 2, the x of the lowest corner.
        int index = state * 2;
        if (face > 0)
            index += 4;
        while (index >= 8)
            index -= 8;
        return shape.getTransformedVertices()[index];
    }

    private float cornerY(int state, int face) {
        // Works like cornerX, one float later. State 3 with face 1 gives 7+4=11, which wraps to 3,
        // the y of the lowest corner; build places that corner at the actor's y.
        int index = state * 2 + 1;
        if (face > 0)
            index += 4;
        while (index >= 8)
            index -= 8;
        return shape.getTransformedVertices()[index];
    }

    private int nextState(int state) {
        state++;
        // Wraps 3 back to 0, so for input from 0 to 3 the result also stays from 0 to 3.
        if (state > 3)
            state = 0;
        return state;
    }

    private boolean showsFront(int state, int face) {
        if (face == 0)
            return state == 3 || (state == 2 && !flipped) || (state == 0 && flipped);
        else
            return state == 1 || (state == 0 && !flipped) || (state == 2 && flipped);
    }

}
