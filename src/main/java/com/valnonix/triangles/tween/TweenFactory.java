package com.valnonix.triangles.tween;

import aurelienribon.tweenengine.equations.Quad;

/**
 * Type numbers follow ShapeAccessor: 1 is x, 2 is y, 3 is height, and 5 is a pair.
 */
public abstract class TweenFactory {

    /**
     * For each property, t gets an entry without a duration carrying the start value, then one
     * with the duration carrying the end value. Returns t so calls can be chained.
     */
    public static aurelienribon.tweenengine.Timeline addFlipTweens(aurelienribon.tweenengine.Timeline t, Positioned p, float duration,
                                     float x0, float x1, float y0, float y1) {
        t.push(aurelienribon.tweenengine.Tween.set(p, 2).target(y0).cast(Positioned.class));
        t.push(aurelienribon.tweenengine.Tween.to(p, 2, duration).target(y1).cast(Positioned.class).ease(Quad.INOUT));
        t.push(aurelienribon.tweenengine.Tween.set(p, 1).target(x0).cast(Positioned.class));
        t.push(aurelienribon.tweenengine.Tween.to(p, 1, duration).target(x1).ease(Quad.INOUT).cast(Positioned.class));
        return t;
    }

    public static aurelienribon.tweenengine.Timeline addHideTweens(aurelienribon.tweenengine.Timeline t, Positioned p, float duration,
                                        float h0, float h1) {
        t.push(aurelienribon.tweenengine.Tween.set(p, 3).target(h0).cast(Positioned.class));
        t.push(aurelienribon.tweenengine.Tween.to(p, 3, duration).target(h1).ease(Quad.INOUT).cast(Positioned.class));
        return t;
    }

    public static aurelienribon.tweenengine.Timeline addMoveTweens(aurelienribon.tweenengine.Timeline t, Positioned p, float duration,
                                      float x0, float y0, float x1, float y1) {
        t.push(aurelienribon.tweenengine.Tween.set(p, 5).target(x0, y0).cast(Positioned.class));
        t.push(aurelienribon.tweenengine.Tween.to(p, 5, duration).target(x1, y1).ease(Quad.INOUT).cast(Positioned.class));
        return t;
    }

}
