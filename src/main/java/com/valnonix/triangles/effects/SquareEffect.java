/*
 * Plays the route C animation over the merge C frames. The height is derived from the triangle's
 * width, and the effect pivots about the triangle's centre.
 */
package com.valnonix.triangles.effects;

import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;

/**
 * This class draws the animation covering the frame, sized from the
 * triangle's width.
 * 
 */
public class SquareEffect extends SpriteEffect
{
	@Override
	public void attach(GameAssets assets)
	{
		this.animation = assets.getRouteCAnimation(0.007f);
		this.frames = assets.getMergeCRegions();
	}

	@Override
	protected void applyLayout(AnimatedTriangle triangle)
	{
		width = triangle.getTriangleWidth();
		// For example, a width of 100 gives a height of 184.
		height = width * 1.84f;
		
		y = triangle.getY();
		x = triangle.getX();

		// The origin uses the triangle's height, not the effect's, so rotation centres on the
		// triangle.
		originY = triangle.getTriangleHeight() / 2f;
		originX = triangle.getTriangleWidth() / 2f;
		
		rotation = triangle.getRotation();
	}
}
