package com.valnonix.triangles.actors;

import com.badlogic.gdx.math.g;

/**
 * A slot of 0 means no piece; highlightFor then never highlights.
 */
public interface Placeable {
	g getShape();
	
	boolean isFlipped();
	
	int getSlot();
}
