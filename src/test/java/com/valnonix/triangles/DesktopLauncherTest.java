package com.valnonix.triangles;

import static org.junit.Assert.*;

import com.android.vending.billing.PlayBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.screens.GameScreen;
import com.valnonix.triangles.store.ProductButton;
import com.valnonix.triangles.store.StoreManager;
import org.junit.Test;

/** The desktop start path: the game as the launcher builds it, through create and its first frames. */
public class DesktopLauncherTest {
	@org.junit.ClassRule
	public static final org.junit.rules.TestRule gdx = GameRig.gdx();

	@Test
	public void launcherGameStartsOnTheMenuAndBuysThroughTheBillingStandIn() throws Exception {
		GameRig rig = new GameRig();
		String prefs = "desktop-" + System.nanoTime();
		try {
			rig.game = DesktopLauncher.createGame(prefs);
			rig.game.create();
			rig.start();
			assertTrue(rig.game.getScreen() instanceof GameScreen);
			assertSame(rig.scene("menuScene"), rig.scene("currentScene"));
			rig.waitTimers(0.2f);
			Array<?> items = GameRig.get(GameRig.get(rig.game.getScreen(), "storeManager"), "items");
			assertEquals("the seven SKUs, none owned", 7, items.size);

			// a paid coin pack is consumed and its coins land in the wallet; an unpaid one adds nothing
			StoreManager store = GameRig.get(rig.game.getScreen(), "storeManager");
			GameProgress wallet = GameRig.get(rig.game, "configStore");
			ProductButton pack = null;
			for (Object item : items)
				if (((ProductButton) item).getProduct().productId.equals("buy.coins.400.v1")) pack = (ProductButton) item;
			long coins = wallet.getCoins();
			store.purchaseItem(pack);
			rig.step(0.1f);
			assertEquals(coins, wallet.getCoins());
			PlayBillingService.get().payNextPurchase();
			store.purchaseItem(pack);
			rig.step(0.1f);
			assertEquals(coins + 400, wallet.getCoins());
			assertTrue(PlayBillingService.get().getPurchases("inapp").isEmpty());

			// a completed share earns the 50-coin reward through the scene's button events
			((DesktopPlatform) GameRig.get(rig.game, "platform")).shareBasic();
			rig.step(0.1f);
			assertEquals(coins + 450, wallet.getCoins());
		} finally {
			PlayBillingService.get().reset();
			Gdx.files.external(".prefs/" + prefs).delete();
		}
	}
}
