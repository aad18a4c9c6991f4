/*
 * Captioned help card whose image keeps a width-to-height ratio of about 1.15, which lets the base
 * class fit it to any bounds. bind gives the caption the 50-size font and the "tapToRotate" bundle
 * text, sets the rotate image and shows both parts. unbind hides them and releases the font, text
 * and image.
 */
package com.valnonix.triangles.overlay.hints;

import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay2.CaptionedWidget;

public class TapToRotateHint extends CaptionedWidget {
  @Override
  protected float heightForWidth(float width) {
    // Returns the image height for a width. Example: width 380 gives height 330, and
    // widthForHeight(330) gives back 380.
    return width / 1.1515151f;
  }

  @Override
  protected float widthForHeight(float height) {
    return 1.1515151f * height;
  }

  @Override
  public void bind(GameAssets gameAssets, HelpAssets helpAssets) {
    caption.setFont(gameAssets.getCalibri50Font());
    caption.setText(helpAssets.getBundle().get("tapToRotate"));
    caption.setVisible(true);
    image.setPatch(helpAssets.getRotateImage());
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
