/*
 * Owns the board's triangle cells and drives each placement. layout and setCount build the cells
 * through GridLayout. findDropTarget picks where a piece fits and records those cells in
 * pendingIndices, and applyMove writes the piece's values there and hands the indices to
 * MergeScheduler. When power mode is on, a tapped cell starts a wipe instead. The enabled flag,
 * set by setPowerMode, gates touch input and is switched off after every layout, setCount and tap.
 * Scheduler progress reaches the outer Listener through an adapter that drops the step argument.
 */
package com.valnonix.triangles.board;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.actors.ActorPool;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.actors.Highlight;
import com.valnonix.triangles.actors.Placeable;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.board.instruction.MergeScheduler;
import com.valnonix.triangles.settings.SoundManager;

import java.util.Iterator;

/**
 * Manages a grid of {@link AnimatedTriangle} cells.
 * <p>
 * Handles grid layout, touch input, placing pieces onto the grid
 * and starting the merge and wipe animations.
 */
public class GridController {

  /**
   * onStep carries mergeCount and totalPoints from MergeScheduler.onMerge, and onFinished fires
   * when a wipe's instructions are all done.
   */
  public interface Listener {
    void onStep(int mergeCount, long totalPoints);
    void onFinished();
  }

  private float originX;
  private float originY;
  private float gridWidth;
  private float spacing;
  /**
   * Count last passed to setCount, reset to 0 by layout, so the first setCount with a nonzero
   * count rebuilds the cells.
   */
  private int currentCount;
  private int maxCount;

  private boolean enabled;

  private GameAssets assets;
  private TweenManager tweenManager;
  private Array<AnimatedTriangle> cells;
  /**
   * Cell indices of the current drop target, in face order. The same array is handed to the
   * scheduler, whose markCell removes entries from it during a merge.
   */
  private IntArray pendingIndices;
  /**
   * Highlights of cells where the whole piece fits, rebuilt on each findDropTarget.
   */
  private Array<Highlight> candidates;
  private MergeScheduler scheduler;

  public GridController(GameAssets assets, TweenManager tweenManager, SoundManager sounds, final Listener listener) {
    this.assets = assets;
    this.tweenManager = tweenManager;
    cells = new Array<AnimatedTriangle>(true, 30);
    pendingIndices = new IntArray(2);
    candidates = new Array<Highlight>(false, 3);

    scheduler = new MergeScheduler(assets, tweenManager, sounds);
    scheduler.setListener(new MergeScheduler.MergeListener() {
      @Override
      public void onMerge(int mergeCount, int step, long totalPoints) {
        if (listener != null) listener.onStep(mergeCount, totalPoints);
      }

      @Override
      public void onFinished() {
        if (listener != null) listener.onFinished();
      }
    });
  }

  // --- Layout ---

  public void layout(float x, float y, float width, float height, int maxTriangles) {
    originX = x;
    originY = y;
    gridWidth = width;
    clearCells();
    spacing = GridLayout.computeSpacing(width, height, maxTriangles);
    // layout only sizes the grid and creates no cells; a later setCount builds them.
    currentCount = 0;
    maxCount = maxTriangles;
    setPowerMode(false);
  }

  public void setCount(int count) {
    if (currentCount != count) {
      clearCells();
      // Centres a smaller grid along y: with maxCount 5 and count 3 the offset is (5 - 3) / 2 = 1
      // span.
      float offsetY = ((maxCount - count) / 2f) * getSpan();
      // layoutCells clears and refills the passed list, so cells keeps the same array.
      cells = GridLayout.layoutCells(assets, tweenManager, originX, originY + offsetY, gridWidth, spacing, count, cells);
      currentCount = count;
    }
    // Runs even when the count is unchanged, so every call empties all cells to value 0.
    for (AnimatedTriangle cell : cells) {
      cell.setValue(0);
    }
    setPowerMode(false);
  }

  // --- State persistence ---

  public IntArray collectStates(IntArray buffer) {
    // Writes each cell's value in cell order. A null buffer is replaced by a new one, and the
    // buffer used is returned for reuse.
    if (buffer == null) buffer = new IntArray(true, cells.size);
    buffer.clear();
    for (int i = 0; i < cells.size; i++) {
      buffer.add(cells.get(i).getValue());
    }
    return buffer;
  }

  public void applyStates(IntArray states) {
    // Stops at the shorter list, so states saved for another grid size fill only the overlapping
    // cells and leave the rest unchanged.
    for (int i = 0; i < states.size && i < cells.size; i++) {
      cells.get(i).setValue(states.get(i));
    }
  }

  public Array<AnimatedTriangle> getCells() {
    return cells;
  }

  // --- Rendering ---

  public void draw(SpriteBatch batch, float parentAlpha) {
    for (AnimatedTriangle cell : cells) {
      cell.draw(batch, parentAlpha);
    }
    scheduler.draw(batch, parentAlpha);
  }

  // --- Queries ---

  public float getSpacing() { return spacing; }
  /**
   * Height of one row of cells.
   */
  public float getSpan() { return AnimatedTriangle.getHeightRatio() * spacing; }

  // --- Move application ---

  public boolean applyMove(Flippable flippable) {
    // Only markDropTarget, reached from findDropTarget, fills pendingIndices, so a move without a found
    // placement drops nothing.
    boolean canDrop = pendingIndices.size != 0;

    if (canDrop) {
      for (int i = 0; i < pendingIndices.size; i++) {
        // Face i goes to the i-th marked cell, in the order markDropTarget recorded them.
        if (i < flippable.getFaceCount()) {
          int cellIdx = pendingIndices.get(i);
          int value = flippable.getFace(i).getValue();
          cells.get(cellIdx).setValue(value);
          // Clears the preview frame that markDropTarget set.
          cells.get(cellIdx).setDrawFrame(0);
        }
      }
      // The 1 becomes the scheduler's maxDepth, so later wipeChain passes stop at the direct
      // neighbours of their origin.
      scheduler.start(pendingIndices, cells, 1);
    }
    return canDrop;
  }

