package com.valnonix.triangles.actors;

import com.badlogic.gdx.utils.w;
import com.valnonix.triangles.assets.GameAssets;

public abstract class ActorPool {

	/**
	 * reset() runs first, so a freed object keeps no asset references.
	 */
	public static <T extends Renderable> void free(T object) {
		object.reset();
		w.a(object);
	}

	public static <T extends Renderable> T obtain(Class<T> type,
			GameAssets gameAssets) {
		T object = w.b(type);
		object.attach(gameAssets);
		return object;
	}
}
