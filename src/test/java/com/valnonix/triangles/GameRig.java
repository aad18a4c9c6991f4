package com.valnonix.triangles;

import com.b.ui.ViewListener;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.game.ui.prefs.Preferences;
import com.valnonix.triangles.scene.SceneManager;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the real FusionGame headless: an application whose own loop never runs (posted runnables and
 * Timer tasks run only in {@link #step}), a GL stand-in whose shaders "compile", a 1080x1920
 * screen (virtual units = screen pixels), a recording platform and map-backed preferences.
 */
public class GameRig {
	static HeadlessApplication app;
	static int width = 1080, height = 1920;
	static boolean exited;

	/** Platform calls in order; isSignedIn answers {@link #signedIn}. */
	public final List<String> calls = new ArrayList<>();
	public boolean signedIn;
	public final Map<String, Object> store;
	public FusionGame game;

	public final ViewListener platform = (ViewListener) Proxy.newProxyInstance(ViewListener.class.getClassLoader(),
			new Class<?>[] {ViewListener.class}, (p, m, a) -> {
				calls.add(m.getName() + (a == null || a.length != 1 || !(a[0] instanceof Number || a[0] instanceof Boolean) ? "" : "=" + a[0]) + (m.getName().equals("submitScore") ? "=" + a[0] + "," + a[1] : ""));
				if (m.getName().equals("post")) ((ViewListener.ClickEvents) a[0]).onClick();
				return m.getReturnType() == boolean.class ? signedIn : null;
			});

	public GameRig(Map<String, Object> store) {
		boot();
		this.store = store;
	}

	/** A returning player: the first-run tutorial and the review request are already done. */
	public GameRig() {
		this(new HashMap<>());
		store.put("played", true);
		store.put("review", false);
	}

	/**
	 * For a test class: puts back whatever Gdx held before it, so that later tests in the JVM get
	 * an application whose loop runs.
	 */
	public static org.junit.rules.TestRule gdx() {
		return new org.junit.rules.ExternalResource() {
			Object[] prior;

			@Override protected void before() {
				prior = new Object[] {Gdx.app, Gdx.graphics, Gdx.input, Gdx.files, Gdx.audio, Gdx.net, Gdx.gl, Gdx.gl20};
			}

			@Override protected void after() {
				Gdx.app = (com.badlogic.gdx.Application) prior[0];
				Gdx.graphics = (com.badlogic.gdx.Graphics) prior[1];
				Gdx.input = (com.badlogic.gdx.Input) prior[2];
				Gdx.files = (com.badlogic.gdx.Files) prior[3];
				Gdx.audio = (com.badlogic.gdx.Audio) prior[4];
				Gdx.net = (com.badlogic.gdx.Net) prior[5];
				Gdx.gl = (GL20) prior[6];
				Gdx.gl20 = (GL20) prior[7];
			}
		};
	}

	static synchronized void boot() {
		if (app == null) {
			HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
			cfg.updatesPerSecond = -1;
			app = new HeadlessApplication(new ApplicationAdapter() {}, cfg) {
				@Override public void exit() {
					exited = true;
				}
			};
		}
		Gdx.app = app;
		app.setLogLevel(com.badlogic.gdx.Application.LOG_ERROR);
		Gdx.files = app.getFiles();
		Gdx.audio = app.getAudio();
		Gdx.net = app.getNet();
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
			@Override public float getDeltaTime() { return 0.05f; }
		};
		final int[] ids = {1};
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (p, m, a) -> {
			if (m.getName().startsWith("glGet") && m.getName().endsWith("iv") && a[a.length - 1] instanceof IntBuffer)
				((IntBuffer) a[a.length - 1]).put(0, (Integer) a[1] == GL20.GL_COMPILE_STATUS || (Integer) a[1] == GL20.GL_LINK_STATUS ? 1 : 0);
			Class<?> r = m.getReturnType();
			return r == int.class ? ids[0]++ : r == boolean.class ? Boolean.TRUE : r == String.class ? "" : r == float.class ? 0f : null;
		});
		width = 1080;
		height = 1920;
		exited = false;
	}

	/** The preferences the platform hands over: a map, as a launcher's store would keep it. */
	public Preferences prefs() {
		return (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(), new Class<?>[] {Preferences.class}, (p, m, a) -> {
			String name = m.getName();
			if (name.startsWith("put")) store.put((String) a[0], a[1]);
			else if (name.equals("contains")) return store.containsKey(a[0]);
			else if (name.startsWith("get")) return store.getOrDefault(a[0], a[1]);
			return null;
		});
	}

	/** Builds the game as a launcher does and lets libGDX create it: the intro screen shows. */
	public GameRig create() {
		game = new FusionGame(platform, prefs());
		game.create();
		return this;
	}

	/** Builds the game and runs frames until the intro has handed over to the game screen. */
	public GameRig start() {
		if (game == null) create();
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end && !(game.getScreen() instanceof com.valnonix.triangles.screens.GameScreen)) {
			step(0.05f);
			Thread.yield();
		}
		if (!(game.getScreen() instanceof com.valnonix.triangles.screens.GameScreen)) throw new AssertionError("no hand-over");
		step(0.6f); // the first scene's fade
		return this;
	}

	/** Renders frames of 0.05 s (the tweens advance by that much), running posted runnables. */
	public void step(float seconds) {
		for (float t = 0; t < seconds - 0.001f; t += 0.05f) {
			app.executeRunnables();
			game.render();
		}
		app.executeRunnables();
	}

	/** Lets real time pass so that libGDX Timer tasks fire, then runs them and a few frames. */
	public void waitTimers(float seconds) throws InterruptedException {
		Thread.sleep((long) (seconds * 1000) + 100);
		step(0.1f);
	}

	public SceneManager scenes() {
		return get(game.getScreen(), "sceneManager");
	}

	public <T> T scene(String name) {
		return get(scenes(), name);
	}

	/** The panel open in the transition, or null. */
	public Object panel() {
		return ((com.valnonix.triangles.shop.transition.PanelTransition) get(scenes(), "modalOverlay")).getPanel();
	}

	/** Presses and releases the middle of owner's widget field through the installed input. */
	public void tap(Object owner, String widget) {
		Rectangle r = get(get(owner, widget), "bounds");
		int x = (int) (r.x + r.width / 2), y = (int) (r.y + r.height / 2);
		InputProcessor in = Gdx.input.getInputProcessor();
		in.touchDown(x, y, 0, 0);
		in.touchUp(x, y, 0, 0);
		step(0.05f);
	}

	/**
	 * Ends a drop as the merge scheduler reports it: the first cells of the board take slots, then
	 * the chain's result (merges, points) reaches the play scene, and the score finishes counting.
	 */
	public void drop(int merges, long points, int... slots) {
		Object grid = get(scene("playScene"), "grid");
		com.badlogic.gdx.utils.Array<com.valnonix.triangles.actors.AnimatedTriangle> cells = ((com.valnonix.triangles.board.GridController) grid).getCells();
		for (int i = 0; i < slots.length; i++)
			cells.get(i).setSlot(slots[i]);
		((com.valnonix.triangles.board.instruction.MergeScheduler.MergeListener) get(get(grid, "scheduler"), "listener")).onMerge(merges, 0, points);
		step(4f);
	}

	/** Fills every cell of the board, so the next drop ends the game. */
	public void fillBoard() {
		for (com.valnonix.triangles.actors.AnimatedTriangle cell : ((com.valnonix.triangles.board.GridController) get(scene("playScene"), "grid")).getCells())
			cell.setSlot(1);
	}

	/** A finger put down at (x, y), moved dx to the side in steps, and lifted. */
	public void swipe(float x, float y, float dx) {
		InputProcessor in = Gdx.input.getInputProcessor();
		in.touchDown((int) x, (int) y, 0, 0);
		for (int i = 1; i <= 10; i++)
			in.touchDragged((int) (x + dx * i / 10), (int) y, 0);
		in.touchUp((int) (x + dx), (int) y, 0, 0);
		step(1f);
	}

	public void back() {
		Gdx.input.getInputProcessor().keyUp(Keys.BACK);
		step(0.05f);
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name + " in " + owner.getClass());
	}

	public static void set(Object owner, String name, Object value) {
		try {
			for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						f.set(owner, value);
						return;
					}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no field " + name);
	}
}
