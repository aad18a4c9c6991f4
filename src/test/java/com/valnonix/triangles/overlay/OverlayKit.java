/*
 * Holds static state that every overlay test shares, so each test must call boot first to clear
 * the calls and saved left by the test before. The platform is a dynamic proxy: every method call
 * is appended to calls. setListener also keeps its argument in billing, so tests can answer as the
 * billing side. click, step and frame stand in for the render loop's input, tween updates and
 * drawing.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.batch;
import static org.junit.Assert.assertTrue;

import aurelienribon.tweenengine.TweenManager;
import com.b.ui.ViewListener;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.ShopView;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared set-up for the overlay tests, which run on the looping application's thread ({@link GameRig#onLoop}):
 * the headless application, GL stand-in, assets and tween accessors of {@link GameRig#loadAssets}, a
 * platform that records its calls and preferences that record what was flushed.
 */
final class OverlayKit {
	/**
	 * Created once and kept across tests. It is set up y-down (setToOrtho with true) over
	 * 1080x1920.
	 */
	static OrthographicCamera camera;
	/** Platform calls, as "name" or "name[args]"; the tests' listener recorders log here too. */
	static final List<String> calls = new ArrayList<>();
	static ViewListener.InputEvents billing;
	static final ViewListener platform = (ViewListener) Proxy.newProxyInstance(ViewListener.class.getClassLoader(),
			new Class<?>[] {ViewListener.class}, (p, m, a) -> {
				// The listener is captured here and the call is still logged below, so tests can
				// later call billing.onProductsLoaded directly.
				if (m.getName().equals("setListener")) billing = (ViewListener.InputEvents) a[0];
				calls.add(a == null ? m.getName() : m.getName() + Arrays.toString(a));
				// Methods returning boolean answer false, because a null cannot be unboxed into a
				// primitive. Every other method gets null.
				return m.getReturnType() == boolean.class ? false : null;
			});
	/** Preference values as of the last flush. */
	static final Map<String, Object> saved = new HashMap<>();

	private OverlayKit() {
	}

	/** Other tests may have put their own application in Gdx (one that runs no posted runnables): take ours back. */
	static synchronized void boot() {
		// Assets are loaded on every boot, but the camera is built only the first time.
		GameRig.loadAssets();
		if (camera == null) {
			camera = new OrthographicCamera();
			camera.setToOrtho(true, 1080, 1920);
		}
		calls.clear();
		saved.clear();
	}

	/** Fresh settings over empty preferences; every flush copies the values into saved. */
	static GameSettings settings() {
		return new GameSettings(GameRig.prefs(new HashMap<>(), saved));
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
		// Updates in fixed 0.05 s ticks for as long as the added-up time is below seconds, so the
		// total can pass the time asked for by up to one tick.
		for (float t = 0; t < seconds; t += 0.05f)
			manager.update(0.05f);
	}

	/** Draws one frame on the 1080x1920 screen GameRig installs (the clipping needs its size). */
	static void frame(ShopView view) {
		camera.update();
		// The camera's matrix is put on the batch before begin, on every frame.
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		view.draw(batch, 1f);
		batch.end();
	}
}
