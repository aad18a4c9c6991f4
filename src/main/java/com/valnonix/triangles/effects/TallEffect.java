/*
 * Plays the flipped route A animation over the flipped merge A frames. The width is derived from
 * the triangle's height, and the effect keeps the triangle's left edge and centre pivot.
 */
package com.valnonix.triangles.effects;

import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;

/**
 * This class draws the animation covering the frame.
 * 
 */
public class TallEffect extends SpriteEffect
{
	@Override
	public void attach(GameAssets assets)
	{
		this.animation = assets.getRouteAFlippedAnimation(0.007f);
		this.frames = assets.getMergeARegionsFlipped();
	}

	@Override
	protected void applyLayout(AnimatedTriangle triangle)
	{
		height = triangle.getTriangleHeight();
		// For example, a height of 70 gives a width of 132.
		width = height * 1.8857143f;
		
		y = triangle.getY();
		originY = height / 2f;
		
		x = triangle.getX();
		originX = triangle.getTriangleWidth() / 2f;
		
		rotation = triangle.getRotation();
	}
}
