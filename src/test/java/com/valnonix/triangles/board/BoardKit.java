package com.valnonix.triangles.board;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.IntArray;
import com.game.ui.prefs.Preferences;
import com.game.ui.tween.CounterAccessor;
import com.game.ui.tween.PositionAccessor;
import com.game.ui.tween.ValueAccessor;
import com.ui.widget.CounterLabel;
import com.ui.widget.Label2;
import com.ui.widget.PatchPanel;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.actors.TriangleActor;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.board2.DefaultTilePanel;
import com.valnonix.triangles.board2.TilePanel;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.tween.BoxAccessor;
import com.valnonix.triangles.tween.Positioned;
import com.valnonix.triangles.tween.ShapeAccessor;
import com.valnonix.triangles.tween.Sized;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The board, tray and scheduler joined as gameplay/GameScreen joins them, on the headless backend.
 * Everything runs on the app thread, where libGDX's Timer also posts its tasks.
 */
public class BoardKit {
	static GameAssets assets;
	static SpriteBatch batch;
	static Thread appThread;
	static HeadlessApplication app;

	public final TweenManager manager = new TweenManager();
	public final SoundManager sound = new SoundManager(new GameSettings(memory()));
	public GridController grid;
	public DefaultTilePanel tray;
	/** GridController.Listener reports: "step merges points" and "finished". */
	public final List<String> events = new ArrayList<>();

	/** A level's board (7 for level 1, 5 otherwise) and the tray, laid out on a 1080 wide screen. */
	public BoardKit(final int count) {
		boot();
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

	/** Other test classes put their own application into Gdx; this takes ours back. */
	public static synchronized void boot() {
		if (app == null)
			app = new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
		Gdx.app = app;
		Gdx.files = app.getFiles();
		Gdx.audio = app.getAudio();
		Gdx.graphics = app.getGraphics();
		Gdx.gl = Gdx.gl20 = GL;
		if (assets != null)
			return;
		Tween.registerAccessor(PatchPanel.class, new ValueAccessor());
		Tween.registerAccessor(Label2.class, new PositionAccessor());
		Tween.registerAccessor(CounterLabel.class, new CounterAccessor());
		Tween.registerAccessor(Positioned.class, new ShapeAccessor());
		Tween.registerAccessor(Sized.class, new BoxAccessor());
		appThread = call(Thread::currentThread);
		call(() -> {
			GameAssets loading = new GameAssets();
			loading.loadAll();
			while (!loading.update()) {
			}
			batch = new SpriteBatch();
			assets = loading;
			return null;
		});
	}

	/** A GL that does nothing, but reports shaders compiled so that a SpriteBatch can be made. */
	private static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
			(p, m, a) -> {
				if (m.getName().endsWith("iv") && a != null)
					for (Object o : a)
						if (o instanceof IntBuffer)
							((IntBuffer) o).put(((IntBuffer) o).position(), 1);
				Class<?> r = m.getReturnType();
				return r == int.class ? 1 : r == float.class ? 0f : r == boolean.class ? Boolean.TRUE : r == String.class ? "" : null;
			});

	/** Runs on the app thread and waits for the result. */
	public static <T> T call(Callable<T> work) {
		if (Thread.currentThread() == appThread)
			try {
				return work.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		FutureTask<T> task = new FutureTask<>(work);
		app.postRunnable(task);
		try {
			return task.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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

	public GameAssets assets() {
		return assets;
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
			Flippable[] both = {(Flippable) field("leftSlots"), (Flippable) field("rightSlots")};
			return both[0].isVisible() ? both[0] : both[1];
		});
	}

	private Object field(String name) throws ReflectiveOperationException {
		java.lang.reflect.Field f = DefaultTilePanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(tray);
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
		Map<String, Object> map = new HashMap<>();
		return (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(),
				new Class<?>[] {Preferences.class}, (p, m, a) -> {
					String name = m.getName();
					if (name.startsWith("put"))
						map.put((String) a[0], a[1]);
					else if (name.equals("contains"))
						return map.containsKey(a[0]);
					else if (name.startsWith("get"))
						return map.getOrDefault(a[0], a[1]);
					return null;
				});
	}
}
