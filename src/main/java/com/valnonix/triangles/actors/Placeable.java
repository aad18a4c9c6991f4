package com.valnonix.triangles.actors;

import com.badlogic.gdx.math.Polygon;

/**
 * A value of 0 means no piece; highlightFor then never highlights.
 */
public interface Placeable {
	Polygon getShape();
	
	boolean isFlipped();
	
	int getValue();
}
