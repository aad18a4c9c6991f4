package com.valnonix.triangles.board.instruction;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Pools;
import com.valnonix.triangles.actors.ActorPool;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.effects.BaseEffect;
import com.valnonix.triangles.effects.SquareEffect;
import com.valnonix.triangles.effects.TallEffect;
import com.valnonix.triangles.effects.TwoPhaseEffect;
import com.valnonix.triangles.effects.WideEffect;

/**
 * Instruction for a merge animation. Rendered by {@link MergeScheduler}.
 * <p>
 * Plays a merge effect (two-phase, wide, tall, or square) on a single cell
 * during the normal merge animation phase.
 */
public class CellMergeInstruction {

  /**
   * onProgress reports a cell's points and whether it counts as a merge. onCellDone fires when a
   * level 7 seed finishes.
   */
  interface Callback {
    void onProgress(long points, boolean success);
    void onCellDone(AnimatedTriangle cell, boolean reverse);
  }

  GameAssets assets;
  BaseEffect effect;
  AnimatedTriangle cell;
  int level;
  int depth;
  int mode;
  boolean done;
  long points;
  CellMergeInstruction.Callback callback;
  boolean started;
  boolean reverse;
  BaseEffect.FinishListener completion = new BaseEffect.FinishListener() {
    @Override
    public void onFinish() {
      finish();
    }
  };

  public CellMergeInstruction() {
    Gdx.app.log("fusion", "CellMergeInstruction constructor");
  }

  static CellMergeInstruction obtain() {
    return Pools.obtain(CellMergeInstruction.class);
  }

  /**
   * reset drops assets, cell and callback and frees the effect, so a released instance keeps
   * nothing from its last use.
   */
  static void release(CellMergeInstruction instance) {
    instance.reset();
    Pools.free(instance);
  }

  public CellMergeInstruction init(GameAssets assets, AnimatedTriangle cell, int depth, int mode, CellMergeInstruction.Callback callback) {
    this.assets = assets;
    this.cell = cell;
    this.depth = depth;
    this.mode = mode;
    this.callback = callback;
    done = false;
    points = 0;
    // Captured before start zeroes the value; finish relies on it to write the result.
    level = cell.getValue();
    return this;
  }

  CellMergeInstruction reset() {
    assets = null;
    cell = null;
    level = 0;
    depth = 0;
    mode = -1;
    callback = null;
    done = false;
    reverse = false;
    if (effect != null) {
      ActorPool.free(effect);
      effect = null;
    }
    return this;
  }

  boolean isDone() {
    return done;
  }

  public void start(int delay, boolean reverse) {
    started = true;
    this.reverse = reverse;
    points = !reverse ? cell.getValue() : 0;
    // Depth 0 is the seed, since mergeChain gives other cells depth 1 or more. A level 7 seed
    // plays no effect and hands finish to Timer.schedule with delay * 0.175f, so maxStep 3 gives 0.525f.
    if (depth == 0 && level == 7) {
      Timer.schedule(new Timer.Task() {
        @Override
        public void run() {
          finish();
        }
      }, delay * 0.175f);
    } else {
      if (depth == 0) {
        // The seed effect is given level + 1, the value the cell turns into.
        effect = ActorPool.obtain(TwoPhaseEffect.class, assets).setNextFrame(level + 1);
      } else if (mode == 0) {
        effect = ActorPool.obtain(WideEffect.class, assets);
      } else if (mode == 1) {
        effect = ActorPool.obtain(TallEffect.class, assets);
      } else {
        effect = ActorPool.obtain(SquareEffect.class, assets);
      }
      effect.start(cell, delay - depth, completion);
      // Cleared at once; finish writes the final value when the effect completes.
      cell.setValue(0);
    }
  }

  public void draw(SpriteBatch batch, float parentAlpha) {
    if (effect != null) {
      effect.draw(batch, parentAlpha);
    }
  }

  protected void finish() {
    done = true;
    // The seed becomes level + 1, while other cells and any level 7 seed end empty.
    if (depth > 0 || level == 7) {
      cell.setValue(0);
    } else {
      cell.setValue(level + 1);
    }
    if (started && callback != null && level == 7 && depth == 0) {
      callback.onCellDone(cell, reverse);
    }
    if (callback != null) {
      // Each cell reports its own level, so three level 2 cells give 6 points. Seeds and level 7
      // cells count as merges.
      callback.onProgress(points, level == 7 || depth == 0);
    }
  }

}
