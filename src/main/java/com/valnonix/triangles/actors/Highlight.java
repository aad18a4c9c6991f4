package com.valnonix.triangles.actors;

public class Highlight {
	private int level;
	private boolean enabled;
	private float alpha;

	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getLevel(){
		return level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public float getAlpha() {
		return alpha;
	}

	public Highlight reset() {
		enabled = false;
		alpha = 0;
		return this;
	}

	/**
	 * Setting an alpha also enables the highlight, and reset() disables it and zeroes alpha. Both
	 * return this.
	 */
	public Highlight setAlpha(float alpha) {
		enabled = true;
		this.alpha = alpha;

		return this;
	}
}
