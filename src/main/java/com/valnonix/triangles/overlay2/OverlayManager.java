/*
 * Owns the help assets and a fixed list of five overlay elements, and binds the elements once the
 * assets have finished loading. The expected order is load, then update every frame until isReady
 * is true, then unload. unload unbinds the elements before it releases the assets. dispose passes
 * on to the help assets' dispose.
 */
package com.valnonix.triangles.overlay2;

import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay.hints.ActionButtons;
import com.valnonix.triangles.overlay.hints.DropTriangleHint;
import com.valnonix.triangles.overlay.hints.MergeHint;
import com.valnonix.triangles.overlay.hints.TapToFlipHint;
import com.valnonix.triangles.overlay.hints.TapToRotateHint;

public class OverlayManager {
  private final Array<OverlayElement> elements;
  private final HelpAssets helpAssets;
  private final GameAssets gameAssets;
  private boolean ready = false;

  public OverlayManager(GameAssets gameAssets) {
    this.gameAssets = gameAssets;

    helpAssets = new HelpAssets();
    // Ordered array, so callers that walk getElements see drop, merge, rotate, flip and then the
    // action buttons.
    elements = new Array<OverlayElement>(true, 5);
    elements.add(new DropTriangleHint());
    elements.add(new MergeHint());
    elements.add(new TapToRotateHint());
    elements.add(new TapToFlipHint());
    elements.add(new ActionButtons());
  }

  public void dispose() {
    helpAssets.dispose();
  }

  public Array<OverlayElement> getElements() {
    return elements;
  }

  public boolean isReady() {
    return ready;
  }

  public void load() {
    ready = false;
    helpAssets.load();
  }

  public void unload() {
    ready = false;
    unbindElements();
    helpAssets.unload();
  }

  public void update() {
    if (helpAssets.isLoaded()) {
      // Every element is bound again on each update where helpAssets.update() returns true.
      ready = helpAssets.update();
      if (ready) {
        bindElements();
      }
    }
  }

  private void bindElements() {
    for (OverlayElement element : elements) {
      element.bind(gameAssets, helpAssets);
    }
  }

  private void unbindElements() {
    for (OverlayElement element : elements) {
      element.unbind();
    }
  }
}
