package com.valnonix.triangles.overlay.hints;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay2.CaptionedWidget;

public class MergeHint extends CaptionedWidget {
  @Override
  protected float toLocalWidth(float width) {
    // Returns the image height for a width. Example: width 450 gives height 370, and
    // toGlobalWidth(370) gives back 450.
    return width / 1.2162162f;
  }

  @Override
  protected float toGlobalWidth(float height) {
    return 1.2162162f * height;
  }

  @Override
  public void bind(GameAssets gameAssets, HelpAssets helpAssets) {
    caption.setFont(gameAssets.getCalibri50Font());
    caption.setText(helpAssets.getBundle().get("merge"));
    caption.setVisible(true);
    hint.setPatch(helpAssets.getMergeImage());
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
