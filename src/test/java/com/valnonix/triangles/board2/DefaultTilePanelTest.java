package com.valnonix.triangles.board2;

import static org.junit.Assert.*;

import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.actors.Placeable;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.board.BoardKit;
import com.valnonix.triangles.tween.Sized;
import org.junit.Test;

public class DefaultTilePanelTest {
	/** Top button swaps the pair's faces, side button flips them, a tap rotates the pair or flips a single. */
	@Test
	public void swapFlipAndRotateThePiece() {
		BoardKit kit = new BoardKit(7);
		kit.deal(2, 5);
		Flippable pair = kit.piece();
		float size = Math.max(pair.getScale(), pair.getAngle()), top = 1000f + kit.grid.getSpacing();
		assertEquals(1, pair.getFaceSide(0));
		assertFalse(face(pair).isFlipped());

		tapWhenIdle(kit, 540f, top + size * 1.125f);
		assertEquals(5, face(pair).getSlot());
		assertTrue(face(pair).isFlipped());
		assertEquals(0, pair.getFaceSide(0));

		tapWhenIdle(kit, 540f + size * 0.625f, top + size / 2f);
		assertEquals(5, face(pair).getSlot());
		assertFalse(face(pair).isFlipped());
		assertEquals(1, pair.getFaceSide(0));

		float middleX = ((Sized) pair).getX() + pair.getScale() / 2f, middleY = ((Sized) pair).getY() + pair.getAngle() / 2f;
		tapWhenIdle(kit, middleX, middleY);
		assertEquals("rotated upright", 2, pair.getFaceSide(0));

		kit.deal(4);
		Flippable single = kit.piece();
		assertNotSame(pair, single);
		tapWhenIdle(kit, middleX, middleY);
		assertTrue(kit.frames(() -> face(single).isFlipped() && single.canFlip()));
	}

	private static Placeable face(Flippable piece) {
		return GameRig.call(() -> piece.getFace(0));
	}

	/** Lets running animations end (buttons come back on the next draw), then taps. */
	private static void tapWhenIdle(BoardKit kit, float x, float y) {
		assertTrue(kit.frames(() -> kit.piece().canFlip()));
		assertTrue(kit.frames(() -> true));
		// a piece never consumes the press (it returns false), only the release
		assertTrue(GameRig.call(() -> kit.tray.touchDown(x, y, 0) | kit.tray.touchUp(x, y, 0)));
		assertTrue(kit.frames(() -> kit.piece().canFlip()));
	}

	/** The bin: the piece flies off, returns hidden, and the panel asks for a new piece. */
	@Test
	public void binnedPieceComesBackForANewDeal() {
		BoardKit kit = new BoardKit(5);
		kit.deal(3);
		Flippable piece = kit.piece();
		float homeX = GameRig.call(() -> ((Sized) piece).getX());
		GameRig.call(() -> {
			kit.tray.drag(100f, 100f);
			return null;
		});
		assertTrue(kit.frames(() -> kit.events.contains("reset")));
		assertEquals(homeX, GameRig.call(() -> ((Sized) piece).getX()), 0.01f);
		assertFalse(GameRig.call(piece::isVisible));
		kit.deal(6);
		assertTrue(GameRig.call(piece::isVisible));
		assertEquals(6, face(piece).getSlot());
	}
}
