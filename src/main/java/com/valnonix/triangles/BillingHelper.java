/*
 * Wraps the in-app billing client for the game, reporting products and purchases to a
 * ViewListener.InputEvents listener. start() creates the client and sets it up asynchronously.
 * Only after setup succeeds does it register a receiver for purchase-update broadcasts and query
 * the inventory for the seven SKU IDs. Each successful query frees and rebuilds the pooled
 * pendingPurchases list. Owned purchases go to the listener and are removed from that list, and
 * the rest are offered through onProductsLoaded. Query, purchase and consume requests are posted
 * to the UI thread, and dispose() nulls billing so that later callbacks and queued runnables
 * return early.
 */
package com.valnonix.triangles;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.connectivity.BillingClient;
import com.valnonix.triangles.connectivity.BillingResult;
import com.valnonix.triangles.connectivity.ConnectivityReceiver;
import com.valnonix.triangles.connectivity.Inventory;
import com.valnonix.triangles.connectivity.InventoryDetails;
import com.valnonix.triangles.connectivity.PurchaseData;
import com.valnonix.triangles.connectivity.PurchaseInfo;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.PurchaseEvent;
import com.b.ui.ViewListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ConnectivityListener so the registered receiver can call onConnectivityChanged when a
 * purchase-update broadcast arrives.
 */
class BillingHelper implements ConnectivityReceiver.ConnectivityListener
{
    private final Activity activity;
    /**
     * Fixed list of SKU IDs passed unchanged to every inventory query, whether from setup, a
     * broadcast or queryInventoryAsync.
     */
    private final List<String> skuIds = new ArrayList<String>();

    private ViewListener.InputEvents listener;
    /**
     * Pooled Product instances owned by this helper; they are returned to the pool in
     * applyInventory at the start of each successful query, and the same Array is handed to
     * onProductsLoaded.
     */
    private Array<Product> pendingPurchases;
    /**
     * Null before start() and after dispose(); the callbacks and UI-thread runnables test it to
     * detect disposal.
     */
    private BillingClient billing;
    /**
     * Stays null unless setup succeeds, which tells dispose() whether there is anything to
     * unregister.
     */
    private ConnectivityReceiver receiver;

    BillingHelper(Activity activity)
    {
        this.activity = activity;
        // Initial capacity of 8 holds the seven SKUs without growing.
        pendingPurchases = new Array<Product>(8);

        // Populate the list of in-app sku IDs
        skuIds.add("buy.coins.1300.v1");
        skuIds.add("buy.coins.10000.v1");
        skuIds.add("buy.coins.2200.v1");
        skuIds.add("buy.coins.400.v1");
        skuIds.add("buy.coins.5000.v1");
        skuIds.add("multiply.coins.2.v1");
        skuIds.add("remove.ads.v1");
    }

    void start()
    {
        // Create the billing helper
        billing = new BillingClient(activity, AppLinks.buildKey());

        billing.enableDebugLogging(false);

        // Setup completes asynchronously, so the receiver registration and the first inventory
        // query happen only inside this callback.
        billing.startSetup(new BillingClient.SetupListener()
        {
            public void onSetupFinished(BillingResult result)
            {
                Log.d("Fusion", "Setup finished.");

                // On failure the error is only logged; no receiver is registered and no inventory
                // is queried.
                if (!result.isSuccess())
                    logError("Problem setting up in-app billing: " + result);
                else if (billing != null)
                {
                    // Listen for purchase update broadcasts while the helper is alive
                    receiver = new ConnectivityReceiver(BillingHelper.this);
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    activity.registerReceiver(receiver, filter);

                    // Billing is set up. Now, let's get an inventory of stuff we own.
                    Log.d("Fusion", "Setup successful. Querying inventory.");

                    try
                    {
                        // Only one async operation may run at a time; if another is in progress
                        // the client throws AsyncOperationException and this query is dropped, not
                        // retried.
                        billing.queryInventoryAsync(true, skuIds, null, inventoryListener);
                    } catch (BillingClient.AsyncOperationException ex)
                    {
                        logError("Error querying inventory. Another async operation in progress.");
                    } catch (Exception e)
                    {
                        logError("Unknown error in queryInventory. " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Unregisters the receiver first so no broadcast can reach onConnectivityChanged after billing
     * is released.
     */
    void dispose()
    {
        if (receiver != null)
        {
            activity.unregisterReceiver(receiver);
        }

        if (billing != null)
        {
            billing.dispose();
            // Nulling billing is the disposal signal that the three listeners and the queued
            // runnables check.
            billing = null;
        }
    }

    /**
     * Runs when a purchase-update broadcast arrives and re-queries the inventory directly on the
     * receiver's thread, without posting to the UI thread.
     */
    @Override
    public void onConnectivityChanged()
    {
        Log.d("Fusion", "Received broadcast notification. Querying inventory.");

        // Purchases were updated, reload our inventory.
        try
        {
            billing.queryInventoryAsync(true, skuIds, null, inventoryListener);
        } catch (BillingClient.AsyncOperationException ex)
        {
            logError("Error querying inventory. Another async operation in progress.");
        } catch (Exception e)
        {
            logError("Unknown error in receivedBroadcast. " + e.getMessage());
        }
    }

    /**
     * Returns false when billing is gone; otherwise the client's answer says whether this activity
     * result belonged to a billing flow.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data )
    {
        // Pass on the activity result to the helper for handling
        return billing != null && billing.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null listener is allowed; the inventory and purchase callbacks then skip all UI
     * notifications.
     */
    void setListener(ViewListener.InputEvents listener )
    {
        this.listener = listener;
    }

    void queryInventoryAsync()
    {
        // billing is checked inside the runnable rather than before posting, because dispose() may
        // run between posting and execution.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (billing == null)
                    return;

                try
                {
                    billing.queryInventoryAsync(true, skuIds, null, inventoryListener);
                } catch (BillingClient.AsyncOperationException ex)
                {
                    logError("Error querying inventory. Another async operation in progress.");
                } catch (Exception e)
                {
                    logError("Unknown error getting purchase inventory. " + e.getMessage());
                }

            }
        });
    }

    void launchPurchase(final Product product )
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (billing == null)
                    return;

                try
                {
                    // 10001 is the request code for the purchase flow, and its result comes back
                    // through handleActivityResult; failures surface later in purchaseListener.
                    billing.launchPurchaseFlow(activity, product.productId, 10001, purchaseListener, "");
                } catch (BillingClient.AsyncOperationException ex)
                {
                    logError("Error launching purchase flow. Another async operation in progress.");
                } catch (Exception e)
                {
                    logError("Unknown error starting item purchase. " + e.getMessage());
                }
            }
        });
    }

