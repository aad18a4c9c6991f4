/*
 * Lays out and draws one row: an image on the left, with white, left-aligned, wrapped text to its
 * right. setContent fills and shows both parts, and clear hides and empties them. getHeight is
 * only meaningful after layout.
 */
package com.valnonix.triangles.overlay.hints;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.b.ui.HorizontalAlign;
import com.ui.widget.Caption;
import com.ui.widget.PatchPanel;

public class TextPanel {
  private final Caption label;
  private final PatchPanel image;
  /**
   * Height from the last layout call. It stays 0 until layout has run.
   */
  private float height;

  public TextPanel() {
    label = new Caption();
    label.setHorizontalAlign(HorizontalAlign.Left);
    label.setColor(Color.WHITE);
    image = new PatchPanel();
  }

  public void draw(SpriteBatch batch, float parentAlpha) {
    label.draw(batch, parentAlpha);
    image.draw(batch, parentAlpha);
  }

  public void setContent(BitmapFont font, String text, TextureRegion patch) {
    label.setFont(font);
    label.setText(text);
    label.setVisible(true);
    image.setPatch(patch);
    image.setVisible(true);
  }

  public void clear() {
    image.setVisible(false);
    image.setPatch(null);
    label.setVisible(false);
    label.setText("");
    label.setFont(null);
  }

  public float getHeight() {
    return height;
  }

  /**
   * The height argument is never read, so only width shapes the row. Example: width 1000 gives an
   * image of 200 by about 142.9, with the text starting 220 right of originX and wrapping at 780.
   */
  public void layout(float originX, float originY, float width, float height) {
    float imageWidth = width * 0.2f;
    float imageHeight = imageWidth / 1.4f;
    image.setBounds(originX, originY, imageWidth, imageHeight);
    label.setY(originY);
    label.setX(originX + imageWidth + 20.0f);
    label.setWrapWidth(width - (imageWidth + 20.0f));
    this.height = Math.max(imageHeight, label.getTextHeight());
  }
}
