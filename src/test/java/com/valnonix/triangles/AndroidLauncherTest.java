/*
 * Boots AndroidLauncher under Robolectric against PlayBillingService and checks what the billing
 * layer reports through a ViewListener.InputEvents that records each callback as one string.
 * Billing work runs on threads whose names start with billing- and posts its results to the main
 * looper, so every step is followed by settle. Outcomes are read from three places: the recorded
 * events, the log lines under the Fusion tag, and whether a receiver for the purchases-updated
 * action is registered. PlayBillingService is a shared singleton and is reset before each test.
 */
package com.valnonix.triangles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.b.ui.ViewListener;
import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.PurchaseEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The Android launcher and BillingHelper against the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest
{
    /**
     * This is the broadcast action the launcher listens for; receiverRegistered matches the
     * registered intent filters against it.
     */
    private static final String UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    /**
     * Filled only by the store listener's callbacks, one entry per product or purchase event.
     */
    private final List<String> events = new ArrayList<String>();
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;

    /** What the game's store hears from the platform object. */
    private final ViewListener.InputEvents store = new ViewListener.InputEvents()
    {
        // Each product becomes its id, price and billing type joined by spaces, the form the
        // inventory assertions search for.
        public void onProductsLoaded(Array<Product> products)
        {
            for (Product product : products)
                events.add(product.productId + " " + product.price + " " + product.billingType);
        }

        public void onPurchase(PurchaseEvent event)
        {
            events.add("purchase " + event.productId);
        }

        public void onPurchaseConsumed(PurchaseEvent event)
        {
            events.add("consumed " + event.productId);
        }
    };

    @Before
    public void start() throws Exception
    {
        PlayBillingService.get().reset();
    }

    private void launch() throws Exception
    {
        // setup takes the activity through its creation lifecycle to a resumed state; the test
        // that follows shows billing setup is logged by then.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        // The listener is set only after setup has settled, so nothing from start-up itself lands
        // in events; purchasesUpdatedBroadcastQueriesAgain relies on that empty start.
        settle();
        launcher.setListener(store);
    }

    /** Lets billing threads finish and runs what they posted to the UI thread. */
    private static void settle() throws InterruptedException
    {
        // Five rounds are run because a callback run on the looper can start another billing
        // thread, whose result posts again; each join waits at most 5 s.
        for (int i = 0; i < 5; i++)
        {
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread.getName().startsWith("billing-"))
                    thread.join(5000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean logged(String text)
    {
        // Matches substrings, so a test needs only a distinctive part of the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fusion"))
            if (item.msg.contains(text))
                return true;
        return false;
    }

    private static boolean receiverRegistered(AndroidLauncher launcher)
    {
        for (ShadowApplication.Wrapper wrapper : shadowOf(launcher.getApplication()).getRegisteredReceivers())
            if (wrapper.intentFilter.hasAction(UPDATED))
                return true;
        return false;
    }

    private static Product product(String sku)
    {
        Product product = Product.obtain();
        product.productId = sku;
        return product;
    }

    @Test
    public void launcherStartsGameAndSetsUpBilling() throws Exception
    {
        launch();

        assertTrue(launcher.getApplicationListener() instanceof FusionGame);
        assertTrue(logged("Setup successful."));
        assertTrue(receiverRegistered(launcher));
    }

    @Test
    public void inventoryReportsProductsNotOwned() throws Exception
    {
        launch();
        launcher.requestProducts();
        settle();

        // All seven products are listed and none is owned, so the events are seven product entries
        // and no purchase.
        assertEquals(7, events.size());
        assertTrue(events.contains("remove.ads.v1 $1.99 InApp"));
        assertTrue(events.contains("buy.coins.400.v1 $0.99 InApp"));
    }

    @Test
    public void purchaseComesBackUnpaidAndAddsNothing() throws Exception
    {
        launch();
        // Without payNextPurchase the purchase comes back unpaid; that is logged as an error and
        // nothing reaches the store or the listener.
        launcher.purchase(product("buy.coins.400.v1"));
        settle();

        assertTrue(logged("Error purchasing"));
        assertTrue(events.isEmpty());
        assertTrue(PlayBillingService.get().getPurchases("inapp").isEmpty());
    }

    @Test
    public void paidPurchaseIsRefusedByTheKeyCheck() throws Exception
    {
        launch();
        // Marks the next purchase as paid; its receipt then fails the signature check, so nothing
        // is granted even so.
        PlayBillingService.get().payNextPurchase();
        launcher.purchase(product("remove.ads.v1"));
        settle();

        assertTrue(logged("Signature verification failed"));
        assertTrue(events.isEmpty());

        // Now owned at the store, but its signature still fails: offered, not granted.
        launcher.requestProducts();
        settle();
        // Still seven product entries and no purchase event: the owned item fails verification and
        // is offered again, not reported as bought.
        assertEquals(7, events.size());
        assertTrue(events.contains("remove.ads.v1 $1.99 InApp"));
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesAgain() throws Exception
    {
        launch();
        assertTrue(events.isEmpty());

        // The broadcast alone is enough to trigger a full inventory query, which yields the seven
        // products.
        launcher.sendBroadcast(new Intent(UPDATED));
        settle();

        assertEquals(7, events.size());
    }

    @Test
    public void lateCallbacksAreDroppedAfterDispose() throws Exception
    {
        launch();
        launcher.requestProducts();
        // The activity is destroyed before settle, so the query finishes after dispose; its result
        // must be dropped and the receiver unregistered.
        controller.pause().stop().destroy();
        settle();

        assertTrue(events.isEmpty());
        assertTrue(!receiverRegistered(launcher));
    }

    @Test
    public void setupFailureLeavesBillingOff() throws Exception
    {
        // With billing unavailable, setup fails; no receiver is registered and later requests
        // report nothing.
        PlayBillingService.get().setAvailable(false);
        launch();
        launcher.requestProducts();
        settle();

        assertTrue(logged("Problem setting up in-app billing"));
        assertTrue(!receiverRegistered(launcher));
        assertTrue(events.isEmpty());
    }

    @Test
    public void secondOperationWhileOneIsRunningIsRefused() throws Exception
    {
        launch();
        // The purchase is still running when requestProducts arrives, so the query is refused; the
        // unpaid purchase records nothing either.
        launcher.purchase(product("buy.coins.400.v1"));
        launcher.requestProducts();
        settle();

        assertTrue(logged("Another async operation in progress"));
        assertTrue(events.isEmpty());
    }
}
