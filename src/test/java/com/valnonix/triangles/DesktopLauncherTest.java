/*
 * Starts the game exactly as DesktopLauncher builds it, on the shared GameRig application, and
 * drives the shop through real input and the billing service. Each test gets its own preferences
 * name from System.nanoTime, so saved state never carries over between tests. After each test the
 * preferences file is deleted and PlayBillingService is reset. Game internals such as the store
 * manager, its item list and the wallet are reached by field name through GameRig.get.
 */
package com.valnonix.triangles;

import static org.junit.Assert.*;

import com.android.vending.billing.PlayBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.overlay.ShopPanel;
import com.valnonix.triangles.screens.GameScreen;
import com.valnonix.triangles.store.ProductButton;
import com.valnonix.triangles.store.StoreManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The desktop start path: the game as the launcher builds it, through create and its first frames. */
public class DesktopLauncherTest {
	/**
	 * Puts back whatever Gdx held before this class once all its tests are done.
	 */
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();

	private final GameRig rig = new GameRig();
	/**
	 * JUnit makes one instance per test, so every test gets a fresh name.
	 */
	private final String prefs = "desktop-" + System.nanoTime();

	@Before
	public void launch() throws Exception {
		rig.game = DesktopLauncher.createGame(prefs);
		rig.game.create();
		// start runs frames until the game screen has taken over; waitTimers then fires the Timer
		// tasks due within 0.25 s, such as the delayed requestProducts.
		rig.start();
		rig.waitTimers(0.25f);
	}

	@After
	public void reset() {
		PlayBillingService.get().reset();
		// This run's preferences live under .prefs with the unique name, so deleting the file
		// leaves nothing for later runs.
		Gdx.files.external(".prefs/" + prefs).delete();
	}

	/** The shop's 400-coin pack. */
	private ProductButton pack() {
		// Linear search by productId; returns null when no item in the list matches.
		for (Object item : (Array<?>) GameRig.get(GameRig.get(rig.game.getScreen(), "storeManager"), "items"))
			if (((ProductButton) item).getProduct().productId.equals("buy.coins.400.v1"))
				return (ProductButton) item;
		return null;
	}

	@Test
	public void launcherGameStartsOnTheMenuAndBuysThroughTheBillingStandIn() throws Exception {
		assertTrue(rig.game.getScreen() instanceof GameScreen);
		assertSame(rig.scene("menuScene"), rig.scene("currentScene"));
		Array<?> items = GameRig.get(GameRig.get(rig.game.getScreen(), "storeManager"), "items");
		assertEquals("the seven SKUs, none owned", 7, items.size);

		// an unpaid coin pack adds nothing; a paid one whose receipt fails the key check adds nothing either
		StoreManager store = GameRig.get(rig.game.getScreen(), "storeManager");
		GameProgress wallet = GameRig.get(rig.game, "progress");
		long coins = wallet.getCoins();
		store.purchaseItem(pack());
		// One 0.1 s step, two frames, lets the purchase result reach the wallet.
		rig.step(0.1f);
		assertEquals(coins, wallet.getCoins());
		PlayBillingService.get().payNextPurchase();
		store.purchaseItem(pack());
		rig.step(0.1f);
		assertEquals(coins, wallet.getCoins());
		// owned at the store now, but its receipt still fails the check: offered, not granted
		store.restorePurchases();
		rig.step(0.1f);
		assertEquals(7, items.size);
		assertEquals(coins, wallet.getCoins());

		// a completed share earns the 50-coin reward through the scene's button events
		((DesktopPlatform) GameRig.get(rig.game, "platform")).shareBasic();
		rig.step(0.1f);
		assertEquals(coins + 50, wallet.getCoins());
	}

	@Test
	public void aDragOnTheShopListScrollsItAndBuysNothingWhileATapBuys() throws Exception {
		rig.back(); // the first run's tutorial
		rig.step(0.5f);
		rig.tap(rig.scene("menuScene"), "shopButton");
		rig.step(0.5f);
		Rectangle r = GameRig.get(pack(), "bounds");
		// The centre of the pack's button, in units that equal pixels on the rig's 1080x1920
		// screen.
		int x = (int) (r.x + r.width / 2), y = (int) (r.y + r.height / 2);
		// The purchase is marked paid, so a purchase set off by the drag would show in
		// getPurchases; an empty list below means none was started.
		PlayBillingService.get().payNextPurchase();
		InputProcessor in = Gdx.input.getInputProcessor();
		in.touchDown(x, y, 0, 0);
		// Forty moves of 10 units in y, 0.05 s apart, come to 400 units, far more than a tap
		// allows.
		for (int i = 1; i <= 40; i++) {
			in.touchDragged(x, y - 10 * i, 0);
			rig.step(0.05f);
		}
		in.touchUp(x, y - 400, 0, 0);
		rig.step(1.2f); // the list's fling runs out
		assertTrue("the shop stays open", rig.panel() instanceof ShopPanel);
		assertTrue("nothing bought", PlayBillingService.get().getPurchases("inapp").isEmpty());
		// r was read before the drag and is checked after it, so it is the button's own Rectangle;
		// it has moved more than the button's height.
		assertTrue("the list scrolled", r.y < y - r.height);

		// Taps the button at its new centre.
		rig.tap(x, r.y + r.height / 2);
		rig.step(0.5f);
		assertFalse("a tap buys", PlayBillingService.get().getPurchases("inapp").isEmpty());
	}
}
