package com.valnonix.triangles.overlay;

import static org.junit.Assert.assertTrue;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import com.b.ui.ViewListener;
import com.b.ui.carousel.ItemTransition;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.game.ui.prefs.Preferences;
import com.game.ui.tween.AlphaAccessor;
import com.game.ui.tween.CounterAccessor;
import com.game.ui.tween.PositionAccessor;
import com.game.ui.tween.ValueAccessor;
import com.ui.widget.CounterLabel;
import com.ui.widget.Label2;
import com.ui.widget.PatchPanel;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.PanelAccessor;
import com.valnonix.triangles.shop.transition.ShopView;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared set-up for the overlay tests: one headless application of their own, a GL stand-in that
 * answers every call (shaders "compile", so a SpriteBatch can be made), the game's assets loaded
 * from assets/, the tween accessors FusionGame registers, a platform that records its calls and
 * preferences that record what was flushed.
 */
final class OverlayKit {
	static GameAssets assets;
	static SpriteBatch batch;
	static OrthographicCamera camera;
	/** Platform calls, as "name" or "name[args]". */
	static final List<String> calls = new ArrayList<>();
	static ViewListener.InputEvents billing;
	static final ViewListener platform = (ViewListener) Proxy.newProxyInstance(ViewListener.class.getClassLoader(),
			new Class<?>[] {ViewListener.class}, (p, m, a) -> {
				if (m.getName().equals("setListener")) billing = (ViewListener.InputEvents) a[0];
				calls.add(a == null ? m.getName() : m.getName() + Arrays.toString(a));
				return m.getReturnType() == boolean.class ? false : null;
			});
	/** Preference values as of the last flush. */
	static final Map<String, Object> saved = new HashMap<>();

	private OverlayKit() {
	}

	private static HeadlessApplication app;
	private static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
			(p, m, a) -> {
				if (m.getName().endsWith("iv") && a != null)
					for (Object o : a)
						if (o instanceof IntBuffer)
							((IntBuffer) o).put(((IntBuffer) o).position(), 1);
				return answer(m.getReturnType(), 1);
			});

	/** Other tests may have put their own application in Gdx (one that runs no posted runnables): take ours back. */
	static synchronized void boot() {
		if (app == null)
			app = new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
		Gdx.app = app;
		Gdx.files = app.getFiles();
		Gdx.audio = app.getAudio();
		Gdx.net = app.getNet();
		Gdx.gl = Gdx.gl20 = GL;
		Tween.registerAccessor(ItemTransition.class, new AlphaAccessor());
		Tween.registerAccessor(Label2.class, new PositionAccessor());
		Tween.registerAccessor(PatchPanel.class, new ValueAccessor());
		Tween.registerAccessor(CounterLabel.class, new CounterAccessor());
		Tween.registerAccessor(ShopView.class, new PanelAccessor());
		if (assets == null) {
			GameAssets loading = new GameAssets();
			loading.loadAll();
			while (!loading.update()) {
			}
			assets = loading;
			batch = new SpriteBatch();
			camera = new OrthographicCamera();
			camera.setToOrtho(true, 1080, 1920);
		}
		calls.clear();
		saved.clear();
	}

	static Object answer(Class<?> type, int number) {
		if (type == int.class) return number;
		if (type == float.class) return (float) number;
		if (type == long.class) return (long) number;
		if (type == boolean.class) return true;
		if (type == String.class) return "";
		return null;
	}

	/** Fresh settings over empty preferences; every flush copies the values into saved. */
	static GameSettings settings() {
		Map<String, Object> live = new HashMap<>();
		return new GameSettings((Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(),
				new Class<?>[] {Preferences.class}, (p, m, a) -> {
					String name = m.getName();
					if (name.startsWith("put")) live.put((String) a[0], a[1]);
					else if (name.equals("flush")) saved.putAll(live);
					else if (name.equals("contains")) return live.containsKey(a[0]);
					else if (name.startsWith("get")) return live.getOrDefault(a[0], a[1]);
					return null;
				}));
	}

	static SoundManager sounds() {
		return new SoundManager(settings());
	}

	/** A press and release at one point, both of which must be taken. */
	static void click(ShopView view, float x, float y) {
		assertTrue("press at " + x + "," + y, view.touchDown(x, y, 0));
		assertTrue("release at " + x + "," + y, view.touchUp(x, y, 0));
	}

	static void step(TweenManager manager, float seconds) {
		for (float t = 0; t < seconds; t += 0.05f)
			manager.update(0.05f);
	}

	/** Draws one frame on a 1080x1920 screen (the headless one has no size, which the clipping needs). */
	static void frame(ShopView view) {
		Graphics headless = Gdx.graphics;
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] {Graphics.class},
				(p, m, a) -> m.getName().equals("getDeltaTime") ? 0.02f
						: answer(m.getReturnType(), m.getName().contains("Height") ? 1920 : 1080));
		try {
			camera.update();
			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			view.draw(batch, 1f);
			batch.end();
		} finally {
			Gdx.graphics = headless;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}
}
