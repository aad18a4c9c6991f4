/*
 * Shared helpers for the preference-backed tests: unique file names, dropping libGDX's cached
 * Preferences to act like a restart, reopening a SecurePreferences with the fixed test password
 * and salt, deleting the file afterwards, and building dynamic-proxy recorders of an interface.
 * dropCached reads a private field of HeadlessApplication by reflection, so Gdx.app must already
 * be a HeadlessApplication before dropCached, reopen or delete runs.
 */
package com.valnonix.triangles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

/** Preferences files for the tests of settings, store and game progress (host: {@link GameRig#host}), and recording stand-ins. */
public final class TestSupport {
    public static final String PASSWORD = "test-password";
    public static final String SALT = "test-salt";
    private static int names;

    /**
     * Time plus a counter: two calls within the same nanosecond still differ, and the lock keeps
     * the counter from handing out the same number to two threads.
     */
    public static synchronized String uniqueName() {
        return "test-" + System.nanoTime() + "-" + (names++);
    }

    /** Forgets libGDX's cached Preferences so the next open reads the file, as after an app restart. */
    public static void dropCached(String name) {
        try {
            // The backend keeps opened Preferences in a private map keyed by name, and removing
            // the entry makes the next getPreferences load the file again. A missing field or
            // denied access becomes an AssertionError so the test fails at once.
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
        // The cache entry goes first, so a later open in the same run cannot get the old entries
        // back after the file is gone.
        dropCached(name);
        Gdx.files.external(".prefs/" + name).delete();
    }

    /** An implementation of the interface that logs "tag method args..." and returns default values. */
    @SuppressWarnings("unchecked")
    public static <T> T recorder(Class<T> type, final List<String> log, final String tag) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Object's own methods are answered without logging: equals by identity, hashCode by
            // identity hash, and toString with the tag.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : tag;
            }
            if (log != null) {
                StringBuilder line = new StringBuilder(tag).append(' ').append(method.getName());
                if (args != null) for (Object arg : args) line.append(' ').append(arg);
                synchronized (log) { log.add(line.toString()); }
            }
            // Primitive returns need a boxed zero or false; String gets an empty string and every
            // other reference type gets null.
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
