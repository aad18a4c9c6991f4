package com.valnonix.triangles.tween;

import a.a.a.h;

/**
 * Type numbers follow ShapeAccessor: 1 is x, 2 is y, 3 is height, and 5 is a pair.
 */
public abstract class TweenFactory {

    /**
     * For each property, t gets an entry without a duration carrying the start value, then one
     * with the duration carrying the end value. Returns t so calls can be chained.
     */
    public static a.a.c addFlipTweens(a.a.c t, Positioned p, float duration,
                                     float x0, float x1, float y0, float y1) {
        t.a(a.a.d.a(p, 2).d(y0).a(Positioned.class));
        t.a(a.a.d.a(p, 2, duration).d(y1).a(Positioned.class).a(h.c));
        t.a(a.a.d.a(p, 1).d(x0).a(Positioned.class));
        t.a(a.a.d.a(p, 1, duration).d(x1).a(h.c).a(Positioned.class));
        return t;
    }

    public static a.a.c addHideTweens(a.a.c t, Positioned p, float duration,
                                        float h0, float h1) {
        t.a(a.a.d.a(p, 3).d(h0).a(Positioned.class));
        t.a(a.a.d.a(p, 3, duration).d(h1).a(h.c).a(Positioned.class));
        return t;
    }

    public static a.a.c addMoveTweens(a.a.c t, Positioned p, float duration,
                                      float x0, float y0, float x1, float y1) {
        t.a(a.a.d.a(p, 5).a(x0, y0).a(Positioned.class));
        t.a(a.a.d.a(p, 5, duration).a(x1, y1).a(h.c).a(Positioned.class));
        return t;
    }

}
