/*
 * Appends tween pairs for flips and moves to a caller's Timeline and returns that same Timeline
 * for chaining. Each pair first sets the property to its start value, then eases it to the end
 * value with Quad.INOUT. The cast to Positioned selects the accessor registered for that class.
 */
package com.valnonix.triangles.tween;

import aurelienribon.tweenengine.equations.Quad;

/**
 * Type numbers follow ShapeAccessor: 1 is the rotation, 2 the overlay offset, 3 is x, 5 the position.
 */
public abstract class TweenFactory {

    /**
     * Pushes the offset pair and then the rotation pair. In a sequence timeline they run one after
     * the other, so a duration of 0.3 takes 0.6 in all; a parallel timeline runs them together.
     */
    public static aurelienribon.tweenengine.Timeline addFlipTweens(aurelienribon.tweenengine.Timeline t, Positioned p, float duration,
                                     float rotation0, float rotation1, float offset0, float offset1) {
        t.push(aurelienribon.tweenengine.Tween.set(p, 2).target(offset0).cast(Positioned.class));
        t.push(aurelienribon.tweenengine.Tween.to(p, 2, duration).target(offset1).cast(Positioned.class).ease(Quad.INOUT));
        t.push(aurelienribon.tweenengine.Tween.set(p, 1).target(rotation0).cast(Positioned.class));
        t.push(aurelienribon.tweenengine.Tween.to(p, 1, duration).target(rotation1).ease(Quad.INOUT).cast(Positioned.class));
        return t;
    }

    /**
     * Animates only x and leaves y as it is.
     */
    public static aurelienribon.tweenengine.Timeline addMoveXTweens(aurelienribon.tweenengine.Timeline t, Positioned p, float duration,
                                        float x0, float x1) {
        t.push(aurelienribon.tweenengine.Tween.set(p, 3).target(x0).cast(Positioned.class));
        t.push(aurelienribon.tweenengine.Tween.to(p, 3, duration).target(x1).ease(Quad.INOUT).cast(Positioned.class));
        return t;
    }

    /**
     * Moves x and y together through type 5, from the point (x0, y0) to (x1, y1).
     */
    public static aurelienribon.tweenengine.Timeline addMoveTweens(aurelienribon.tweenengine.Timeline t, Positioned p, float duration,
                                      float x0, float y0, float x1, float y1) {
        t.push(aurelienribon.tweenengine.Tween.set(p, 5).target(x0, y0).cast(Positioned.class));
        t.push(aurelienribon.tweenengine.Tween.to(p, 5, duration).target(x1, y1).ease(Quad.INOUT).cast(Positioned.class));
        return t;
    }

}
