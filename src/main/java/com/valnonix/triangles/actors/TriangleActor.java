/*
 * Draws a triangle sprite whose integer value picks a base frame and an overlay frame from the
 * attached assets. configure() sets value, rotation, position and size together, with height as
 * 0.875 of width and a centred origin, then rebuilds the hit polygon. Afterwards setPosition moves
 * the polygon, while the rotation, scale and flip setters leave it unchanged. reset() drops the
 * frames and scale, after which draw() renders nothing until attach() runs again; subclasses
 * choose the drawn frame through getFrameIndex().
 */
package com.valnonix.triangles.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Polygon;
import com.valnonix.triangles.assets.GameAssets;

public abstract class TriangleActor implements Renderable {

	/**
	 * Shared by every instance: width 100 gives height 87.5.
	 */
	private static float heightRatio = .875f;

	private com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> overlayFrames;
	private com.badlogic.gdx.utils.Array<TextureAtlas.AtlasRegion> baseFrames;

	private float x;
	private float y;
	private float width;
	private float height;

	private float originX;
	private float originY;

	private float rotation;

	/**
	 * Overlay shift set by configure(): +10% of height, or -10% when flipped, so a height of 87.5
	 * gives plus or minus 8.75.
	 */
	private float overlayOffsetY;

	private float scaleX = 1;
	private float scaleY = 1;

	private int value;
	private boolean flipped;

	private final Polygon polygon = new Polygon();

	static int sideCount() {
		return 3;
	}

	public static float getHeightRatio() {
		return heightRatio;
	}

	public static float borderInset(float width) {
		return width * .15f;
	}

	public static float shadowOffset(float width) {
		return width * .1f;
	}

	/**
	 * Reverses a 15% enlargement: 115 gives 100.
	 */
	public static float unscale(float scaledWidth) {
		return scaledWidth / 1.15f;
	}
	
	@Override
	public void attach(GameAssets assets) {
		baseFrames = assets.getTriangleRegions();
		overlayFrames = assets.getNumberRegions();
	}

	@Override
	public void reset() {
		overlayFrames = null;
		baseFrames = null;
		scaleX = 1;
		scaleY = 1;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		int frame = getFrameIndex();

		// Nothing is drawn while no frames are attached, as after reset(), or when the frame index
		// is not below baseFrames.size.
		if (baseFrames == null || baseFrames.size <= frame)
			return;

		batch.draw(baseFrames.get(frame), x, y, originX, originY, width,
				height, scaleX, scaleY, rotation);

		// The overlay frame is checked separately, so a value that has a base frame but no overlay
		// frame draws the base alone.
		if (overlayFrames == null || overlayFrames.size <= frame)
			return;

		// the overlay is drawn unrotated so it stays readable
		TextureRegion region = overlayFrames.get(frame);
		batch.draw(region, x, y + overlayOffsetY, originX, originY, width,
				height, scaleX, scaleY, 0);
	}


	/**
	 * Wraps by whole turns into (-360, 360), keeping the sign: 725 becomes 5, -400 becomes -40.
	 */
	public void setRotation(float rotation) {
		while (rotation >= 360)
			rotation -= 360;
		while (rotation <= -360)
			rotation += 360;
		this.rotation = rotation;
	}

	public float getRotation() {
		return rotation;
	}

	public float getOverlayOffsetY() {
		return overlayOffsetY;
	}

	public void setOverlayOffsetY(float overlayOffsetY) {
		this.overlayOffsetY = overlayOffsetY;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;

		// Shifting by -0.5% of size keeps the enlarged hit area centred: width 100 at x 0 puts the
		// polygon at x -0.5.
		polygon.setPosition(x + width * -.005f, y + height * -.005f);
	}

	/**
	 * Scale affects drawing only; the hit polygon keeps its unscaled size.
	 */
	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public boolean isFlipped() {
		return flipped;
	}

	/**
	 * Changes only the flag; the overlay offset keeps the sign configure() chose.
	 */
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public float getY() {
		return y;
	}

	public float getX() {
		return x;
	}

	public void setY(float y) {
		this.setPosition(x, y);
	}

	public void setX(float x) {
		this.setPosition(x, y);
	}

	public float getTriangleWidth() {
		return width;
	}

	public float getTriangleHeight() {
		return height;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public float heightOf(float width) {
		return heightRatio * width;
	}

	protected TriangleActor configure(int value, float x, float y, float width,
			float rotation, boolean flipped) {
		this.value = value;
		this.flipped = flipped;
		this.rotation = rotation;

		this.x = x;
		this.y = y;

		this.width = width;
		this.height = heightRatio * width;

		// A centred origin lets a rotation, such as 180 for flipped cells, turn the sprite about
		// its middle.
		originX = width / 2f;
		originY = height / 2f;

		rebuildPolygon();
		overlayOffsetY = overlayOffsetFor(flipped);

		return this;
	}

	// hit area is the triangle enlarged by 1% and centred on the sprite
	protected void rebuildPolygon() {
		float h = height * 1.01f;
		float w = width * 1.01f;

		// Apex at local y 0, base along y = h; width 100 gives w 101 and h 88.375.
		polygon.setVertices(new float[] { 0, h, w / 2f, 0, w, h });
		polygon.setOrigin(w / 2f, h / 2f);
		polygon.setPosition(x + width * -.005f, y + height * -.005f);
		polygon.setRotation(rotation);
	}

	protected Polygon getPolygon() {
		return polygon;
	}

	protected float overlayOffsetFor(boolean flipped) {
		return (flipped ? -.1f : .1f) * height;
	}

	protected int getFrameIndex() {
		return value;
	}
}
