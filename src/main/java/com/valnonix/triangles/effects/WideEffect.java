package com.valnonix.triangles.effects;

import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;

/**
 * This class draws the animation covering the frame.
 * 
 */
public class WideEffect extends SpriteEffect
{
	@Override
	public void attach(GameAssets assets)
	{
		this.animation = assets.getRouteAAnimation(0.007f);
		this.frames = assets.getMergeARegions();
	}

	@Override
	protected void applyLayout(AnimatedTriangle triangle)
	{
		height = triangle.getTriangleHeight();
		// The effect is wider than it is tall: a height of 70 gives a width of 132.
		width = height * 1.8857143f;
		
		y = triangle.getY();
		originY = height / 2f;
		
		// The effect's right edge lines up with the triangle's right edge. With triangle width 50 and
		// width 132, originX is 107, the triangle's centre.
		x = triangle.getX() + triangle.getTriangleWidth() - width;
		originX = width - (triangle.getTriangleWidth() / 2f);
		
		rotation = triangle.getRotation();
	}
}
