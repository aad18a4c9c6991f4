/*
 * Lets tests run and probe the real game without a display. Instance methods turn high-level moves
 * such as tap, drag, place, merge, back and swipe into calls on whatever InputProcessor the game
 * installed. Time then advances in fixed frames of 0.05 s, and until and waitTimers also move the
 * libGDX Timer forward by reflection. All state is read and written through get and set, which
 * find private fields by name up the class hierarchy. The static state (both applications, the GL
 * proxy, the screen size and the exit flag) is shared by every test in the JVM, and install resets
 * the mutable parts each time an application is put into Gdx.
 */
package com.valnonix.triangles;

import com.b.ui.ViewListener;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Timer;
import com.game.ui.prefs.Preferences;
import com.ui.widget.CounterLabel;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.actors.TriangleActor;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.board.GridController;
import com.valnonix.triangles.board2.TilePanel;
import com.valnonix.triangles.game.LevelStatus;
import com.valnonix.triangles.scene.SceneManager;
import com.valnonix.triangles.screens.GameScreen;
import com.valnonix.triangles.shop.transition.PanelTransition;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the real FusionGame headless: an application whose own loop never runs (posted runnables and
 * Timer tasks run only in {@link #step}), a GL stand-in whose shaders "compile", a 1080x1920
 * screen (virtual units = screen pixels), a recording platform and map-backed preferences.
 * Its statics serve the tests of parts without the game too: {@link #host} boots a second application
 * whose loop runs posted runnables and Timer tasks on its own thread, {@link #loadAssets} the game's
 * assets and accessors, {@link #call} runs work on that thread.
 */
public class GameRig {
	/**
	 * The application the game tests run on; its own loop never runs, so posted runnables are
	 * executed only by step.
	 */
	static HeadlessApplication app;
	/**
	 * The second application, whose loop does run; loopThread is that loop's thread, found by
	 * running Thread::currentThread on it.
	 */
	static HeadlessApplication looping;
	static Thread loopThread;
	public static GameAssets assets;
	public static SpriteBatch batch;
	/**
	 * Read by the MockGraphics made in install; tests may change it, and every install puts it
	 * back to 1080x1920.
	 */
	static int width = 1080, height = 1920;
	/**
	 * Set by app's exit override and cleared by install.
	 */
	static boolean exited;

	/** Platform calls in order; isSignedIn answers {@link #signedIn}. */
	public final List<String> calls = new ArrayList<>();
	/**
	 * Every platform method that returns a boolean answers with this value, not only isSignedIn.
	 */
	public boolean signedIn;
	/**
	 * Backs the game's preferences; two rigs sharing one map carry saved values over, as a restart
	 * would.
	 */
	public final Map<String, Object> store;
	public FusionGame game;

	public final ViewListener platform = (ViewListener) Proxy.newProxyInstance(ViewListener.class.getClassLoader(),
			new Class<?>[] {ViewListener.class}, (p, m, a) -> {
				// A call counts as carrying values when its first argument is a number or a
				// boolean; up to two arguments are then appended, so setAdsEnabled(true) is
				// recorded as setAdsEnabled=true.
				boolean values = a != null && (a[0] instanceof Number || a[0] instanceof Boolean);
				calls.add(m.getName() + (values ? "=" + a[0] + (a.length > 1 ? "," + a[1] : "") : ""));
				// post runs its click event at once, on the calling thread.
				if (m.getName().equals("post")) ((ViewListener.ClickEvents) a[0]).onClick();
				// Any method with another return type gets null.
				return m.getReturnType() == boolean.class ? signedIn : null;
			});

	public GameRig(Map<String, Object> store) {
		// boot runs first, so Gdx already holds the rig application before the game is built.
		boot();
		this.store = store;
	}

	/** A returning player: the first-run tutorial and the review request are already done. */
	public GameRig() {
		this(new HashMap<>());
		// Only the no-argument rig sets these keys; a rig built on a given map adds nothing, so a
		// test that passes its own map controls them.
		store.put("played", true);
		store.put("review", false);
	}

	/** For a test class: afterwards puts back what Gdx held, so later tests get a running app. */
	public static org.junit.rules.TestRule gdx() {
		return new org.junit.rules.ExternalResource() {
			// Captured before the class's tests run, because boot and host overwrite every Gdx
			// field.
			Object[] was;

			@Override protected void before() {
				was = new Object[] {Gdx.app, Gdx.graphics, Gdx.input, Gdx.files, Gdx.audio, Gdx.net, Gdx.gl};
			}

			@Override protected void after() {
				Gdx.app = (Application) was[0];
				Gdx.graphics = (Graphics) was[1];
				Gdx.input = (Input) was[2];
				Gdx.files = (Files) was[3];
				Gdx.audio = (Audio) was[4];
				Gdx.net = (Net) was[5];
				Gdx.gl = Gdx.gl20 = (GL20) was[6];
			}
		};
	}

	static synchronized void boot() {
		// Only the first rig makes the application; later calls just reinstall it, which also
		// resets the input, the screen size and exited.
		if (app == null) {
			HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
			cfg.updatesPerSecond = -1;
			app = new HeadlessApplication(new ApplicationAdapter() {}, cfg) {
				// Exit is recorded instead of quitting, so tests can check that it was requested.
				@Override public void exit() {
					exited = true;
				}
			};
		}
		install(app);
	}

	/** Other test classes put their own application into Gdx; this takes the looping one back. */
	public static synchronized HeadlessApplication host() {
		if (looping == null) {
			looping = new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
			// This runs on the new loop through call: looping is already assigned, so call can
			// post to it, and loopThread is still null, so call takes the posting path.
			loopThread = call(Thread::currentThread);
		}
		install(looping);
		return looping;
	}

	static final AtomicInteger ids = new AtomicInteger(1);
	/** A GL that does nothing, but whose shaders "compile" (so a SpriteBatch can be made) and whose objects get ids. */
	static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
		// For glGet...iv queries whose last argument is an IntBuffer, writes 1 when the queried
		// parameter is compile or link status and 0 otherwise, so shaders always report that they
		// compiled and linked.
		if (m.getName().startsWith("glGet") && m.getName().endsWith("iv") && a[a.length - 1] instanceof IntBuffer)
			((IntBuffer) a[a.length - 1]).put(0, a[1] instanceof Integer && ((Integer) a[1] == GL20.GL_COMPILE_STATUS || (Integer) a[1] == GL20.GL_LINK_STATUS) ? 1 : 0);
		Class<?> r = m.getReturnType();
		// Every int return takes a fresh id from ids, so generated objects are distinct and
		// non-zero; booleans answer true, strings empty, floats 0.
		return r == int.class ? ids.getAndIncrement() : r == boolean.class ? Boolean.TRUE : r == String.class ? "" : r == float.class ? 0f : null;
	});

	/** Puts host into Gdx with the GL stand-in, an input that keeps its processor and a 1080x1920 screen. */
	static void install(HeadlessApplication host) {
		Gdx.app = host;
		host.setLogLevel(Application.LOG_ERROR);
		Gdx.files = host.getFiles();
		Gdx.audio = host.getAudio();
		Gdx.net = host.getNet();
		// A new MockInput is made on every install, so a processor installed under an earlier test
		// does not carry over; it hands back whatever was last set.
		Gdx.input = new MockInput() {
			InputProcessor installed;
			@Override public void setInputProcessor(InputProcessor processor) { installed = processor; }
			@Override public InputProcessor getInputProcessor() { return installed; }
		};
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return width; }
			@Override public int getHeight() { return height; }
			@Override public int getBackBufferWidth() { return width; }
			@Override public int getBackBufferHeight() { return height; }
			// A fixed frame time that matches step's 0.05 s frames.
			@Override public float getDeltaTime() { return 0.05f; }
		};
		Gdx.gl = Gdx.gl20 = GL;
		// Resets the shared screen size and exit flag that earlier tests may have changed.
		width = 1080;
		height = 1920;
		exited = false;
	}

	/** The looping application in Gdx, the tween accessors FusionGame registers, and the game's assets loaded once. */
	public static synchronized void loadAssets() {
		// host runs even when the assets already exist, so every caller ends with the looping
		// application in Gdx.
		host();
		if (assets != null)
			return;
		// FusionGame's constructor registers the tween accessors and makes the game's assets
		GameAssets loading = get(new FusionGame((ViewListener) Proxy.newProxyInstance(ViewListener.class.getClassLoader(),
				new Class<?>[] {ViewListener.class}, (p, m, a) -> null), prefs(new HashMap<>(), new HashMap<>())), "assets");
		loading.loadAll();
		while (!loading.update()) {
		}
		// The batch is made after loading, while the looping application and the GL proxy are in
		// Gdx.
		batch = new SpriteBatch();
		assets = loading;
	}

	/** Runs work on the looping application's thread and waits for the result. */
	public static <T> T call(Callable<T> work) {
		// On the loop thread itself, posting and then waiting would block that thread on its own
		// queue, so the work runs directly instead.
		if (Thread.currentThread() == loopThread)
			try {
				return work.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		FutureTask<T> task = new FutureTask<>(work);
		looping.postRunnable(task);
		try {
			// Waits at most 30 s; a timeout, an interruption or an exception thrown by the work
			// all become an AssertionError.
			return task.get(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until every runnable posted to the looping application so far has run (on its thread: runs them). */
	public static void drain() {
		if (Thread.currentThread() != loopThread) {
			call(() -> null);
			return;
		}
		// Reads the application's private runnables list by field name.
		Array<Runnable> posted = get(looping, "runnables"), due;
		// Copies and clears the list under its lock, so runnables posted while these run are left
		// for the next drain, neither lost nor run twice.
		synchronized (posted) {
			due = new Array<>(posted);
			posted.clear();
		}
		for (Runnable work : due)
			work.run();
	}

	/**
	 * For a test class whose parts live on the looping application: runs each test with its set-up on
	 * that thread, so posted work and Timer tasks run only between tests or in {@link #drain}, and drops
	 * the Timer tasks a test leaves. Failures come through as thrown.
	 */
	public static org.junit.rules.TestRule onLoop() {
		return (base, description) -> new org.junit.runners.model.Statement() {
			@Override public void evaluate() throws Throwable {
				// host makes sure the looping application is in Gdx before the test body moves
				// onto its thread.
				host();
				Throwable[] thrown = new Throwable[1];
				// The whole test, set-up included, runs inside one posted task, so the loop cannot
				// interleave other posted work with it.
				call(() -> {
					try {
						base.evaluate();
					} catch (Throwable t) {
						thrown[0] = t;
					}
					// Runs whether or not the test threw, so Timer tasks a test scheduled never
					// fire during a later test.
					Timer.instance().clear();
					return null;
				});
				// Rethrown on the JUnit thread, so the report shows the original failure.
				if (thrown[0] != null) throw thrown[0];
			}
		};
	}

	/** Preferences kept in store; each flush copies the values into flushed, when given. */
	public static Preferences prefs(Map<String, Object> store, Map<String, Object> flushed) {
		return (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(), new Class<?>[] {Preferences.class}, (p, m, a) -> {
			String name = m.getName();
			// Every put method stores its value under its key without any type check, and every
			// get method returns the stored value or the caller's default; flush copies into
			// flushed only when flushed is not null.
			if (name.startsWith("put")) store.put((String) a[0], a[1]);
			else if (name.equals("flush") && flushed != null) flushed.putAll(store);
			else if (name.equals("contains")) return store.containsKey(a[0]);
			else if (name.startsWith("get")) return store.getOrDefault(a[0], a[1]);
			// put, flush and any method no branch matches return null.
			return null;
		});
	}

	/** Builds the game as a launcher does and lets libGDX create it: the intro screen shows. */
	public GameRig create() {
		// There is no flushed map here, so store alone holds what the game saved.
		game = new FusionGame(platform, prefs(store, null));
		game.create();
		return this;
	}

	/** Builds the game and runs frames until the intro has handed over to the game screen. */
	public GameRig start() {
		if (game == null) create();
		// A 60 s wall-clock limit makes a hand-over that never comes fail instead of hanging the
		// run.
		long end = System.currentTimeMillis() + 60000;
		while (!(game.getScreen() instanceof GameScreen))
			if (System.currentTimeMillis() > end) throw new AssertionError("no hand-over");
			else step(0.05f);
		step(0.6f); // the first scene's fade
		return this;
	}

	/** Renders frames of 0.05 s (the tweens advance by that much), running posted runnables. */
	public void step(float seconds) {
		// 0.05 s gives one frame, 0.1 s two and 0.6 s twelve; the 0.001 margin keeps float drift
		// in t from adding a frame.
		for (float t = 0; t < seconds - 0.001f; t += 0.05f) {
			// Posted runnables run before each render, so work posted during one frame takes
			// effect in the next.
			app.executeRunnables();
			game.render();
		}
		// One last pass runs what the final frame posted.
		app.executeRunnables();
	}

	/** Holds libGDX's Timer: no task fires until {@link #waitTimers}, however long the frames take. */
	public GameRig holdTimers() {
		// Stopping the Timer keeps its own thread from firing tasks; fireTimers still can, because
		// it calls update directly.
		Timer.instance().stop();
		return this;
	}

	/** Lets seconds of Timer time pass: the tasks due by then fire, then they and a few frames run; the Timer runs again. */
	public void waitTimers(float seconds) throws Exception {
		// Fires the tasks due by now plus the given seconds, so 0.2 fires everything due within
		// the next 200 ms.
		fireTimers(System.nanoTime() / 1000000 + (long) (seconds * 1000));
		Timer.instance().start();
		// Two frames, so the runnables the fired tasks posted get to run and render.
		step(0.1f);
	}

	/** Hands the libGDX Timer tasks due at timeMillis to the application, as the Timer's thread does. */
	private static void fireTimers(long timeMillis) throws Exception {
		// Timer's update method is private, so it is called by reflection with a chosen time in
		// milliseconds, on the same clock as the System.nanoTime / 1000000 the callers use; due
		// tasks then fire on this thread.
		Method update = Timer.class.getDeclaredMethod("update", long.class, long.class);
		update.setAccessible(true);
		update.invoke(Timer.instance(), timeMillis, 0L);
	}

	public SceneManager scenes() {
		return get(game.getScreen(), "sceneManager");
	}

	public <T> T scene(String name) {
		return get(scenes(), name);
	}

	/** The panel open in the transition, or null. */
	public Object panel() {
		return ((PanelTransition) get(scenes(), "panelTransition")).getPanel();
	}

	/** Presses and releases the middle of owner's widget field, or a point, through the installed input. */
	public void tap(Object owner, String widget) {
		// Reads the widget's private bounds and taps their centre in the rig's screen coordinates.
		Rectangle r = get(get(owner, widget), "bounds");
		tap(r.x + r.width / 2, r.y + r.height / 2);
	}

	public void tap(float x, float y) {
		InputProcessor in = Gdx.input.getInputProcessor();
		// Down and up at the same point, both on pointer 0 and button 0, so gesture detection sees
		// a tap.
		in.touchDown((int) x, (int) y, 0, 0);
		in.touchUp((int) x, (int) y, 0, 0);
		// One frame lets the tap's effects run.
		step(0.05f);
	}

	/** Taps the middle of a cell of the board. */
	public void tapCell(int cell) {
		AnimatedTriangle c = grid().getCells().get(cell);
		// The centre of the cell's bounding box, from its triangle width and height.
		tap(c.getX() + c.getTriangleWidth() / 2f, c.getY() + c.getTriangleHeight() / 2f);
	}

	/** Taps the menu's button of a level and lets the play scene fade in; returns the play scene. */
	public <T> T enter(String levelButton) {
		tap(scene("menuScene"), levelButton);
		step(0.6f);
		return scene("playScene");
	}

	/** The play scene's score, its board, the tray's piece in view (the single or the pair). */
	public long score() {
		return ((CounterLabel) get(scene("playScene"), "scoreLabel")).getValue();
	}

	public GridController grid() {
		return get(scene("playScene"), "grid");
	}

	public Flippable piece() {
		Flippable single = get(get(scene("playScene"), "tilePanel"), "single");
		// The single piece is chosen when it is visible; otherwise the pair is returned, whether
		// or not it shows.
		return single.isVisible() ? single : get(get(scene("playScene"), "tilePanel"), "pair");
	}

	public int value(int cell) {
		return grid().getCells().get(cell).getValue();
	}

	public int[] values() {
		return grid().collectStates(null).toArray();
	}

	/** Board set-up: cells take values, given as id, value pairs. */
	public void set(int... idValuePairs) {
		// Values are read two at a time, so an argument list of odd length fails on its last id
		// with an index error.
		for (int i = 0; i < idValuePairs.length; i += 2)
			grid().getCells().get(idValuePairs[i]).setValue(idValuePairs[i + 1]);
	}

	/** Tray set-up: the tray shows these values, as when the game deals them. */
	public void deal(int... values) {
		((TilePanel) get(scene("playScene"), "tilePanel")).setSolution(IntArray.with(values));
	}

	/**
	 * Drags the tray's piece by its first face onto the cell through the installed input, as a
	 * finger does, and lifts it there; true if the tray let the piece go.
	 */
	public boolean drag(int cell) {
		Flippable piece = piece();
		TriangleActor face = (TriangleActor) piece.getFace(0);
		AnimatedTriangle target = grid().getCells().get(cell);
		// The finger starts at the centre of the piece's first face.
		int x = (int) (face.getX() + face.getTriangleWidth() / 2f), y = (int) (face.getY() + face.getTriangleHeight() / 2f);
		// the first move past 20 units (here 30 down) lifts the piece by (60, -60), then it follows the finger
		int toX = x + Math.round(target.getX() - face.getX() - 60f), toY = y + Math.round(target.getY() - face.getY() + 90f);
		InputProcessor in = Gdx.input.getInputProcessor();
		in.touchDown(x, y, 0, 0);
		// For example, a face at (100, 200) and a cell at (400, 500) give toX = x + 240 and toY =
		// y + 390.
		in.touchDragged(x, y + 30, 0);
		in.touchDragged(toX, toY, 0);
		in.touchUp(toX, toY, 0, 0);
		// The tray hides a piece once it lets go of it, so visibility tells whether the drop was
		// accepted.
		return !piece.isVisible();
	}

	/**
	 * Drags the piece onto the cell, which must take it, and runs frames until the game reports the
	 * drop: the next piece is dealt or the game is over.
	 */
	public void place(int cell) throws Exception {
		if (!drag(cell))
			throw new AssertionError("cell " + cell + " refused the piece");
		Object play = scene("playScene");
		// The next piece showing, or the game being over, marks that the drop has been processed.
		until(() -> piece().isVisible() || get(play, "state") == LevelStatus.gameOver);
	}

	/** Places the piece on the cell and runs frames until the score has counted. */
	public void drop(int cell) throws Exception {
		place(cell);
		waitForCount();
	}

	/** Runs frames until the score has counted. */
	public void waitForCount() throws Exception {
		// Reads the score label's private animating flag.
		until(() -> !GameRig.<Boolean>get(get(scene("playScene"), "scoreLabel"), "animating"));
	}

	/**
	 * Sets up a drop that merges: the cell's neighbours hold 1s and a 1 is dealt; dropped on the
	 * cell it becomes a 2 (on an inner cell: 4 points, 1 merge).
	 */
	public void setUpMerge(int cell) {
		for (int id : grid().getCells().get(cell).getNeighbours().toArray())
			if (id >= 0)
				set(id, 1);
		deal(1);
	}

	public void merge(int cell) throws Exception {
		setUpMerge(cell);
		drop(cell);
	}

	/** Sets up the last drop: the board is full but for cell 0 and a 1 is dealt for it. */
	public void setUpGameOver() {
		for (AnimatedTriangle cell : grid().getCells())
			cell.setValue(cell.getCellIndex() == 0 ? 0 : 5);
		deal(1);
	}

	/** Drops the last piece: the board is full and the game over. */
	public void endGame() throws Exception {
		setUpGameOver();
		drop(0);
		// Half a second more, so the game-over panel is open when the caller checks.
		step(0.5f);
	}

	/** Runs frames until done holds, libGDX Timer tasks firing as the frames' time reaches them. */
	public void until(BooleanSupplier done) throws Exception {
		// Timer time is measured from entry and advances 50 ms a frame in step with the frames,
		// whatever the wall-clock time.
		long now = System.nanoTime() / 1000000;
		for (int frame = 0; !done.getAsBoolean(); frame++) {
			// 600 frames of 0.05 s make 30 s of game time.
			if (frame == 600)
				throw new AssertionError("not done after 30 s");
			fireTimers(now + 50L * frame);
			step(0.05f);
		}
	}

	/** A finger put down at (x, y), moved dx to the side in steps, and lifted. */
	public void swipe(float x, float y, float dx) {
		InputProcessor in = Gdx.input.getInputProcessor();
		in.touchDown((int) x, (int) y, 0, 0);
		// Ten equal moves, so a dx of -540 moves 54 units a step.
		for (int i = 1; i <= 10; i++)
			in.touchDragged((int) (x + dx * i / 10), (int) y, 0);
		in.touchUp((int) (x + dx), (int) y, 0, 0);
		step(1f);
	}

	public void back() {
		// Sent as keyUp, the event the game's back handling responds to.
		Gdx.input.getInputProcessor().keyUp(Keys.BACK);
		step(0.05f);
	}

	private static Field field(Object owner, String name) {
		// Searches the runtime class and then each superclass, so inherited private fields are
		// found; when names repeat, the most derived class wins.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		// Raised as an AssertionError, so a renamed field fails the test and names the missing
		// field.
		throw new AssertionError("no field " + name + " in " + owner.getClass());
	}

	/** A private field of the real classes, read as the tests' window into them. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		try {
			// The cast is unchecked, so a wrong T shows up as a ClassCastException where the
			// caller assigns the result.
			return (T) field(owner, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object owner, String name, Object value) throws IllegalAccessException {
		// Uses the same lookup as get, so a missing field fails the same way.
		field(owner, name).set(owner, value);
	}
}
