package com.valnonix.triangles;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Headless libGDX host for the tests of assets, settings, store and game progress. */
public final class TestSupport {
    public static final String PASSWORD = "test-password";
    public static final String SALT = "test-salt";
    private static int names;
    private static HeadlessApplication app;

    /** Starts the headless backend once; GL is a do-nothing stand-in so textures and fonts can be built. */
    public static void app() {
        if (app == null) {
            app = new HeadlessApplication(new ApplicationAdapter() {}, new HeadlessApplicationConfiguration());
        }
        // other tests may have installed their own host; this one runs posted runnables on its loop
        Gdx.app = app;
        Gdx.files = app.getFiles();
        Gdx.audio = app.getAudio();
        Gdx.graphics = app.getGraphics();
        if (Gdx.gl == null) {
            Gdx.gl = Gdx.gl20 = recorder(GL20.class, null, "gl");
        }
    }

    public static synchronized String uniqueName() {
        return "h2-test-" + System.nanoTime() + "-" + (names++);
    }

    /** Forgets libGDX's cached Preferences so the next open reads the file, as after an app restart. */
    public static void dropCached(String name) {
        try {
            Field field = HeadlessApplication.class.getDeclaredField("preferences");
            field.setAccessible(true);
            ((ObjectMap<String, ?>) field.get(Gdx.app)).remove(name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static SecurePreferences reopen(String name) {
        dropCached(name);
        return new SecurePreferences(name, PASSWORD, SALT);
    }

    public static void delete(String name) {
        dropCached(name);
        Gdx.files.external(".prefs/" + name).delete();
    }

    /** Waits until every runnable posted to the render thread so far has run. */
    public static void drain() {
        CountDownLatch latch = new CountDownLatch(1);
        Gdx.app.postRunnable(latch::countDown);
        try {
            if (!latch.await(10, TimeUnit.SECONDS)) throw new AssertionError("render thread stalled");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** An implementation of the interface that logs "tag method args..." and returns default values. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, final List<String> log, final String tag) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : tag;
            }
            if (log != null) {
                StringBuilder line = new StringBuilder(tag).append(' ').append(method.getName());
                if (args != null) for (Object arg : args) line.append(' ').append(arg);
                synchronized (log) { log.add(line.toString()); }
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            if (r == String.class) return "";
            return null;
        });
    }

    private TestSupport() { }
}
