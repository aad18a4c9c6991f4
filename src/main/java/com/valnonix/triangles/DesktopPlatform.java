/*
 * Acts as the game's platform object on the desktop. requestProducts checks for in-app support and
 * turns each SKU's JSON details into Product objects. It then reports every owned purchase that
 * passes the signature check to the listener, drops that SKU from the list, and hands the rest
 * over. purchase and consume report back through the same listener. Every receipt goes through
 * verify before it becomes a PurchaseEvent, so setListener must come before any billing call.
 * Clicks run at once on the caller's thread, and a completed share is rewarded on the render
 * thread.
 */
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
import com.valnonix.triangles.connectivity.PurchaseData;
import com.valnonix.triangles.store.BillingType;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.PurchaseEvent;
import com.valnonix.triangles.store.StoreManager;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The desktop's platform object: messages go to the log, billing is answered by the billing
 * service stand-in the way BillingHelper answers on a phone, with the same purchase check, and
 * ads, game services, sharing and the store page go to their stand-ins.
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
    /**
     * Fetched once when the platform is built and used for every billing call.
     */
    private final PlayBillingService billing = PlayBillingService.get();
    private final JsonReader json = new JsonReader();
    /**
     * Receives loaded products, purchases and consumptions; it must be set by setListener before
     * any billing call, since those calls invoke it directly.
     */
    private InputEvents listener;
    private ButtonEvents buttonEvents;

    public void initialise()
    {
    }

    /**
     * Runs the click immediately on the calling thread; the Android launcher posts it to the
     * render thread instead.
     */
    public void post(ClickEvents events)
    {
        events.onClick();
    }

    public void setButtonEvents(ButtonEvents events)
    {
        buttonEvents = events;
    }

    public void showMessage(String message)
    {
        Gdx.app.log("Triangles", message);
    }

    public void setAdsEnabled(boolean enabled)
    {
        ads.setEnabled(enabled);
    }

    public void setAdFree(boolean adFree)
    {
        ads.setAdFree(adFree);
    }

    public void setListener(InputEvents events)
    {
        listener = events;
    }

    public void requestProducts()
    {
        // Without in-app support nothing is loaded and the listener hears nothing.
        if (billing.isBillingSupported(PACKAGE, "inapp") != PlayBillingService.RESULT_OK)
        {
            Gdx.app.error("Triangles", "Problem setting up in-app billing");
            return;
        }
        Array<Product> products = new Array<Product>();
        // Each details string is one JSON object. productId and price are required, since
        // getString without a default throws when the field is missing; coins, description, title
        // and iconName fall back to 0 or an empty string.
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
            // Type and sort order are derived from the SKU string by StoreManager, not read from
            // the service's details.
            product.type = StoreManager.typeOfSku(product.productId);
            product.sortOrder = StoreManager.parseAmount(product.productId);
            products.add(product);
        }
        // Owned purchases that pass the check are reported one by one and left out of the product
        // list; one that fails it is left out of the purchases and stays on offer.
        for (PlayBillingService.Receipt receipt : billing.getPurchases("inapp"))
        {
            if (!verify(receipt))
                continue;
            PurchaseEvent event = toEvent(receipt.data);
            listener.onPurchase(event);
            // The loop walks backwards so that removeIndex doesn't shift entries not yet checked,
            // and every product with the owned SKU is removed. For example, owning remove.ads.v1
            // leaves the other six SKUs on offer.
            for (int i = products.size - 1; i >= 0; i--)
                if (products.get(i).productId.equals(event.productId))
                    products.removeIndex(i);
        }
        // An empty list is never passed on, so when everything is owned only the purchase events
        // arrive.
        if (products.size > 0)
            listener.onProductsLoaded(products);
    }

    public void purchase(Product product)
    {
        // A null receipt means nothing was paid; a receipt that fails verify is logged there and
        // is not reported.
        PlayBillingService.Receipt receipt = billing.buy(PACKAGE, product.productId, "inapp", "");
        if (receipt == null)
            Gdx.app.error("Triangles", "Error purchasing: " + product.productId + " was not paid");
        else if (verify(receipt))
            listener.onPurchase(toEvent(receipt.data));
    }

    public void consume(PurchaseEvent event)
    {
        // Only an OK response is reported; any other code reports nothing.
        if (billing.consumePurchase(event.receipt) == PlayBillingService.RESULT_OK)
            listener.onPurchaseConsumed(event);
    }

    /**
     * Reads productId and purchaseToken from the purchase JSON and lets PurchaseMapper turn them
     * into an event; a missing field makes getString throw.
     */
    private PurchaseEvent toEvent(String data)
    {
        JsonValue purchase = json.parse(data);
        return PurchaseMapper.summaryFromData(new PurchaseData("inapp", purchase.getString("productId"),
                purchase.getString("purchaseToken")));
    }

    /**
     * The check BillingClient makes on a phone: the purchase data's signature (SHA1withRSA) must
     * verify against the app's key (Base64 X.509). Anything that can't be checked fails.
     */
    private boolean verify(PlayBillingService.Receipt receipt)
    {
        // Starts as false, so an exception while decoding the key, the data or the signature
        // leaves the purchase refused.
        boolean valid = false;
        try
        {
            Signature check = Signature.getInstance("SHA1withRSA");
            // The key is rebuilt from AppLinks on every check.
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(AppLinks.buildKey()))));
            check.update(receipt.data.getBytes("UTF-8"));
            valid = check.verify(Base64.getDecoder().decode(receipt.signature));
        }
        catch (Exception ex)
        {
            Gdx.app.error("Triangles", "Signature check failed: " + ex);
        }
        // Both a mismatching signature and a thrown check end here, so a thrown check is logged
        // twice.
        if (!valid)
            Gdx.app.error("Triangles", "Signature verification failed for purchase " + receipt.data);
        return valid;
    }

    public void submitScore(int level, long score)
    {
        games.submitScore(level, score);
    }

    public void showLeaderboard(int level)
    {
        games.showLeaderboard(level);
    }

    public void showLeaderboards()
    {
        games.showLeaderboards();
    }

    public boolean isSignedIn()
    {
        return games.isSignedIn();
    }

    public void signIn()
    {
        games.signIn();
    }

    public void signOut()
    {
        games.signOut();
    }

    public void showReview()
    {
        store.requestReview();
    }

    public void openReviewPage()
    {
        store.openStorePage();
    }

    public void shareBasic()
    {
        // Only a share reported as done earns the reward.
        if (share.shareBasic("Triangles"))
            rewardShare(buttonEvents);
    }

    public void shareFacebook()
    {
        if (share.shareFacebook("Triangles"))
            rewardShare(buttonEvents);
    }

    /** "Share & earn": a completed share earns the reward, on the render thread. The Android launcher shares it. */
    static void rewardShare(final ButtonEvents events)
    {
        Gdx.app.postRunnable(new Runnable()
        {
            public void run()
            {
                // The events are captured at the time of posting, so a null captured then gives no
                // reward even if setButtonEvents is called before the runnable runs.
                if (events != null)
                    events.onRewardEarned();
            }
        });
    }
}
