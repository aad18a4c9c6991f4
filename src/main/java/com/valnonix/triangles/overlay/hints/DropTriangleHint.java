/*
 * Captioned help card whose image keeps a width-to-height ratio of about 1.49, which lets the base
 * class fit it to any bounds. bind gives the caption the 50-size font and the "dropTriangle"
 * bundle text, sets the drop image and shows both parts. unbind hides them and releases the font,
 * text and image.
 */
package com.valnonix.triangles.overlay.hints;

import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay2.CaptionedWidget;

public class DropTriangleHint extends CaptionedWidget {
  @Override
  protected float heightForWidth(float width) {
    // Returns the image height for a width. Example: width 700 gives height 470, and
    // widthForHeight(470) gives back 700.
    return width / 1.4893616f;
  }

  @Override
  protected float widthForHeight(float height) {
    return 1.4893616f * height;
  }

  @Override
  public void bind(GameAssets gameAssets, HelpAssets helpAssets) {
    caption.setFont(gameAssets.getCalibri50Font());
    caption.setText(helpAssets.getBundle().get("dropTriangle"));
    caption.setVisible(true);
    image.setPatch(helpAssets.getDropImage());
    image.setVisible(true);
  }

  @Override
  public void unbind() {
    caption.setVisible(false);
    caption.setFont(null);
    caption.setText("");
    image.setVisible(false);
    image.setPatch(null);
  }
}
