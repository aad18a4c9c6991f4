package com.valnonix.triangles;

import com.android.vending.billing.PlayBillingService;
import com.b.ui.ViewListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.standins.AdNetwork;
import com.standins.GameServices;
import com.standins.ShareService;
import com.standins.StorePage;
import com.valnonix.triangles.store.BillingType;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.PurchaseEvent;
import com.valnonix.triangles.store.StoreManager;

import java.util.Arrays;
import java.util.List;

/**
 * The desktop's platform object: messages go to the log, billing is answered by the billing
 * service stand-in the way BillingHelper answers on a phone, and ads, game services, sharing and
 * the store page go to their stand-ins.
 */
public class DesktopPlatform implements ViewListener
{
    private static final String PACKAGE = "com.valnonix.triangles";
    // The SKUs BillingHelper queries
    private static final List<String> SKUS = Arrays.asList("buy.coins.1300.v1", "buy.coins.10000.v1",
            "buy.coins.2200.v1", "buy.coins.400.v1", "buy.coins.5000.v1", "multiply.coins.2.v1", "remove.ads.v1");

    final AdNetwork ads = new AdNetwork();
    final GameServices games = new GameServices();
    final ShareService share = new ShareService();
    final StorePage store = new StorePage();
    private final PlayBillingService billing = PlayBillingService.get();
    private final JsonReader json = new JsonReader();
    private InputEvents listener;
    private ButtonEvents buttonEvents;

    @Override public void initialise() { }

    @Override public void post(ClickEvents events) { events.onClick(); }

    @Override public void setButtonEvents(ButtonEvents events) { buttonEvents = events; }

    @Override public void showMessage(String message) { Gdx.app.log("Triangles", message); }

    @Override public void setAdsEnabled(boolean enabled) { ads.setEnabled(enabled); }

    @Override public void setAdFree(boolean adFree) { ads.setAdFree(adFree); }

    @Override public void setListener(InputEvents events) { listener = events; }

    @Override
    public void requestProducts()
    {
        if (billing.isBillingSupported(PACKAGE, "inapp") != PlayBillingService.RESULT_OK)
        {
            Gdx.app.error("Triangles", "Problem setting up in-app billing");
            return;
        }
        Array<Product> products = new Array<Product>();
        for (String details : billing.getSkuDetails("inapp", SKUS))
        {
            JsonValue item = json.parse(details);
            Product product = Product.obtain();
            product.productId = item.getString("productId");
            product.billingType = BillingType.InApp;
            product.price = item.getString("price");
            product.coins = item.getLong("coins", 0);
            product.description = item.getString("description", "");
            product.name = item.getString("title", "");
            product.iconName = item.getString("iconName", "");
            product.type = StoreManager.typeOfSku(product.productId);
            product.sortOrder = StoreManager.parseAmount(product.productId);
            products.add(product);
        }
        // Owned purchases are reported one by one and left out of the product list
        for (PlayBillingService.Receipt receipt : billing.getPurchases("inapp"))
        {
            PurchaseEvent event = toEvent(receipt.data);
            listener.onPurchase(event);
            for (int i = products.size - 1; i >= 0; i--)
                if (products.get(i).productId.equals(event.productId))
                    products.removeIndex(i);
        }
        if (products.size > 0)
            listener.onProductsLoaded(products);
    }

    @Override
    public void purchase(Product product)
    {
        PlayBillingService.Receipt receipt = billing.buy(PACKAGE, product.productId, "inapp", "");
        if (receipt == null)
            Gdx.app.error("Triangles", "Error purchasing: " + product.productId + " was not paid");
        else
            listener.onPurchase(toEvent(receipt.data));
    }

    @Override
    public void consume(PurchaseEvent event)
    {
        if (billing.consumePurchase(event.receipt) == PlayBillingService.RESULT_OK)
            listener.onPurchaseConsumed(event);
    }

    private PurchaseEvent toEvent(String data)
    {
        JsonValue purchase = json.parse(data);
        PurchaseEvent event = PurchaseEvent.obtain();
        event.productId = purchase.getString("productId");
        event.billingType = BillingType.InApp;
        event.receipt = purchase.getString("purchaseToken");
        event.productType = StoreManager.typeOfSku(event.productId);
        event.amount = StoreManager.parseAmount(event.productId);
        return event;
    }

    @Override public void submitScore(int level, long score) { games.submitScore(level, score); }

    @Override public void startLevel(int level) { games.showLeaderboard(level); }

    @Override public void showLeaderboards() { games.showLeaderboards(); }

    @Override public boolean isSignedIn() { return games.isSignedIn(); }

    @Override public void signIn() { games.signIn(); }

    @Override public void signOut() { games.signOut(); }

    @Override public void showReview() { store.requestReview(); }

    @Override public void openReviewPage() { store.openStorePage(); }

    @Override public void shareBasic() { if (share.shareBasic("Triangles")) rewardShare(); }

    @Override public void shareFacebook() { if (share.shareFacebook("Triangles")) rewardShare(); }

    // "Share & earn": a completed share earns the reward, on the render thread
    private void rewardShare()
    {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (buttonEvents != null)
                    buttonEvents.onRewardEarned();
            }
        });
    }
}