  /**
   * Walks the piece's faces from the candidate cell, previewing each face value as a draw frame
   * and recording the cell index. Each next cell is the neighbour on the side getFaceSide(i)
   * returns, and the walk stops once it leaves the grid.
   */
  private void markDropTarget(Flippable flippable, Highlight candidate) {
    // The highlight's cell index is the cell's position in cells.
    AnimatedTriangle currentCell = cells.get(candidate.getCellIndex());
    for (int i = 0; i < flippable.getFaceCount(); i++) {
      Placeable face = flippable.getFace(i);
      if (currentCell != null && face != null) {
        currentCell.setDrawFrame(face.getValue());
        pendingIndices.add(currentCell.getCellIndex());
        if (i + 1 < flippable.getFaceCount()) {
          int side = flippable.getFaceSide(i);
          int next = currentCell.getNeighbours().get(side);
          currentCell = next >= 0 && next < cells.size ? cells.get(next) : null;
        } else {
          currentCell = null;
        }
      }
    }
  }

  // --- Board queries ---

  public boolean isFull() {
    for (AnimatedTriangle cell : cells) {
      if (cell.getValue() == 0) return false;
    }
    return true;
  }

  public boolean hasFilledCell() {
    for (AnimatedTriangle cell : cells) {
      if (cell.getValue() > 0) return true;
    }
    return false;
  }

  // --- Input handling ---

  public boolean handleTouch(float x, float y, int pointer) {
    // While power mode is off, no cell gets the touch.
    if (!enabled) return false;
    // The first cell whose touchDown accepts ends the search.
    for (AnimatedTriangle cell : cells) {
      if (cell.touchDown(x, y, pointer)) return true;
    }
    return false;
  }

  public boolean handleTap(float x, float y, int pointer) {
    AnimatedTriangle tapped = null;
    for (AnimatedTriangle cell : cells) {
      // touchDown runs on every cell even when disabled, and the last accepting cell is the one
      // wiped.
      if (cell.touchDown(x, y, pointer) && enabled) {
        tapped = cell;
      }
    }
    if (tapped != null) {
      scheduleWipe(tapped);
      setPowerMode(false);
      return true;
    }
    // Power mode ends after any tap, whether or not a cell was hit.
    setPowerMode(false);
    return false;
  }

  // --- Enable/disable ---

  public void setPowerMode(boolean enabled) {
    this.enabled = enabled;
    for (AnimatedTriangle cell : cells) cell.setActive(enabled);
  }

  // --- Drop target detection ---

  public void findDropTarget(Flippable flippable) {
    resetMarks();
    candidates.clear();

    // The first face alone decides which cells can anchor the piece, through each cell's
    // highlightFor.
    Placeable firstFace = flippable.getFace(0);
    if (firstFace != null) {
      for (int i = 0; i < cells.size; i++) {
        AnimatedTriangle cell = cells.get(i);
        Highlight highlight = cell.highlightFor(firstFace);
        // A cell qualifies when its highlight is enabled and, for pieces with more faces, canChain
        // finds each following face fitting along the face sides.
        boolean found = highlight.isEnabled() && (flippable.getFaceCount() == 1
            || canChain(flippable, cell, flippable.getFaceSide(0), 1));
        if (found) candidates.add(highlight);
      }

      if (candidates.size != 0) {
        if (candidates.size == 1) {
          markDropTarget(flippable, candidates.first());
        } else {
          Highlight best = null;
          for (int i = 0; i < candidates.size; i++) {
            Highlight h = candidates.get(i);
            // Only a strictly greater alpha replaces best, so on a tie the earlier cell is kept.
            boolean better = best == null || h.getAlpha() > best.getAlpha();
            if (better) best = h;
          }
          if (best != null) markDropTarget(flippable, best);
        }
      }
    }
  }

  /**
   * Recursively checks the faces from faceIdx onward: the neighbour on side must exist and enable
   * a highlight for its face. Running out of faces, or meeting a null face, ends the check as
   * true.
   */
  private boolean canChain(Flippable flippable, AnimatedTriangle cell, int side, int faceIdx) {
    if (faceIdx < flippable.getFaceCount()) {
      Placeable face = flippable.getFace(faceIdx);
      if (face != null) {
        int next = cell.getNeighbours().get(side);
        // A missing neighbour on that side means the piece would stick out of the grid.
        if (next < 0 || next >= cells.size) return false;
        AnimatedTriangle nextCell = cells.get(next);
        Highlight highlight = nextCell.highlightFor(face);
        if (highlight.isEnabled() && canChain(flippable, nextCell, flippable.getFaceSide(faceIdx), faceIdx + 1)) {
          return true;
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Undoes the previous preview before a new search, so only the newly chosen target shows frames.
   */
  private void resetMarks() {
    for (int i = 0; i < pendingIndices.size; i++) {
      cells.get(pendingIndices.get(i)).setDrawFrame(0);
    }
    pendingIndices.clear();
  }

  // --- Internal ---

  private void clearCells() {
    // The marked cells go with the cells, so no old index is looked up in the next grid.
    pendingIndices.clear();
    // Each cell goes back to ActorPool as it is removed.
    Iterator<AnimatedTriangle> it = cells.iterator();
    while (it.hasNext()) {
      AnimatedTriangle t = it.next();
      it.remove();
      ActorPool.free(t);
    }
  }

  private void scheduleWipe(AnimatedTriangle origin) {
    scheduler.startWipe(origin, cells);
  }
}
