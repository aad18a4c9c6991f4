/*
 * Drives level one's piece tray with its swap and flip buttons and a tap on the piece itself.
 * After each action it checks which value is on face 0, whether that face is flipped and which
 * side it is on. whenIdle runs between actions, because the buttons are back only once the running
 * animation has ended and a frame has been drawn.
 */
package com.valnonix.triangles.board2;

import static org.junit.Assert.*;

import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.tween.Sized;
import org.junit.Test;

public class DefaultTilePanelTest {
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();

	private GameRig rig;

	/** Top button swaps the pair's faces, side button flips them, a tap rotates the pair or flips a single. */
	@Test
	public void swapFlipAndRotateThePiece() throws Exception {
		rig = new GameRig().start();
		Object tray = GameRig.get(rig.enter("levelOneButton"), "tilePanel");
		rig.deal(2, 5);
		Flippable pair = rig.piece();
		assertEquals(1, pair.getFaceSide(0));
		assertFalse(pair.getFace(0).isFlipped());

		whenIdle(pair);
		rig.tap(tray, "swapButton");
		whenIdle(pair);
		assertEquals(5, pair.getFace(0).getValue());
		assertTrue(pair.getFace(0).isFlipped());
		assertEquals(0, pair.getFaceSide(0));

		rig.tap(tray, "flipButton");
		whenIdle(pair);
		assertEquals(5, pair.getFace(0).getValue());
		assertFalse(pair.getFace(0).isFlipped());
		assertEquals(1, pair.getFaceSide(0));

		// Centre of the pair's box, reused later to tap the single piece dealt in the same place.
		float middleX = ((Sized) pair).getX() + pair.getBoxWidth() / 2f, middleY = ((Sized) pair).getY() + pair.getBoxHeight() / 2f;
		rig.tap(middleX, middleY);
		whenIdle(pair);
		assertEquals("rotated upright", 2, pair.getFaceSide(0));

		rig.deal(4);
		Flippable single = rig.piece();
		assertNotSame(pair, single);
		rig.tap(middleX, middleY);
		// A single has no second face to rotate to, so the tap flips it; the wait ends once it is
		// flipped and idle again.
		rig.until(() -> single.getFace(0).isFlipped() && single.canFlip());
	}

	/** Lets running animations end and draws a frame, which brings the buttons back. */
	private void whenIdle(Flippable piece) throws Exception {
		rig.until(piece::canFlip);
		rig.step(0.05f);
	}
}
