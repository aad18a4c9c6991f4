package com.valnonix.triangles.board;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.actors.AnimatedTriangle;
import com.valnonix.triangles.actors.TriangleActor;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.tween.Sized;
import java.util.Arrays;
import org.junit.Test;

public class GridControllerTest {
	@Test
	public void newBoardPerLevelIsEmptyAndLinkedBothWays() {
		BoardKit kit = new BoardKit(7);
		assertEquals(30, kit.values().length);
		assertLinked(kit);
		kit.set(3, 4, 12, 6);
		GameRig.call(() -> {
			kit.grid.setCount(5);
			return null;
		});
		assertArrayEquals(new int[16], kit.values());
		assertLinked(kit);
		kit.set(0, 2);
		GameRig.call(() -> {
			kit.grid.setCount(5);
			return null;
		});
		assertArrayEquals("a new game on the same level empties the board", new int[16], kit.values());
	}

	private static void assertLinked(BoardKit kit) {
		int n = kit.grid.getCells().size;
		for (AnimatedTriangle cell : kit.grid.getCells()) {
			IntArray slots = cell.getSlots();
			for (int s = 0; s < slots.size; s++) {
				int other = slots.get(s);
				if (other < 0)
					continue;
				assertTrue(other < n);
				assertTrue(cell.getSlotIndex() + " -> " + other, kit.cell(other).getSlots().contains(cell.getSlotIndex()));
				assertNotEquals("neighbours face opposite ways", cell.isFlipped(), kit.cell(other).isFlipped());
			}
		}
	}

	/** Drag the dealt single by touch onto cell 0; then onto an occupied and a wrongly facing cell. */
	@Test
	public void dragDropsOnFittingEmptyCellOnly() {
		BoardKit kit = new BoardKit(7);
		kit.deal(3);
		assertTrue(drag(kit, 0));
		assertEquals(3, kit.values()[0]);
		assertTrue(kit.frames(() -> kit.events.contains("step 0 0")));
		assertFalse("the dropped piece leaves the tray", GameRig.call(() -> kit.piece().isVisible()));

		kit.deal(2);
		Flippable piece = kit.piece();
		float home = GameRig.call(() -> ((Sized) piece).getX());
		kit.set(12, 5, 14, 1);
		assertFalse("occupied", drag(kit, 12));
		assertFalse("facing the other way", drag(kit, 13));
		assertEquals(5, kit.values()[12]);
		assertEquals(0, kit.values()[13]);
		assertTrue(kit.frames(() -> ((Sized) piece).getX() == home));
		assertTrue("a refused piece goes back to the tray", GameRig.call(piece::isVisible));
	}

	/** Presses the tray piece's first face, drags that face onto the cell and lets go there. */
	private static boolean drag(BoardKit kit, int cellId) {
		return GameRig.call(() -> {
			Flippable piece = kit.piece();
			TriangleActor face = (TriangleActor) piece.getFace(0);
			AnimatedTriangle cell = kit.cell(cellId);
			float x0 = face.getHeight() + face.getWidth2() / 2f, y0 = face.getWidth() + face.getHeight2() / 2f;
			// a drag lifts the piece by (60, -60) off the finger
			float x = x0 + cell.getHeight() - face.getHeight() - 60f, y = y0 + cell.getWidth() - face.getWidth() + 60f;
			kit.tray.touchDown(x0, y0, 0);
			kit.tray.touchDragged(x0 + 30f, y0, 0);
			kit.tray.touchDragged(x, y, 0);
			kit.tray.touchUp(x, y, 0);
			return !piece.isVisible();
		});
	}

	@Test
	public void mergeChainScoresByRounds() {
		BoardKit kit = new BoardKit(7);
		// cell 0 sits in a corner (slot 0 is off the board)
		kit.set(1, 2, 2, 2, 4, 3, 3, 3, 27, 2);
		kit.deal(2);
		assertTrue(kit.drop(kit.piece(), 0));
		assertTrue(kit.frames(() -> !kit.events.isEmpty()));
		// round 1: 2+2+2 into a 3, round 2: 3+3+3 into a 4; (6 + 9) x 2 rounds
		assertEquals(Arrays.asList("step 2 30"), kit.events);
		int[] v = kit.values();
		assertEquals(4, v[0]);
		assertEquals(0, v[1] + v[2] + v[3] + v[4]);

		kit.events.clear();
		kit.deal(2);
		assertTrue(kit.drop(kit.piece(), 28));
		assertTrue(kit.frames(() -> !kit.events.isEmpty()));
		assertEquals("a group of two does not merge", Arrays.asList("step 0 0"), kit.events);
		assertEquals(2, kit.values()[27]);
		assertEquals(2, kit.values()[28]);
	}

	@Test
	public void cellEmptiedByTheMergeSeedsNothing() {
		BoardKit kit = new BoardKit(7);
		kit.set(9, 2);
		kit.deal(2, 2);
		// the pair lands on cells 10 and 11; 10 seeds, 11 ends empty among empty cells
		assertTrue(kit.drop(kit.piece(), 10));
		assertTrue(kit.frames(() -> !kit.events.isEmpty()));
		assertEquals(Arrays.asList("step 1 6"), kit.events);
		int[] expected = new int[30];
		expected[10] = 3;
		assertArrayEquals(expected, kit.values());
	}

	@Test
	public void sevenMergeWipesNeighbours() {
		BoardKit kit = new BoardKit(7);
		kit.set(1, 7, 2, 7, 4, 5, 5, 6);
		kit.deal(7);
		assertTrue(kit.drop(kit.piece(), 0));
		assertTrue(kit.frames(() -> !kit.events.isEmpty()));
		int[] v = kit.values();
		assertEquals(Arrays.toString(v), 0, v[0] + v[1] + v[2] + v[4]);
		assertEquals(6, v[5]);
		// 3 x 7 merged, plus 7 x 5 for the wiped neighbour
		assertEquals(Arrays.asList("step 3 56"), kit.events);
	}

	@Test
	public void wipePowerClearsTappedCellAndNeighbours() {
		BoardKit kit = new BoardKit(7);
		kit.set(10, 3, 9, 1, 11, 2, 17, 4, 12, 5);
		assertFalse("an empty cell takes no tap", tap(kit, 5, true));
		assertFalse("any tap disarms the power", tap(kit, 10, false));
		assertTrue(tap(kit, 10, true));
		assertTrue(kit.frames(() -> kit.events.contains("finished")));
		int[] v = kit.values();
		assertEquals(0, v[10] + v[9] + v[11] + v[17]);
		assertEquals(5, v[12]);
		assertEquals("no points for a wipe", Arrays.asList("finished"), kit.events);
	}

	private static boolean tap(BoardKit kit, int cellId, boolean arm) {
		return GameRig.call(() -> {
			AnimatedTriangle cell = kit.cell(cellId);
			if (arm)
				kit.grid.setPowerMode(true);
			return kit.grid.handleTap(cell.getHeight() + cell.getWidth2() / 2f, cell.getWidth() + cell.getHeight2() / 2f, 0);
		});
	}
}
