/*
 * Opens a ShopPanel through a real PanelTransition, with a StoreManager over OverlayKit's
 * recording platform, and answers as the store through the billing listener captured there. The
 * product queries are counted in calls. Opening again makes no new query while one is running or
 * once items are loaded, and refresh queries again only after an answer has come. Buying dismisses
 * the shop before the purchase call, and the share button swaps to the share dialog and back.
 */
package com.valnonix.triangles.overlay;

import static com.valnonix.triangles.GameRig.assets;
import static com.valnonix.triangles.overlay.OverlayKit.*;
import static org.junit.Assert.*;

import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.PanelTransition;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.ProductType;
import com.valnonix.triangles.store.StoreManager;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;

public class ShopPanelTest {
	@org.junit.Rule
	public final org.junit.rules.TestRule loop = GameRig.onLoop();

	private final TweenManager manager = new TweenManager();
	private PanelTransition transition;
	private ShareDialog share;
	private ShopPanel shop;

	@Before
	public void open() {
		boot();
		SoundManager sounds = sounds();
		StoreManager store = new StoreManager(assets, platform);
		transition = new PanelTransition(manager, 0);
		share = new ShareDialog(assets, platform, sounds);
		share.setBounds(0, 1000);
		shop = new ShopPanel(camera, assets, sounds, store, transition, share);
		shop.setBounds(0, 1000);
		shop.setListener(new ShopPanel.Listener() {
			// Records the dismissal and closes the transition itself. The purchase test depends on
			// dismiss being logged before purchase.
			public void onDismiss() { calls.add("dismiss"); transition.close(); }
		});
		// Building the store and panel can log platform calls (billing is captured from one of
		// them). Clearing here leaves only what opening the shop causes.
		calls.clear();
		transition.setPanel(shop);
		step(manager, 0.5f);
	}

	@Test
	public void openingQueriesOnceAndTappingAnItemBuysIt() throws Exception {
		assertEquals(Arrays.asList("requestProducts"), calls);
		transition.setPanel(shop);
		assertEquals("no second query while one is running", 1, calls.size());

		Product coins = Product.obtain();
		coins.productId = "buy.coins.400.v1";
		coins.name = "400 Coins (Triangles)";
		coins.price = "0.99";
		coins.type = ProductType.buyCoins;
		// The answer arrives the way the platform would send it: through the captured listener,
		// with one coins product.
		billing.onProductsLoaded(Array.with(coins));
		GameRig.drain(); // billing answers come from any thread; the store re-posts them to the render thread
		frame(shop);
		transition.setPanel(shop);
		assertEquals("items loaded: reopening does not query", 1, calls.size());

		// the first row sits one padding (40) under the header; the header is the panel's height
		// minus the list (720), the gaps around it (40 + 40), the buttons (120) and padding (40)
		float firstRow = shop.getHeight() - 960 + 40 + 60;
		// Worked out: h - 960 + 40 + 60 = h - 860, which is 100 below the header line.
		click(shop, 510, firstRow);
		// dismiss comes before purchase: the shop is closed first, then the platform is given the
		// product.
		assertEquals(Arrays.asList("requestProducts", "dismiss", "purchase[" + coins + "]"), calls);
	}

	@Test
	public void shareAndEarnSwapsToTheShareDialogAndItsCloseComesBack() {
		float h = shop.getHeight();
		click(shop, 400, h - 100); // Share & earn, centred at 396 left of the refresh icon
		step(manager, 0.5f);
		assertSame(share, transition.getPanel());
		click(share, 510, share.getHeight() - 100);
		step(manager, 1f);
		// Closing the share dialog that was opened from the shop leads back to the shop.
		assertSame(shop, transition.getPanel());
	}

	@Test
	public void refreshQueriesAgainOnceTheLastAnswerIsIn() throws Exception {
		// An empty answer still completes the first query, and that is what allows refresh to
		// query again.
		billing.onProductsLoaded(new Array<Product>());
		GameRig.drain();
		// the refresh icon is right-aligned on the bottom row; its release is not reported as taken
		assertTrue(shop.touchDown(850, shop.getHeight() - 100, 0));
		// touchUp's result is ignored here, unlike in click, which asserts both the press and the
		// release.
		shop.touchUp(850, shop.getHeight() - 100, 0);
		assertEquals(Arrays.asList("requestProducts", "requestProducts"), calls);
	}
}
