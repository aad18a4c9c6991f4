/*
 * Captioned help card whose image is taller than it is wide, at a ratio of about 0.81. bind sets
 * the 50-size font, the "tapToFlip" text and the flip image and shows them. unbind hides them and
 * releases all three.
 */
package com.valnonix.triangles.overlay.hints;

import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay2.CaptionedWidget;

public class TapToFlipHint extends CaptionedWidget {
  @Override
  protected float heightForWidth(float width) {
    // Example: width 250 gives a height of about 307, and widthForHeight(307) gives back about
    // 250.
    return width / 0.81433225f;
  }

  @Override
  protected float widthForHeight(float height) {
    return 0.81433225f * height;
  }

  @Override
  public void bind(GameAssets gameAssets, HelpAssets helpAssets) {
    caption.setFont(gameAssets.getCalibri50Font());
    caption.setText(helpAssets.getBundle().get("tapToFlip"));
    caption.setVisible(true);
    image.setPatch(helpAssets.getFlipImage());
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
