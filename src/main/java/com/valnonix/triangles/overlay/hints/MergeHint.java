/*
 * Captioned help card whose image keeps a width-to-height ratio of about 1.22, which lets the base
 * class fit it to any bounds. bind gives the caption the 50-size font and the "merge" bundle text,
 * sets the merge image and shows both parts. unbind hides them and releases the font, text and
 * image.
 */
package com.valnonix.triangles.overlay.hints;

import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay2.CaptionedWidget;

public class MergeHint extends CaptionedWidget {
  @Override
  protected float heightForWidth(float width) {
    // Returns the image height for a width. Example: width 450 gives height 370, and
    // widthForHeight(370) gives back 450.
    return width / 1.2162162f;
  }

  @Override
  protected float widthForHeight(float height) {
    return 1.2162162f * height;
  }

  @Override
  public void bind(GameAssets gameAssets, HelpAssets helpAssets) {
    caption.setFont(gameAssets.getCalibri50Font());
    caption.setText(helpAssets.getBundle().get("merge"));
    caption.setVisible(true);
    image.setPatch(helpAssets.getMergeImage());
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
