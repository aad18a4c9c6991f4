/*
 * Lets PanelTransition and PanelAccessor move a panel by x and y and size its slide by getHeight.
 * Drawing, gestures, back handling and visibility are forwarded to the panel, and requestItems
 * runs each time the transition opens it.
 */
package com.valnonix.triangles.shop.transition;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ShopView {
	float getX ();
	float getY ();
	float getHeight ();
	void setX (float x);
	void setY (float y);
	void setPosition (float x, float y);
	void draw (SpriteBatch batch, float parentAlpha);
	void dispose ();

	boolean touchDown (float screenX, float screenY, int pointer);
	boolean touchUp (float screenX, float screenY, int pointer);
	boolean fling (float velocityX, float velocityY, int button);
	boolean pan (float screenX, float screenY, float deltaX, float deltaY);
	boolean panStop (float screenX, float screenY, int pointer, int button);

	void setVisible (boolean shown);

	boolean handleBack ();

	void requestItems ();
}
