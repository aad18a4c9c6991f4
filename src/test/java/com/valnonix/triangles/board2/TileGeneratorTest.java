package com.valnonix.triangles.board2;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.board.BoardKit;
import org.junit.Test;

public class TileGeneratorTest {
	@Test
	public void dealsSingleOrPairWithoutRepeatingThePreviousPiece() {
		BoardKit kit = new BoardKit(5);
		TileGenerator generator = new TileGenerator();
		IntArray previous = null;
		boolean single = false, pair = false;
		for (int i = 0; i < 40; i++) {
			IntArray piece = generator.generate(kit.grid.getCells(), previous);
			if (previous != null)
				assertNotEquals(previous.toString(), piece.toString());
			single |= piece.size == 1;
			pair |= piece.size == 2;
			if (piece.size == 2)
				assertNotEquals("pair values differ", piece.get(0), piece.get(1));
			previous = new IntArray(piece);
		}
		assertTrue(single && pair);

		kit.deal(previous.toArray());
		assertEquals(previous.size, GameRig.call(() -> kit.piece().getFaceCount()).intValue());
		assertTrue(GameRig.call(() -> kit.piece().isVisible()));
	}

	@Test
	public void pairOnlyWhereTwoAdjacentCellsAreEmpty() {
		BoardKit kit = new BoardKit(5);
		for (int id = 0; id < 16; id++)
			kit.set(id, 1 + id % 7);
		assertTrue("a full board is game over", GameRig.call(() -> kit.grid.isFull()));
		// 0 and 2 are empty but not neighbours; 2 and 6 are on the board's edge
		kit.set(0, 0, 2, 0);
		assertFalse(GameRig.call(() -> kit.grid.isFull()));
		TileGenerator generator = new TileGenerator();
		for (int i = 0; i < 30; i++) {
			IntArray piece = generator.generate(kit.grid.getCells(), null);
			assertEquals(1, piece.size);
			assertTrue(piece.get(0) >= 1 && piece.get(0) <= 7);
		}
	}
}
