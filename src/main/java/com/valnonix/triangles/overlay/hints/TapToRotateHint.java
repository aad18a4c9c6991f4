package com.valnonix.triangles.overlay.hints;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay2.CaptionedWidget;

public class TapToRotateHint extends CaptionedWidget {
  @Override
  protected float toLocalWidth(float width) {
    // Returns the image height for a width. Example: width 380 gives height 330, and
    // toGlobalWidth(330) gives back 380.
    return width / 1.1515151f;
  }

  @Override
  protected float toGlobalWidth(float height) {
    return 1.1515151f * height;
  }

  @Override
  public void bind(GameAssets gameAssets, HelpAssets helpAssets) {
    caption.setFont(gameAssets.getCalibri50Font());
    caption.setText(helpAssets.getBundle().get("tapToRotate"));
    caption.setVisible(true);
    hint.setPatch(helpAssets.getRotateImage());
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
