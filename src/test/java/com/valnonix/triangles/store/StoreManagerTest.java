/*
 * Drives StoreManager with the real GameAssets and a proxy ViewListener. The proxy captures the
 * InputEvents callback passed to setListener and logs every other platform call as "method arg",
 * with a PurchaseEvent logged by its productId. Tests send platform events through that callback,
 * then call GameRig.drain() so the resulting work runs before the assertions. The store listener
 * records into heard. The inventory listener rewrites shown with the product ids of the current
 * buttons.
 */
package com.valnonix.triangles.store;

import static org.junit.Assert.*;

import com.b.ui.ViewListener;
import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.GameRig;
import com.valnonix.triangles.TestSupport;
import com.valnonix.triangles.assets.GameAssets;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** StoreManager with the real GameAssets; the platform (ViewListener) is the test's own. */
public class StoreManagerTest {
    @org.junit.Rule
    public final org.junit.rules.TestRule loop = GameRig.onLoop();

    private static GameAssets assets;
    private final List<String> platformCalls = new ArrayList<String>();
    private final List<String> heard = new ArrayList<String>();
    private final List<String> shown = new ArrayList<String>();
    private ViewListener.InputEvents events;
    private StoreManager store;

    @BeforeClass
    public static void loadAssets() {
        GameRig.loadAssets();
        assets = GameRig.assets;
    }

    @Before
    public void setUp() {
        ViewListener platform = (ViewListener) Proxy.newProxyInstance(ViewListener.class.getClassLoader(),
                new Class<?>[] {ViewListener.class}, (proxy, method, args) -> {
                    // events is set only here, so the tests rely on the StoreManager constructor
                    // calling setListener; otherwise purchase() would hit a null events.
                    if (method.getName().equals("setListener")) events = (ViewListener.InputEvents) args[0];
                    else platformCalls.add(method.getName() + (args == null ? "" : " " + ((args[0] instanceof PurchaseEvent)
                            ? ((PurchaseEvent) args[0]).productId : args[0])));
                    return null;
                });
        store = new StoreManager(assets, platform);
        store.setStoreListener(TestSupport.recorder(StoreManager.StoreListener.class, heard, "store"));
        store.setInventoryListener(items -> {
            // Cleared on every call, so shown always holds only the latest inventory.
            shown.clear();
            for (ProductButton item : items) shown.add(item.getProduct().productId);
        });
    }

    /**
     * Type and sortOrder come from the same static helpers tested below. For example,
     * "buy.coins.1300.v1" gives buyCoins and 1300, and "remove.ads.v1" gives adFree and 0, because
     * its third part "v1" is not a number.
     */
    private static Product product(String sku) {
        Product product = new Product();
        product.productId = sku;
        product.name = sku + " (Triangles)";
        product.price = "0.99";
        product.type = StoreManager.typeOfSku(sku);
        product.sortOrder = StoreManager.parseAmount(sku);
        return product;
    }

    private void purchase(String sku, boolean consumed) {
        PurchaseEvent event = new PurchaseEvent();
        event.productId = sku;
        event.productType = StoreManager.typeOfSku(sku);
        event.amount = StoreManager.parseAmount(sku);
        // A consumed event stands for the platform confirming a consume; a plain event is a fresh
        // purchase.
        if (consumed) events.onPurchaseConsumed(event);
        else events.onPurchase(event);
        GameRig.drain();
    }

    @Test
    public void productListBecomesSortedButtonsAndResetsUnownedPermanents() {
        store.restorePurchases();
        // The second call is expected to be ignored while the first request is still outstanding.
        store.restorePurchases();
        assertEquals("one request while busy", "[requestProducts]", platformCalls.toString());
        assertTrue(store.isBusy());

        Array<Product> products = new Array<Product>();
        for (String sku : new String[] {"buy.coins.1300.v1", "remove.ads.v1", "buy.coins.400.v1", "multiply.coins.2.v1", "buy.coins.10000.v1"})
            products.add(product(sku));
        events.onProductsLoaded(products);
        GameRig.drain();

        assertFalse(store.isBusy());
        // Expected in ascending sortOrder: remove.ads 0, multiply 2, then 400, 1300 and 10000.
        assertEquals("[remove.ads.v1, multiply.coins.2.v1, buy.coins.400.v1, buy.coins.1300.v1, buy.coins.10000.v1]", shown.toString());
        // No purchase came back, so both permanents are expected to be reset: ad-free off and
        // multiplier 1.
        assertEquals("[store onAdFreeChanged false, store onMultiplierChanged 1]", heard.toString());
    }

    @Test
    public void purchaseEventsConsumeCoinPacksAndApplyPermanents() {
        Array<Product> products = new Array<Product>();
        for (String sku : new String[] {"remove.ads.v1", "multiply.coins.2.v1", "buy.coins.400.v1"}) products.add(product(sku));
        events.onProductsLoaded(products);
        GameRig.drain();
        // Drops the reset notifications so that only purchase effects are checked.
        heard.clear();

        purchase("buy.coins.400.v1", false);
        // A coin pack is only sent to consume at first; its coins are expected only after the
        // consumed event.
        assertEquals("coin pack goes to consume first", "[consume buy.coins.400.v1]", platformCalls.toString());
        assertTrue("no coins before consumed", heard.isEmpty());
        purchase("buy.coins.400.v1", true);
        assertEquals("[store onCoinsAdded 400]", heard.toString());

        heard.clear();
        purchase("remove.ads.v1", false);
        purchase("multiply.coins.2.v1", false);
        // Permanents are expected to take effect on the purchase event itself, without a consume
        // round trip.
        assertEquals("[store onAdFreeChanged true, store onMultiplierChanged 2]", heard.toString());
        assertEquals("owned permanents leave the list", "[buy.coins.400.v1]", shown.toString());
        // Unchanged from before, so permanents are never sent to consume.
        assertEquals("[consume buy.coins.400.v1]", platformCalls.toString());
    }

    @Test
    public void skuPrefixDecidesTypeAndThirdPartTheAmount() {
        assertEquals(ProductType.adFree, StoreManager.typeOfSku("remove.ads.v1"));
        assertEquals(ProductType.coinMultiplier, StoreManager.typeOfSku("multiply.coins.3.v1"));
        // Any prefix other than the ad-free and multiplier ones falls back to buyCoins.
        assertEquals("unknown prefix counts as coins", ProductType.buyCoins, StoreManager.typeOfSku("free.gift"));
        assertEquals(5000, StoreManager.parseAmount("buy.coins.5000.v1"));
        assertEquals(3, StoreManager.parseAmount("multiply.coins.3"));
        assertEquals("non-numeric part", 0, StoreManager.parseAmount("buy.coins.many.v1"));
        // "remove.ads" has only two dot-separated parts, so there is no amount and it gives 0.
        assertEquals("fewer than three parts", 0, StoreManager.parseAmount("remove.ads"));
    }
}
