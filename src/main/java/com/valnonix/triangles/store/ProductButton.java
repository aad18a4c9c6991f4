/*
 * Store button that carries a Product and can be driven by a carousel through the TransitionStep
 * calls. Instances are pooled: obtain takes one, and release clears it, dropping its product,
 * before handing it back. The carousel's draw call positions the button, and hit and hitAfter
 * forward touches to its press handling.
 */
package com.valnonix.triangles.store;

import com.b.ui.carousel.TransitionStep;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Pools;
import com.ui.widget.LabeledButton;

public class ProductButton extends LabeledButton implements TransitionStep {

  private Product product;
  
  public static ProductButton obtain() {
    return Pools.obtain(ProductButton.class);
  }
  
  public static void release(ProductButton button) {
    button.clear();
    Pools.free(button);
  }
  
  public void setProduct(Product product) {
    this.product = product;
  }
  
  public Product getProduct() {
    return product;
  }
  
  @Override
  public void start() { }

  @Override
  public void finish() { }

  /**
   * Resetting only cancels a press in progress; start and finish do nothing.
   */
  @Override
  public void reset() {
    cancelPress();
  }
  
  @Override
  public void clear() {
    super.clear();
    product = null;
  }
  
  @Override
  public void draw(float x, float y, float width, float height, SpriteBatch batch, float parentAlpha) {
    // Reposition fully when the size changed, otherwise only follow the vertical scroll
    if (getContentWidth() != width || getHeight() != height) {
      setX(x);
      setY(y);
    }
    else {
      moveY(y - getY());
    }
    draw(batch, parentAlpha);
  }

  @Override
  public boolean hit(float x, float y, int pointer) {
    return touchDown(x, y, pointer);
  }

  @Override
  public boolean hitAfter(float x, float y, int pointer) {
    return touchUp(x, y, pointer);
  }

}
