package com.valnonix.triangles.board;

import aurelienribon.tweenengine.TweenManager;

import com.b.ui.IntUtils;
import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.actors.ActorPool;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;

/**
 * Utility for creating triangle grid layouts.
 * <p>
 * Handles positioning, neighbor linking, and flip direction calculations
 * for triangle cells arranged in the game board pattern.
 */
public abstract class GridLayout {

  /**
   * Computes the spacing for {@code capacity} cells of the given {@code size},
   * shrinking it when the rows would not fit into {@code height}.
   */
  public static float computeSpacing(float size, float height, int capacity) {
    return fitSpacing(computeStep(size, capacity), height, capacity - 1);
  }

  /**
   * Lays out the triangle cells for {@code count} starting from (originX, originY),
   * links each cell to its neighbours, and returns the filled list.
   */
  public static Array<AnimatedTriangle> layoutCells(
          GameAssets assets, TweenManager tweenManager,
          float originX, float originY, float size, float spacing,
          int count, Array<AnimatedTriangle> list) {

    // One extra row is laid out when IntUtils.isEven(count) holds.
    int total = IntUtils.isEven(count) ? count + 1 : count;
    list.clear();
    // Cell indices are handed out in the order cells are appended, so a neighbour id follows the
    // row-major order.
    int cellIndex = 0;
    int maxRow = total - 1;

    float y = originY;
    float rowX = size / 2f + originX - (AnimatedTriangle.shadowOffset(spacing) + spacing);
    int width = 1;

    // Row width grows by two up to the middle row, repeats there, then shrinks: maxRow 4 gives
    // widths 3, 5, 5, 3.
    for (int row = 0; row < maxRow; row++) {
      // Rows from the middle down start flipped, and flip then alternates per cell.
      boolean flip = row >= maxRow / 2;
      width += row < maxRow / 2 ? 2 : row > maxRow / 2 ? -2 : 0;
      float x = rowX;
      AnimatedTriangle last = null;

      for (int col = 0; col < width; col++) {
        AnimatedTriangle t = ActorPool.obtain(AnimatedTriangle.class, assets);
        last = t.place(assets, tweenManager, cellIndex++, x, y, spacing, flip);

        // Sides 0 and 1 link horizontal neighbours, swapped on flipped cells.
        if (col < width - 1) last.setNeighbour(flip ? 0 : 1, last.getCellIndex() + 1);
        if (col > 0) last.setNeighbour(flip ? 1 : 0, last.getCellIndex() - 1);
        // Side 2 links into an adjacent row. The conditions of the two chains below never overlap,
        // so each cell gets at most one side 2 link.
        if (!IntUtils.isZeroOrEven(col) && row >= maxRow / 2 && row < maxRow - 1) {
          last.setNeighbour(2, last.getCellIndex() + width - 1);
        } else if (IntUtils.isZeroOrEven(col) && row == maxRow / 2 - 1) {
          last.setNeighbour(2, last.getCellIndex() + width);
        } else if (IntUtils.isZeroOrEven(col) && row < maxRow / 2 - 1) {
          last.setNeighbour(2, last.getCellIndex() + width + 1);
        }
        if (!IntUtils.isZeroOrEven(col) && row > 0 && row < maxRow / 2) {
          last.setNeighbour(2, last.getCellIndex() - width + 1);
        } else if (IntUtils.isZeroOrEven(col) && row == maxRow / 2) {
          last.setNeighbour(2, last.getCellIndex() - width);
        } else if (IntUtils.isZeroOrEven(col) && row > maxRow / 2) {
          last.setNeighbour(2, last.getCellIndex() - width - 1);
        }

        list.add(last);
        // x of the next cell in the row
        x = getCellSpan(last);
        flip = !flip;
      }

      // The row before the middle keeps rowX, so the two equal-width middle rows start at the same
      // x.
      if (row < maxRow / 2 - 1) {
        rowX -= spacing / 2f + AnimatedTriangle.shadowOffset(spacing);
      } else if (row != maxRow / 2 - 1) {
        rowX += spacing / 2f + AnimatedTriangle.shadowOffset(spacing);
      }

      float rowHeight = last.getTriangleHeight();
      y += rowHeight + AnimatedTriangle.borderInset(rowHeight);
    }

    return list;
  }

  private static float getCellSpan(AnimatedTriangle cell) {
    float width = cell.getTriangleWidth();
    float centerX = cell.getX() + width / 2f;
    return AnimatedTriangle.shadowOffset(width) + centerX;
  }

  /**
   * With capacity 5, fitSpacing receives a third of size (2 * size / 6).
   */
  private static float computeStep(float size, int capacity) {
    return AnimatedTriangle.unscale(2f * size / (capacity + 1));
  }

  /**
   * Keeps unit unless maxRow rows of getHeightRatio() * unit would reach height; otherwise it shrinks the
   * unit to fit height exactly.
   */
  private static float fitSpacing(float unit, float height, int maxRow) {
    float span = AnimatedTriangle.getHeightRatio() * unit * maxRow;
    return span < height ? unit : height / maxRow / AnimatedTriangle.getHeightRatio();
  }
}
