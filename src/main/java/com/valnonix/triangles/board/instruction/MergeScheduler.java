package com.valnonix.triangles.board.instruction;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;

import java.util.Iterator;

/**
 * Schedules and orchestrates the traversal of neighbouring cells for merge and wipe animations.
 * <p>
 * <b>Merge mode</b> ({@link #start}): repeatedly merges the group of equal cells around
 * the lowest cell among the given indices, using {@link CellMergeInstruction}.
 * <p>
 * <b>Wipe mode</b> ({@link #startWipe}): cascades outward from a tapped cell
 * using {@link CellWipeInstruction}.
 */
public class MergeScheduler {

  /**
   * onMerge fires once per merge chain with the final score. onFinished fires only after a wipe
   * started by startWipe ends.
   */
  public interface MergeListener {
    void onMerge(int mergeCount, int step, long totalPoints);
    void onFinished();
  }

  private final GameAssets assets;
  private final TweenManager tweenManager;
  private final SoundManager sounds;

  private MergeListener listener;
  private Array<AnimatedTriangle> cells;
  private IntArray cellIds;
  /**
   * Stays -1 until the first round completes; step + 1 is the number of completed merge rounds.
   */
  private int step = -1;
  private int mergeCount = 0;
  private long totalScore;
  private int maxStep;
  /**
   * Set from start's maxDepth. It limits wipe depth and is passed to wipe instructions, and startWipe
   * uses the last value (0 before any start).
   */
  private int maxDepth;
  private Array<CellMergeInstruction> instructions;
  private IntArray visited;
  private IntArray wipedCells;
  private boolean active;
  private boolean wiping;

  public MergeScheduler(GameAssets assets, TweenManager tweenManager, SoundManager sounds) {
    this.assets = assets;
    this.tweenManager = tweenManager;
    this.sounds = sounds;
    instructions = new Array<CellMergeInstruction>(false, 10);
    visited = new IntArray(false, 10);
    wipedCells = new IntArray(false, 10);
    active = false;
    wiping = false;
  }

  public void setListener(MergeListener listener) {
    this.listener = listener;
  }

  // --- Merge mode ---

  /**
   * Starts a merge chain from the given cell indices.
   * Finds the lowest-valued cell among {@code indices} and traverses outward.
   */
  public void start(IntArray indices, Array<AnimatedTriangle> cells, int maxDepth) {
    // indices is kept by reference, and markCell removes entries from it during the search.
    this.cellIds = indices;
    this.cells = cells;
    this.maxDepth = maxDepth;
    step = -1;
    mergeCount = 0;
    totalScore = 0;
    active = true;
    wiping = false;
    // dropSuccessful plays only when the lowest dropped cell formed no group, whatever later cells
    // do.
    boolean finished = advance();
    if (!finished) sounds.playEffect(SoundEffect.dropSuccessful);
  }

  // --- Wipe mode ---

  public void startWipe(AnimatedTriangle origin, Array<AnimatedTriangle> cells) {
    // Leaves merge mode, so completion reports onFinished instead of starting another round.
    active = false;
    wiping = true;
    this.cells = cells;
    wipeFrom(origin, true);
  }

  // --- Update & Draw ---

  public void draw(SpriteBatch batch, float parentAlpha) {
    if (active || wiping) {
      for (CellMergeInstruction instruction : instructions) {
        instruction.draw(batch, parentAlpha);
      }
      // Completion is checked only from draw, so draw must keep being called for chains to
      // continue.
      checkCompletion();
    }
  }

  // --- Merge logic ---

  /**
   * @return true if the chain ended or a merge was started; false if the lowest cell
   *         had no merge and the search moved on to the next cell
   */
  private boolean advance() {
    // Instructions from the previous round go back to the pool before the new search.
    clearInstructions();
    visited.clear();
    maxStep = 0;

    final AnimatedTriangle lowest = findLowestCell();
    if (lowest == null) {
      active = false;
      Timer.schedule(new Timer.Task() {
        @Override
        public void run() {
          // The score is multiplied by the round count: 40 points over two rounds reports 80. With
          // no round, step is -1 and 0 is reported.
          if (listener != null) listener.onMerge(mergeCount, step, totalScore * (step + 1));
        }
      }, 0.5f);
      return true;
    }

    visited.add(lowest.getCellIndex());
    instructions.add(CellMergeInstruction.obtain().init(assets, lowest, 0, -1, instructionCallback));
    mergeChain(lowest, lowest.getValue(), 1);

    // A merge needs the lowest cell plus at least two equal neighbours.
    if (instructions.size < 3) {
      // markCell must drop this cell from cellIds. Otherwise findLowestCell returns it again and
      // the recursion never ends.
      markCell(lowest);
      advance();
      return false;
    }

    for (CellMergeInstruction instruction : instructions) {
      // Every instruction gets maxStep, the deepest depth in the group, so each one can offset its
      // effect by its own depth.
      instruction.start(maxStep, false);
    }
    return true;
  }

  private AnimatedTriangle findLowestCell() {
    AnimatedTriangle lowest = null;
    int lowestValue = -1;

    for (int i = 0; i < cellIds.size; i++) {
      AnimatedTriangle t = cells.get(cellIds.get(i));
      int value = t.getValue();
      // Empty cells (value 0) are never chosen; on a tie the earlier id stays.
      if (value > 0 && (lowestValue == -1 || value < lowestValue)) {
        lowestValue = value;
        lowest = t;
      }
    }
    return lowest;
  }

  private void markCell(AnimatedTriangle cell) {
    if (cell != null && cellIds.contains(cell.getCellIndex())) {
      cellIds.removeValue(cell.getCellIndex());
    }
  }

