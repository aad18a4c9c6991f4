/*
 * Pulses a patch overlay over the triangle through TimedEffect, using the triangle's own position,
 * size and rotation with a centre pivot. The patch is triangle region 7.
 */
package com.valnonix.triangles.effects;

import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;

public class PulseEffect extends TimedEffect
{
	@Override
	protected void applyLayout(AnimatedTriangle triangle)
	{
		this.height = triangle.getTriangleHeight();
		this.width = triangle.getTriangleWidth();

		this.y = triangle.getY();
		this.x = triangle.getX();

		this.originY = height / 2f;
		this.originX = width / 2f;

		this.rotation = triangle.getRotation();
	}

	@Override
	public void attach(GameAssets assets)
	{
		// Reset clears the patch, so attach must run again.
		overlay.setPatch(assets.getTriangleRegions().get(7));
	}
}
