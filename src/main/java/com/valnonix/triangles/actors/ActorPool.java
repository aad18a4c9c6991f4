/*
 * Wraps libGDX pooling so pooled renderables get assets attached on obtain and are reset before
 * returning to the pool.
 */
package com.valnonix.triangles.actors;

import com.badlogic.gdx.utils.Pools;
import com.valnonix.triangles.assets.GameAssets;

public abstract class ActorPool {

	public static <T extends Renderable> void free(T object) {
		object.reset();
		Pools.free(object);
	}

	public static <T extends Renderable> T obtain(Class<T> type,
			GameAssets assets) {
		T object = Pools.obtain(type);
		object.attach(assets);
		return object;
	}
}
