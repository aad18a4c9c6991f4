package com.valnonix.triangles.overlay.hints;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay2.CaptionedWidget;

public class TapToFlipHint extends CaptionedWidget {
  @Override
  protected float toLocalWidth(float width) {
    // Returns the image height for a width; this image is taller than wide. Example: width 250
    // gives height 307, and the inverse gives back 250.
    return width / 0.81433225f;
  }

  @Override
  protected float toGlobalWidth(float height) {
    return 0.81433225f * height;
  }

  @Override
  public void bind(GameAssets gameAssets, HelpAssets helpAssets) {
    caption.setFont(gameAssets.getCalibri50Font());
    caption.setText(helpAssets.getBundle().get("tapToFlip"));
    caption.setVisible(true);
    hint.setPatch(helpAssets.getFlipImage());
    hint.setVisible(true);
  }

  @Override
  public void unbind() {
    caption.setVisible(false);
    caption.setFont((BitmapFont)null);
    caption.setText("");
    hint.setVisible(false);
    hint.setPatch(null);
  }
}
