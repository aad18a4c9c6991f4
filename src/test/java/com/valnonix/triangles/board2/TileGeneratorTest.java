/*
 * Tests TileGenerator on the level two board entered through GameRig. Repeated generation must
 * yield both singles and pairs, never the previous piece again and never a pair of equal values. A
 * board whose only empty cells are not adjacent must get singles of 1 to 7 only.
 */
package com.valnonix.triangles.board2;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.GameRig;
import org.junit.Before;
import org.junit.Test;

/** The generator against the game's level two board. */
public class TileGeneratorTest {
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();

	private GameRig rig;

	@Before
	public void play() {
		rig = new GameRig().start();
		rig.enter("levelTwoButton");
	}

	@Test
	public void dealsSingleOrPairWithoutRepeatingThePreviousPiece() {
		TileGenerator generator = new TileGenerator();
		IntArray previous = null;
		boolean single = false, pair = false;
		for (int i = 0; i < 40; i++) {
			IntArray piece = generator.generate(rig.grid().getCells(), previous);
			if (previous != null)
				assertNotEquals(previous.toString(), piece.toString());
			single |= piece.size == 1;
			pair |= piece.size == 2;
			if (piece.size == 2)
				assertNotEquals("pair values differ", piece.get(0), piece.get(1));
			// A copy is kept as previous, so the next comparison does not depend on whether
			// generate reuses the array it returned.
			previous = new IntArray(piece);
		}
		assertTrue(single && pair);

		rig.deal(previous.toArray());
		assertEquals(previous.size, rig.piece().getFaceCount());
		assertTrue(rig.piece().isVisible());
	}

	@Test
	public void pairOnlyWhereTwoAdjacentCellsAreEmpty() {
		for (int id = 0; id < 16; id++)
			rig.set(id, 1 + id % 7);
		assertTrue("a full board is game over", rig.grid().isFull());
		// 0 and 2 are empty but not neighbours; 2 and 6 are on the board's edge
		rig.set(0, 0, 2, 0);
		assertFalse(rig.grid().isFull());
		TileGenerator generator = new TileGenerator();
		for (int i = 0; i < 30; i++) {
			IntArray piece = generator.generate(rig.grid().getCells(), null);
			assertEquals(1, piece.size);
			assertTrue(piece.get(0) >= 1 && piece.get(0) <= 7);
		}
	}
}
