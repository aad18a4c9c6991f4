/*
 * Draws three stacked help rows, each an icon beside wrapped text, for the undo, bin and wipe
 * buttons. bind fills every row with its font, bundle text and icon, and unbind empties and hides
 * all three. Each draw lays the rows out from the given bounds before drawing them. It takes no
 * input: both hit tests return false, and start, finish and reset do nothing.
 */
package com.valnonix.triangles.overlay.hints;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.assets.HelpAssets;
import com.valnonix.triangles.overlay2.OverlayElement;

public class ActionButtons implements OverlayElement {
  private final TextPanel undoButton;
  private final TextPanel binButton;
  private final TextPanel wipeButton;

  public ActionButtons() {
    undoButton = new TextPanel();
    binButton = new TextPanel();
    wipeButton = new TextPanel();
  }

  @Override
  public void draw(float originX, float originY, float width, float height, SpriteBatch batch,
      float parentAlpha) {
    // Layout has to come first, because a TextPanel only knows its height after layout has run.
    layoutButtons(originX, originY, width, height);
    undoButton.draw(batch, parentAlpha);
    binButton.draw(batch, parentAlpha);
    wipeButton.draw(batch, parentAlpha);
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

  @Override
  public void unbind() {
    binButton.clear();
    undoButton.clear();
    wipeButton.clear();
  }

  @Override
  public void bind(GameAssets gameAssets, HelpAssets helpAssets) {
    // Uses the 40-size font, while the hint widgets use the 50-size one. The label text comes from
    // the named bundle keys.
    binButton.setContent(gameAssets.getCalibri40Font(), helpAssets.getBundle().get("binButton"), helpAssets.getBinButton());
    undoButton.setContent(gameAssets.getCalibri40Font(), helpAssets.getBundle().get("undoButton"), helpAssets.getUndoButton());
    wipeButton.setContent(gameAssets.getCalibri40Font(), helpAssets.getBundle().get("wipeButton"), helpAssets.getWipeButton());
  }

  /**
   * Rows go undo, bin, wipe, and each one starts below the previous one by that row's height plus
   * a 30-unit gap. Example: at originY 0 with rows 143 tall, bin starts at 173 and wipe at 346.
   */
  private void layoutButtons(float originX, float originY, float width, float height) {
    undoButton.layout(originX, originY, width, height);
    originY += undoButton.getHeight();
    originY += 30.0f;
    binButton.layout(originX, originY, width, height);
    originY += binButton.getHeight();
    originY += 30.0f;
    wipeButton.layout(originX, originY, width, height);
  }
}
