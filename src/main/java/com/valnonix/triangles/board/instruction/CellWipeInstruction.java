/*
 * Wipe step for one cell, created by MergeScheduler's wipe traversal. start picks an effect by the
 * side the cell was reached from, plays it at once and empties the cell. finish empties it again
 * and reports the points through the scheduler's callback.
 */
package com.valnonix.triangles.board.instruction;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pools;
import com.valnonix.triangles.actors.ActorPool;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.effects.FadeEffect;
import com.valnonix.triangles.effects.PulseEffect;
import com.valnonix.triangles.effects.SpinEffect;

/**
 * Instruction for a wipe animation. Rendered by {@link MergeScheduler}.
 * <p>
 * Plays a wipe effect (spin, pulse, or fade) on a single cell.
 * Scoring is reported solely via {@code onProgress} callbacks.
 */
public class CellWipeInstruction extends CellMergeInstruction {

  private TweenManager tweenManager;

  public CellWipeInstruction() {
    Gdx.app.log("fusion", "CellWipeInstruction constructor");
  }

  static CellWipeInstruction obtainWipe() {
    return Pools.obtain(CellWipeInstruction.class);
  }

  public CellMergeInstruction initWipe(GameAssets assets, TweenManager tweenManager, AnimatedTriangle cell, int depth, int mode, CellMergeInstruction.Callback callback) {
    this.tweenManager = tweenManager;
    return super.init(assets, cell, depth, mode, callback);
  }

  @Override
  public void start(int delay, boolean reverse) {
    // Only the merge finish reads started, and this class replaces finish.
    started = false;

    if (!reverse && depth > 0) {
      // On a forward wipe only reached cells score, not the origin: a level 3 neighbour gives 21
      // points. Otherwise points stays at the 0 that init set.
      points = level * 7;
    }

    if (mode == 0) {
      effect = ActorPool.obtain(SpinEffect.class, assets);
    } else if (mode == 1) {
      effect = ActorPool.obtain(PulseEffect.class, assets);
    } else {
      effect = ActorPool.obtain(FadeEffect.class, assets);
    }
    // Delay 0 starts every wipe effect together.
    effect.play(cell, tweenManager, 0, completion);
    cell.setValue(0);
  }

  @Override
  protected void finish() {
    done = true;
    cell.setValue(0);
    if (callback != null) {
      // false, so a wipe never adds to mergeCount.
      callback.onProgress(points, false);
    }
  }
}