  private void clearInstructions() {
    for (int i = 0; i < instructions.size; i++) {
      CellMergeInstruction.release(instructions.get(i));
    }
    instructions.clear();
  }

  /**
   * Flood fill over neighbours holding the same value; visited prevents duplicates. depth is the
   * recursion distance, and i, the neighbour's side, becomes the instruction's mode.
   */
  private void mergeChain(AnimatedTriangle cell, int level, int depth) {
    if (cell == null) return;
    IntArray neighbours = cell.getNeighbours();

    for (int i = 0; i < neighbours.size; i++) {
      int neighborId = neighbours.get(i);
      if (neighborId < 0 || neighborId >= cells.size || visited.contains(neighborId)) continue;

      AnimatedTriangle neighbor = cells.get(neighborId);
      if (neighbor.getValue() == level) {
        visited.add(neighborId);
        instructions.add(CellMergeInstruction.obtain().init(assets, neighbor, depth, i, instructionCallback));
        maxStep = Math.max(depth, maxStep);
        mergeChain(neighbor, level, depth + 1);
      }
    }
  }

  private void checkCompletion() {
    if (instructions == null || instructions.size == 0) return;

    boolean allDone = true;
    for (CellMergeInstruction instruction : instructions) {
      if (!instruction.isDone()) {
        allDone = false;
        break;
      }
    }

    if (!allDone) return;

    // After a round the seed holds level + 1 and the others hold 0, so advance may find a new
    // group at the higher level.
    if (active) {
      step++;
      sounds.playEffect(SoundEffect.merge);
      advance();
    } else if (wiping) {
      wiping = false;
      if (listener != null) listener.onFinished();
    }
  }

  private final CellMergeInstruction.Callback instructionCallback = new CellMergeInstruction.Callback() {
    @Override
    public void onProgress(long points, boolean scored) {
      totalScore += points;
      if (scored) mergeCount++;
    }

    @Override
    public void onCellDone(AnimatedTriangle cell, boolean reverse) {
      // Reached when a level 7 seed finishes. The wipe adds its instructions to the current list,
      // so the round waits for them.
      wipeFrom(cell, reverse);
    }
  };

  // --- Wipe logic ---

  private void wipeFrom(AnimatedTriangle cell, boolean reverse) {
    // Wipe deduplication is kept apart from the merge visited set.
    wipedCells.clear();

    CellMergeInstruction instruction = CellWipeInstruction.obtainWipe()
        .initWipe(assets, tweenManager, cell, 0, -1, instructionCallback);
    instruction.start(maxDepth, reverse);
    instructions.add(instruction);
    wipedCells.add(cell.getCellIndex());

    wipeChain(cell, 1, reverse);
    // Only non-reverse wipes, those from level 7 merges, also reach the side 2 neighbours of both
    // horizontal neighbours.
    if (!reverse) wipeNeighbors(cell, 1, reverse);

    sounds.playEffect(SoundEffect.wipe);
  }

  private void wipeChain(AnimatedTriangle cell, int depth, boolean reverse) {
    if (cell == null) return;
    IntArray neighbours = cell.getNeighbours();

    for (int i = 0; i < neighbours.size; i++) {
      int neighborId = neighbours.get(i);
      if (neighborId < 0 || neighborId >= cells.size || wipedCells.contains(neighborId)) continue;

      AnimatedTriangle neighbor = cells.get(neighborId);
      CellMergeInstruction instruction = CellWipeInstruction.obtainWipe()
          .initWipe(assets, tweenManager, neighbor, depth, i, instructionCallback);
      instruction.start(maxDepth, reverse);
      instructions.add(instruction);
      wipedCells.add(neighbor.getCellIndex());

      // Direct neighbours are always wiped; deeper rings are added only while depth < maxDepth, so
      // maxDepth 1 from GridController gives one ring.
      if (depth < maxDepth) wipeChain(neighbor, depth + 1, reverse);
    }
  }

  private void wipeNeighbors(AnimatedTriangle cell, int depth, boolean reverse) {
    if (cell == null) return;
    int leftId = cell.getNeighbours().get(0);
    int rightId = cell.getNeighbours().get(1);
    int leftBottomId = leftId >= 0 ? cells.get(leftId).getNeighbours().get(2) : -1;
    int rightBottomId = rightId >= 0 ? cells.get(rightId).getNeighbours().get(2) : -1;

    if (leftBottomId >= 0) {
      AnimatedTriangle neighbor = cells.get(leftBottomId);
      CellMergeInstruction instruction = CellWipeInstruction.obtainWipe()
          .initWipe(assets, tweenManager, neighbor, depth + 2, 2, instructionCallback);
      instruction.start(maxDepth, reverse);
      instructions.add(instruction);
      wipedCells.add(neighbor.getCellIndex());
    }

    if (rightBottomId >= 0) {
      AnimatedTriangle neighbor = cells.get(rightBottomId);
      CellMergeInstruction instruction = CellWipeInstruction.obtainWipe()
          .initWipe(assets, tweenManager, neighbor, depth + 2, 2, instructionCallback);
      instruction.start(maxDepth, reverse);
      instructions.add(instruction);
      wipedCells.add(neighbor.getCellIndex());
    }

    if (leftBottomId >= 0 && rightBottomId >= 0) {
      int parentId = Math.min(leftBottomId, rightBottomId) + 1;
      AnimatedTriangle neighbor = cells.get(parentId);
      CellMergeInstruction instruction = CellWipeInstruction.obtainWipe()
          .initWipe(assets, tweenManager, neighbor, depth + 3, 0, instructionCallback);
      instruction.start(maxDepth, reverse);
      instructions.add(instruction);
      wipedCells.add(neighbor.getCellIndex());
    }
  }
}
