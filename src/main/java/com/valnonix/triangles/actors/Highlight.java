/*
 * Mutable result of a cell's highlight test, reused per cell: reset() disables it with alpha 0,
 * setAlpha() enables it, and both return this for chaining.
 */
package com.valnonix.triangles.actors;

public class Highlight {
	private int cellIndex;
	private boolean enabled;
	private float alpha;

	public void setCellIndex(int cellIndex) {
		this.cellIndex = cellIndex;
	}
	
	public int getCellIndex(){
		return cellIndex;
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

	public Highlight setAlpha(float alpha) {
		enabled = true;
		this.alpha = alpha;

		return this;
	}
}
