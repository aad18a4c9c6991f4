package com.valnonix.triangles.assets;

import com.badlogic.gdx.graphics.m;

public class LogoAssets {

	private final com.badlogic.gdx.a.e assets;
	private m logoTexture;

	public LogoAssets() {
		assets = new com.badlogic.gdx.a.e();
	}

	public void load() {
		assets.b("logo.png", m.class);
		// blocks until the logo is available
		assets.b();
	}

	public void dispose() {
		assets.c();
	}

	/**
	 * Linear filtering is set only on first fetch; later calls return the cached texture.
	 */
	public m getLogoTexture() {
		if (logoTexture == null) {
			logoTexture = assets.a("logo.png", m.class);
			logoTexture.a(m.a_2.Linear, m.a_2.Linear);
		}
		return logoTexture;
	}

}
