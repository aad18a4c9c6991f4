/*
 * Base for help cards made of a centred white caption above an image. Each draw wraps the caption
 * to the full width at the origin. It then fits the image into the height left below the caption,
 * using the subclass pair heightForWidth and widthForHeight, and draws both parts. Subclasses fill
 * the caption and image in bind. The card never takes input.
 */
package com.valnonix.triangles.overlay2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.b.ui.HorizontalAlign;
import com.ui.widget.Caption;
import com.ui.widget.PatchPanel;

public abstract class CaptionedWidget implements OverlayElement {
  protected final Caption caption;
  protected final PatchPanel image;

  public CaptionedWidget() {
    caption = new Caption();
    caption.setHorizontalAlign(HorizontalAlign.Center);
    caption.setColor(Color.WHITE);
    image = new PatchPanel();
  }

  @Override
  public void draw(float originX, float originY, float width, float height,
      SpriteBatch batch, float parentAlpha) {
    layoutCaption(originX, originY, width, height);
    caption.draw(batch, parentAlpha);
    image.draw(batch, parentAlpha);
  }

  @Override
  public void start() {
  }

  @Override
  public void finish() {
  }

  @Override
  public void reset() {
  }

  @Override
  public boolean hit(float screenX, float screenY, int pointer) {
    return false;
  }

  @Override
  public boolean hitAfter(float screenX, float screenY, int pointer) {
    return false;
  }

  private void layoutCaption(float originX, float originY, float width, float height) {
    caption.setX(originX);
    caption.setY(originY);
    caption.setWrapWidth(width);
    float captionHeight = caption.getTextHeight();
    // The 20-unit gap below the caption is subtracted from the available height together with the
    // caption itself.
    height -= (captionHeight + 20.0f);
    float imageHeight = heightForWidth(width);
    // If the full-width image is too tall, it is scaled to the remaining height and centred.
    // Example: ratio 1.4893616, width 700 and remaining height 320 give a width of about 476.6 at
    // originX + 111.7.
    if (imageHeight > height) {
      float imageWidth = widthForHeight(height);
      image.setBounds(width / 2.0f + originX - imageWidth / 2.0f, originY + captionHeight + 20.0f, imageWidth, height);
    } else {
      image.setBounds(originX, originY + captionHeight + 20.0f, width, imageHeight);
    }
  }

  /**
   * @return the image height that keeps the image's aspect ratio at the given width.
   */
  protected abstract float heightForWidth (float width);

  /**
   * @return the image width that keeps the image's aspect ratio at the given height.
   */
  protected abstract float widthForHeight (float height);

}