    void consumePurchase(final PurchaseEvent purchase )
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (billing == null)
                    return;

                try
                {
                    // The PurchaseEvent is turned back into the client's PurchaseData form via
                    // PurchaseMapper.toPurchaseData before consuming.
                    billing.consumeAsync(PurchaseMapper.toPurchaseData(purchase), consumeListener);
                } catch (BillingClient.AsyncOperationException ex)
                {
                    logError("Error consuming item. Another async operation in progress.");
                } catch (Exception e)
                {
                    logError("Unknown error consuming purchase. " + e.getMessage());
                }

            }
        });
    }

    /**
     * Shared by every inventory query. On success it rebuilds pendingPurchases from the SKU
     * details, reports each owned purchase and removes it from the list, then offers what remains.
     */
    private BillingClient.InventoryListener inventoryListener = new BillingClient.InventoryListener() {
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory )
        {
            // Have we been disposed of in the meantime? If so, quit.
            if (billing == null)
            {
                return;
            }

            // Is it a failure?
            if (result.isFailure())
            {
                logError("Failed to query inventory: " + result);
                return;
            } else
            {
                // Old products are freed even when no listener is set, so the list then stays
                // empty until a query finds a listener.
                applyInventory();

                // Update the UI
                if (listener != null)
                {
                    for (InventoryDetails sku : inventory.getSkuDetails())
                        pendingPurchases.add(PurchaseMapper.itemFromDetails(sku));

                    // For example, if "remove.ads.v1" is owned, the listener gets an onPurchase
                    // for it and its Product is dropped, so only the other six can reach
                    // onProductsLoaded.
                    for (PurchaseInfo purchase : inventory.getPurchases())
                    {
                        listener.onPurchase(PurchaseMapper.summaryFromPurchase(purchase));

                        // Remove from the pending collection
                        removeSku(purchase.getSku());
                    }

                    // Skipped when every detailed SKU is already owned or no details came back, so
                    // the listener is not called with an empty list.
                    if (pendingPurchases.size > 0)
                        listener.onProductsLoaded(pendingPurchases);
                }
            }
        }
    };

    /**
     * A successful purchase is reported to the listener; a failed one is only logged.
     */
    private BillingClient.PurchaseListener purchaseListener = new BillingClient.PurchaseListener() {
        public void onPurchaseFinished(BillingResult result, PurchaseInfo purchase )
        {
            // if we were disposed of in the meantime, quit.
            if (billing == null)
            {
                return;
            }

            if (result.isFailure())
            {
                logError("Error purchasing: " + result);
                return;
            } else
            {
                if (listener != null)
                    listener.onPurchase(PurchaseMapper.summaryFromPurchase(purchase));
            }
        }
    };

    /**
     * Only successful consumptions reach the listener; failures are neither logged nor reported.
     */
    private BillingClient.ConsumeListener consumeListener = new BillingClient.ConsumeListener() {
        @Override
        public void onConsumeFinished(PurchaseData purchase, BillingResult result )
        {
            // If we've been disposed of in the meantime, quit.
            if (billing == null)
            {
                return;
            }

            if (result.isSuccess() && listener != null)
                listener.onPurchaseConsumed(PurchaseMapper.summaryFromData(purchase));
        }
    };

    /**
     * Logs through the UI thread's queue, so an error message is printed after any runnables
     * already queued there.
     */
    private void logError(final String error )
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Log.e("Fusion", "**** Fusion Error: " + error);
            }
        });
    }

    /**
     * Returns every Product to its pool before clearing, so the list never holds instances from an
     * earlier query; the count is read once because nothing is removed during the loop.
     */
    private void applyInventory()
    {
        // Run through our collection and free up any elements
        final int count = pendingPurchases.size;
        for (int i = 0; i < count; i++)
            Product.free(pendingPurchases.get(i));

        pendingPurchases.clear();
    }

    /**
     * Removes every entry with a matching productId, not just the first; the iterator lets entries
     * be removed during the walk without skipping the next element.
     */
    private void removeSku(String sku )
    {
        Iterator<Product> iterator = pendingPurchases.iterator();

        while (iterator.hasNext())
        {
            if (iterator.next().productId.equals(sku))
                iterator.remove();
        }
    }
}
