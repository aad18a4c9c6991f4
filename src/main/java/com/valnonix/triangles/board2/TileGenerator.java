/*
 * Picks the values for the next tile offer from a grid of triangles, where value 0 marks an empty
 * cell. Each attempt first checks whether some empty cell has an empty neighbour, which is what
 * makes a pair possible. It then gathers the values around empty cells and draws one or two values
 * from them, with a chance of a uniform value instead. generate repeats attempts, up to 20, while
 * the result holds the same values as the previous offer. The returned IntArray is the generator's
 * own field and is refilled on each call.
 */
package com.valnonix.triangles.board2;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.actors.AnimatedTriangle;

import java.util.Random;

public class TileGenerator {
	private Random random = new Random();
	private IntArray selected = new IntArray(true, 2);
	/**
	 * One entry per in-grid neighbour of each empty cell, with empty neighbours counted as 1. A
	 * value that borders many empty cells is therefore drawn more often.
	 */
	private IntArray neighborValues = new IntArray(false, 30);
	/**
	 * Largest neighbour value found by the last collectNeighborValues, never below 1.
	 */
	private int maxValue;

	public IntArray generate(Array<AnimatedTriangle> grid, IntArray previous) {
		int tries = 0;

		do {
			chooseCandidates(grid);
			// The cap of 20 tries makes sure a grid with only one possible offer still returns;
			// the last draw is returned even if it repeats previous.
			tries++;
		} while (matchesSelection(previous) && tries < 20);

		return selected;
	}

	private void chooseCandidates(Array<AnimatedTriangle> grid) {
		selected.clear();

		boolean pair;
		
		if (hasFreeNeighbor(grid)) {
			// A pair is offered half the time, and only when two empty cells touch.
			pair = random.nextBoolean();
		} else {
			pair = false;
		}

		collectNeighborValues(grid, pair);

		int value1 = 1;

		// With no values around empty cells, for example when no cell is empty, the first value is
		// 1.
		if (neighborValues.size == 0) {
			value1 = 1;
		} else {
			value1 = randomValue();
		}

		selected.add(value1);

		if (pair) {
			// Up to 20 draws look for a second value that differs from the first. If that fails,
			// or if there is at most one neighbour value, the second value is the first plus 1, or
			// minus 1 when the first is 7 or more. Example: 3 gives 4, and 7 gives 6.
			if (neighborValues.size > 1) {
				int count = 0;
				int value2;
				
				do {
					value2 = randomValue();
					count++;
				} while(count < 20 && value1 == value2);

				selected.add(value1 == value2 ? (value1 < 7 ? value1 + 1 : value1 - 1) : value2);
			} else {
				selected.add(value1 < 7 ? value1 + 1 : value1 - 1);
			}
		}
	}

	private int randomValue() {
		// A maxValue of 1 means no neighbour value exceeds 1, so 1 is returned without drawing.
		if (maxValue > 1) {
			// Of neighborValues.size + 3 outcomes, the top three give a uniform value in 1..maxValue and the
			// rest give an entry of neighborValues.
			int value = random.nextInt(neighborValues.size + 3);

			// Example: 5 neighbour values give nextInt(8). Results 5, 6 or 7 pick a uniform value,
			// and results 0 to 4 pick that entry.
			if (value >= neighborValues.size) { //return a random value
				return random.nextInt(maxValue) + 1;
			} else {
				return neighborValues.get(value);
			}
		} else {
			return 1;
		}
	}

	private  boolean hasFreeNeighbor(Array<AnimatedTriangle> grid) {
		boolean found = false;

		for (AnimatedTriangle triangle : grid) {
			// This is checked at the top of the next iteration, so the scan stops just after the
			// first empty cell that has an empty neighbour.
			if (found) {
				return found;
			}

			if (triangle.getValue() != 0) {
				continue;
			}

			IntArray neighbours = triangle.getNeighbours();

			for (int j = 0; j < neighbours.size; j++) {
				int index = neighbours.get(j);
				
				// Neighbour indices outside the grid are skipped.
				if (index < 0 || index >= grid.size) {
					continue;
				}

				AnimatedTriangle neighbor = grid.get(index);
				
				if (neighbor.getValue() == 0) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	private void collectNeighborValues(Array<AnimatedTriangle> grid, boolean pair) {
		int neighborId;
		AnimatedTriangle neighbor;
		int neighborValue;

		neighborValues.clear();
		// Starting at 1 keeps randomValue's uniform range at 1..1 when no neighbour holds a larger
		// value.
		maxValue = 1;

		for (AnimatedTriangle triangle : grid) {
			if (triangle.getValue() != 0) {
				continue;
			}

			IntArray neighbours = triangle.getNeighbours();

			for (int j = 0; j < neighbours.size; j++) {
				neighborId = neighbours.get(j);
				
				if (neighborId < 0 || neighborId >= grid.size) {
					continue;
				}

				neighbor = grid.get(neighborId);
				neighborValue = neighbor.getValue();
				
				// An empty neighbour adds a 1, so offers next to open space lean toward 1.
				if (neighborValue == 0) {
					neighborValues.add(1);
				} else {
					neighborValues.add(neighborValue);
					
					if (neighborValue > maxValue) {
						maxValue = neighborValue;
					}
				}
			}
		}
	}

	private boolean matchesSelection(IntArray previous) {
		// A missing previous offer, or one of a different size, counts as different.
		if (previous == null || previous.size == 0 || selected.size != previous.size) {
			return false;
		}

		boolean same = true;

		// Each previous value must be found in selected, so order does not matter. Example:
		// previous [2, 3] matches selected [3, 2].
		for (int i = 0; i < previous.size; i++) {
			if (!selected.contains(previous.get(i))) {
				same = false;
				break;
			}
		}

		return same;
	}
}
