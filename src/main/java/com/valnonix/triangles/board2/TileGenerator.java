package com.valnonix.triangles.board2;

import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.j;
import com.valnonix.triangles.actors.AnimatedTriangle;

import java.util.Random;

/**
 * Picks one or two values for the next tile, weighted toward the values next to empty grid cells.
 */
public class TileGenerator {
	private Random random = new Random();
	private j selected = new j(true, 2);
	private j counts = new j(false, 30);
	private int maxValue;

	public j generate(a_2<AnimatedTriangle> grid, j previous) {
		int tries = 0;

		do {
			chooseCandidates(grid);
			tries++;
		} while (matchesSelection(previous) && tries < 20);

		// Returns the same selected instance on every call, so the next call overwrites it.
		return selected;
	}

	private void chooseCandidates(a_2<AnimatedTriangle> grid) {
		selected.b();

		boolean chooseEmpty;
		
		// A pair is only possible when some empty cell has an empty neighbour. Even then it is a
		// coin flip.
		if (hasFreeNeighbor(grid)) {
			chooseEmpty = random.nextBoolean();
		} else {
			chooseEmpty = false;
		}

		countNeighbors(grid, chooseEmpty);

		int value1 = 1;

		if (counts.b == 0) {
			value1 = 1;
		} else {
			value1 = randomValue();
		}

		selected.a(value1);

		if (chooseEmpty) {
			if (counts.b > 1) {
				int count = 0;
				int value2;
				
				do {
					value2 = randomValue();
					count++;
				} while(count < 20 && value1 == value2);

				// If all 20 draws equal value1, the second value is forced to differ: 3 becomes 4
				// and 7 becomes 6.
				selected.a(value1 == value2 ? (value1 < 7 ? value1 + 1 : value1 - 1) : value2);
			} else {
				selected.a(value1 < 7 ? value1 + 1 : value1 - 1);
			}
		}
	}

	private int randomValue() {
		if (maxValue > 1) {
			// Of counts.b + 3 outcomes, the top three give a uniform value in 1..maxValue and the
			// rest give an entry of counts.
			int value = random.nextInt(counts.b + 3);

			if (value >= counts.b) { //return a random value
				return random.nextInt(maxValue) + 1;
			} else {
				return counts.b(value);
			}
		} else {
			return 1;
		}
	}

	private  boolean hasFreeNeighbor(a_2<AnimatedTriangle> grid) {
		boolean found = false;

		for (AnimatedTriangle triangle : grid) {
			if (found) {
				return found;
			}

			if (triangle.getValue() != 0) {
				continue;
			}

			j neighbours = triangle.getSlots();

			for (int j = 0; j < neighbours.b; j++) {
				int index = neighbours.b(j);
				
				// Slot indices outside the grid are skipped.
				if (index < 0 || index >= grid.b) {
					continue;
				}

				AnimatedTriangle neighbor = grid.a(index);
				
				if (neighbor.getValue() == 0) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	private void countNeighbors(a_2<AnimatedTriangle> grid, boolean empty) {
		int neighborId;
		AnimatedTriangle neighbor;
		int neighborValue;

		counts.b();
		// maxValue starts at 1, so the range 1..maxValue is never empty. Empty neighbours count as
		// value 1.
		maxValue = 1;

		for (AnimatedTriangle triangle : grid) {
			if (triangle.getValue() != 0) {
				continue;
			}

			j neighbours = triangle.getSlots();

			for (int j = 0; j < neighbours.b; j++) {
				neighborId = neighbours.b(j);
				
				if (neighborId < 0 || neighborId >= grid.b) {
					continue;
				}

				neighbor = grid.a(neighborId);
				neighborValue = neighbor.getValue();
				
				if (neighborValue == 0) {
					counts.a(1);
				} else {
					counts.a(neighborValue);
					
					if (neighborValue > maxValue) {
						maxValue = neighborValue;
					}
				}
			}
		}
	}

	private boolean matchesSelection(j prev) {
		// There is never a match when previous is null or empty, or when the sizes differ.
		if (prev == null || prev.b == 0 || selected.b != prev.b) {
			return false;
		}

		boolean same = true;

		for (int i = 0; i < prev.b; i++) {
			if (!selected.c(prev.b(i))) {
				same = false;
				break;
			}
		}

		return same;
	}
}
