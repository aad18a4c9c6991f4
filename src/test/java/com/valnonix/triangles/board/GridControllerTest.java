/*
 * Plays the board rules through the level one scene that GameRig enters. Cells are seeded with
 * rig.set(cell, value, ...) pairs, a piece is dealt and dropped on a cell, and the score, the
 * scene's mergeCount and the cell values are read back. It checks that each level gets a fresh
 * board whose neighbour links are mutual and join opposite-facing cells, that merges chain and
 * score per round, that a group of two stays, and that a merge of sevens wipes neighbours.
 */
package com.valnonix.triangles.board;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.actors.AnimatedTriangle;
import org.junit.Before;
import org.junit.Test;

/** The board's rules, played on a level one board through the game's tray and touch input. */
public class GridControllerTest {
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();

	private GameRig rig;
	private Object play;

	@Before
	public void play() {
		rig = new GameRig().start();
		play = rig.enter("levelOneButton");
	}

	private int merges() {
		return GameRig.get(play, "mergeCount");
	}

	@Test
	public void newBoardPerLevelIsEmptyAndLinkedBothWays() {
		assertArrayEquals(new int[30], rig.values());
		assertLinked();
		rig.set(3, 4, 12, 6);
		// setCount(5) rebuilds the grid at 16 cells, so the values set on the 30-cell board must
		// be gone.
		rig.grid().setCount(5);
		assertArrayEquals(new int[16], rig.values());
		assertLinked();
		rig.set(0, 2);
		rig.grid().setCount(5);
		assertArrayEquals("a new game on the same level empties the board", new int[16], rig.values());
	}

	/**
	 * Negative neighbour indices mark sides off the board and are skipped; every other link must
	 * be in range and point back.
	 */
	private void assertLinked() {
		int n = rig.grid().getCells().size;
		for (AnimatedTriangle cell : rig.grid().getCells()) {
			IntArray neighbours = cell.getNeighbours();
			for (int s = 0; s < neighbours.size; s++) {
				int other = neighbours.get(s);
				if (other < 0)
					continue;
				assertTrue(other < n);
				AnimatedTriangle neighbour = rig.grid().getCells().get(other);
				assertTrue(cell.getCellIndex() + " -> " + other, neighbour.getNeighbours().contains(cell.getCellIndex()));
				assertNotEquals("neighbours face opposite ways", cell.isFlipped(), neighbour.isFlipped());
			}
		}
	}

	@Test
	public void mergeChainScoresByRounds() throws Exception {
		// cell 0 sits in a corner (neighbour 0 is off the board)
		rig.set(1, 2, 2, 2, 4, 3, 3, 3, 27, 2);
		rig.deal(2);
		rig.drop(0);
		// round 1: 2+2+2 into a 3, round 2: 3+3+3 into a 4; (6 + 9) x 2 rounds
		assertEquals(30, rig.score());
		assertEquals(2, merges());
		int[] v = rig.values();
		assertEquals(4, v[0]);
		assertEquals(0, v[1] + v[2] + v[3] + v[4]);

		// The 2 dropped on cell 28 joins only the 2 on cell 27, too few to merge, so the score and
		// the merge count stay as they were.
		rig.deal(2);
		rig.drop(28);
		assertEquals("a group of two does not merge", 30, rig.score());
		assertEquals(2, merges());
		assertEquals(2, rig.value(27));
		assertEquals(2, rig.value(28));
	}

	@Test
	public void cellEmptiedByTheMergeSeedsNothing() throws Exception {
		rig.set(22, 2);
		rig.deal(2, 2);
		// the pair lands on cells 23 and 24; 23 seeds, 24 ends empty among empty cells
		rig.drop(23);
		assertEquals(6, rig.score());
		assertEquals(1, merges());
		int[] expected = new int[30];
		expected[23] = 3;
		assertArrayEquals(expected, rig.values());

		rig.grid().setCount(5);
		rig.deal(1);
		assertTrue("level two's smaller board takes the next piece", rig.drag(0));
	}

	@Test
	public void sevenMergeWipesNeighbours() throws Exception {
		// Cells 1 and 2 hold 7s, cell 4 holds 5 and cell 5 holds 6. A 7 on cell 0 makes three 7s,
		// which clear cells 0 to 2 and the 5 on cell 4 while cell 5 keeps its 6: 21 + 35 = 56.
		rig.set(1, 7, 2, 7, 4, 5, 5, 6);
		rig.deal(7);
		rig.drop(0);
		int[] v = rig.values();
		assertEquals(0, v[0] + v[1] + v[2] + v[4]);
		assertEquals(6, v[5]);
		// 3 x 7 merged, plus 7 x 5 for the wiped neighbour
		assertEquals(56, rig.score());
		assertEquals(3, merges());
	}
}
