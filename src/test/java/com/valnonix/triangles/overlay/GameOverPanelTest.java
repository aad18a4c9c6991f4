/*
 * Builds a GameOverPanel with a real PanelTransition and ShareDialog over OverlayKit's recording
 * platform and preferences. It opens the panel with a fixed result and steps the shared
 * TweenManager by hand so that slides and counters advance. The tests then click at coordinates
 * given relative to the panel's height and assert on the settings, the flushed preferences and the
 * platform calls.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.GameRig.get;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import aurelienribon.tweenengine.TweenManager;
import com.ui.widget.CounterLabel;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.PanelTransition;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class GameOverPanelTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	/**
	 * One manager drives both the transition and the panel's counters. Nothing updates it unless a
	 * test calls step or update.
	 */
	private final TweenManager manager = new TweenManager();
	private PanelTransition transition;
	private GameSettings settings;
	private ShareDialog share;
	private GameOverPanel panel;

	@Before
	public void open() {
		boot();
		settings = settings();
		SoundManager sounds = new SoundManager(settings);
		transition = new PanelTransition(manager, 0);
		share = new ShareDialog(assets, platform, sounds);
		share.setBounds(0, 1000);
		panel = new GameOverPanel(assets, settings, sounds, platform, manager, transition, share);
		panel.resize(0, 1000);
		// level 2 ended with 800 points over a best of 500; 100 coins before, 50 won
		panel.showResult(2, 800, 500, 100, 50);
		// The panel goes to the transition only after its result is set. The 0.5 seconds of steps
		// then let it finish sliding in before any click.
		transition.setPanel(panel);
		step(manager, 0.5f);
	}

	@Test
	public void reviewIconHidesItselfAndShareComesBackToTheResult() {
		// icons (168 wide, 68 apart) on the bottom row: share 264, review 500, leaderboard 736
		float h = panel.getHeight();
		click(panel, 500, h - 100);
		// The review icon clears the flag and flushes it as false, and the platform is asked to
		// show the review exactly once.
		assertFalse(settings.isReview());
		assertEquals(false, saved.get("review"));
		assertEquals(Arrays.asList("showReview"), calls);

		// without the review icon the share icon moves to 348
		click(panel, 348, h - 100);
		step(manager, 0.5f);
		// The share icon swaps the transition to the share dialog. Its first button, 440 below the
		// top, shares, and a further second of steps brings the result panel back.
		assertSame(share, transition.getPanel());
		click(share, 510, share.getHeight() - 440);
		step(manager, 1f);
		assertSame("back to the result after sharing", panel, transition.getPanel());
		assertEquals(Arrays.asList("showReview", "shareFacebook"), calls);
	}

	@Test
	public void theBestCountsOnWithTheScoreOnceItIsPassed() {
		// refreshScore starts the counting. The loop updates 20 ms at a time, at most 200 times (4
		// seconds in all), and stops once the score passes 650, well past the old best of 500.
		panel.refreshScore();
		CounterLabel score = get(panel, "scoreLabel"), best = get(panel, "highScoreLabel");
		for (int i = 0; i < 200 && score.getValue() < 650; i++)
			manager.update(0.02f);
		// The two counters are compared while still counting, within 20 points, not at their final
		// values.
		assertEquals("800 over 500: the last 300 count together", score.getValue(), best.getValue(), 20);
	}
}
