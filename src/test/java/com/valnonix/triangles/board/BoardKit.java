package com.valnonix.triangles.board;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.GameRig.batch;
import static com.valnonix.triangles.GameRig.call;

import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.utils.IntArray;
import com.game.ui.prefs.Preferences;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.actors.TriangleActor;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.board2.DefaultTilePanel;
import com.valnonix.triangles.board2.TilePanel;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.tween.Sized;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The board, tray and scheduler joined as gameplay/GameScreen joins them, on the headless backend.
 * Everything runs on the app thread ({@link GameRig#call}), where libGDX's Timer also posts its tasks.
 */
public class BoardKit {
	public final TweenManager manager = new TweenManager();
	public final SoundManager sound;
	public GridController grid;
	public DefaultTilePanel tray;
	/** GridController.Listener reports: "step merges points" and "finished". */
	public final List<String> events = new ArrayList<>();

	/** A level's board (7 for level 1, 5 otherwise) and the tray, laid out on a 1080 wide screen. */
	public BoardKit(final int count) {
		GameRig.loadAssets();
		sound = new SoundManager(new GameSettings(memory()));
		call(() -> {
			grid = new GridController(assets, manager, sound, new GridController.Listener() {
				@Override
				public void onStep(int mergeCount, long totalPoints) {
					events.add("step " + mergeCount + " " + totalPoints);
				}

				@Override
				public void onFinished() {
					events.add("finished");
				}
			});
			grid.layout(0f, 130f, 1080f, 870f, 7);
			grid.setCount(count);
			tray = new DefaultTilePanel(sound);
			tray.setup(assets, manager, 540f, 1000f + grid.getSpacing(), grid.getSpan());
			tray.setListener(new TilePanel.Listener() {
				@Override
				public void onTilePlaced(Flippable tile) {
					grid.startMerge(tile);
				}

				@Override
				public boolean canDrop(Flippable tile) {
					return grid.applyMove(tile);
				}

				@Override
				public void onReset() {
					events.add("reset");
				}
			});
			return null;
		});
	}

	/** Plays frames as the game screen does (tweens, board, tray) until done holds; false on time-out. */
	public boolean frames(BooleanSupplier done) {
		for (int i = 0; i < 400; i++) {
			if (call(() -> {
				manager.update(0.02f);
				batch.begin();
				grid.draw(batch, 0.02f);
				tray.draw(batch, 1f);
				batch.end();
				return done.getAsBoolean();
			}))
				return true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	public AnimatedTriangle cell(int id) {
		return grid.getCells().get(id);
	}

	public void set(int... idValuePairs) {
		call(() -> {
			for (int i = 0; i < idValuePairs.length; i += 2)
				cell(idValuePairs[i]).setSlot(idValuePairs[i + 1]);
			return null;
		});
	}

	public int[] values() {
		return call(() -> grid.collectStates(null).toArray());
	}

	/** Deals the given values to the tray, as GameScreen does with the generator's choice. */
	public void deal(int... values) {
		call(() -> {
			tray.setSolution(IntArray.with(values));
			return null;
		});
	}

	/** The visible tray piece: the single (left) or the pair (right). */
	public Flippable piece() {
		return call(() -> {
			Flippable[] both = {GameRig.get(tray, "leftSlots"), GameRig.get(tray, "rightSlots")};
			return both[0].isVisible() ? both[0] : both[1];
		});
	}

	/**
	 * Moves the piece so that its first face lies on the cell, then hovers and releases it there, as
	 * the drag callbacks do (onTilePlaced while dragging, canDrop on release). Returns canDrop.
	 */
	public boolean drop(Flippable piece, int cellId) {
		return call(() -> {
			TriangleActor face = (TriangleActor) piece.getFace(0);
			AnimatedTriangle target = cell(cellId);
			Sized box = (Sized) piece;
			box.setPosition(box.getX() + target.getHeight() - face.getHeight(),
					box.getY() + target.getWidth() - face.getWidth());
			grid.startMerge(piece);
			return grid.applyMove(piece);
		});
	}

	/** Preferences kept in memory. */
	public static Preferences memory() {
		return GameRig.prefs(new HashMap<>(), null);
	}
}
