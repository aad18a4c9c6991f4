package com.android.vending.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service, which exists only on a phone with the Play
 * Store. Plain Java, so both launchers get the same answers: the seven SKUs BillingHelper names,
 * with prices; nothing owned; every purchase left unpaid unless a test calls payNextPurchase().
 * Play signs purchase data with the developer's private key; this stand-in holds no such key, so
 * the signatures it hands back are empty.
 */
public class PlayBillingService
{
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** A purchase record: the purchase data (JSON) and its signature. */
    public static class Receipt
    {
        public final String data;
        public final String signature;

        Receipt(String data, String signature)
        {
            this.data = data;
            this.signature = signature;
        }
    }

    private static final String[][] SKUS = {
            { "buy.coins.400.v1", "400 Coins", "$0.99" },
            { "buy.coins.1300.v1", "1300 Coins", "$2.99" },
            { "buy.coins.2200.v1", "2200 Coins", "$4.99" },
            { "buy.coins.5000.v1", "5000 Coins", "$9.99" },
            { "buy.coins.10000.v1", "10000 Coins", "$19.99" },
            { "multiply.coins.2.v1", "Double Coins", "$2.99" },
            { "remove.ads.v1", "Remove Ads", "$1.99" } };

    private static final PlayBillingService INSTANCE = new PlayBillingService();

    private final Map<String, Receipt> owned = new LinkedHashMap<String, Receipt>();
    private boolean available = true;
    private boolean payNext;
    private int orders;

    public static PlayBillingService get()
    {
        return INSTANCE;
    }

    public synchronized int isBillingSupported(String packageName, String type)
    {
        return available ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** Details (JSON) of the requested SKUs this store sells, "inapp" only. */
    public synchronized List<String> getSkuDetails(String type, List<String> skus)
    {
        List<String> details = new ArrayList<String>();
        for (String[] sku : SKUS)
            if ("inapp".equals(type) && skus.contains(sku[0]))
                details.add("{\"productId\":\"" + sku[0] + "\",\"type\":\"inapp\",\"price\":\"" + sku[2]
                        + "\",\"title\":\"" + sku[1] + " (Triangles)\",\"description\":\"" + sku[1] + "\"}");
        return details;
    }

    /** What this account owns of the given type. */
    public synchronized List<Receipt> getPurchases(String type)
    {
        // Any type other than "inapp" gives an empty list here, while Play also reports owned
        // subscriptions under "subs".
        return "inapp".equals(type) ? new ArrayList<Receipt>(owned.values()) : new ArrayList<Receipt>();
    }

    /**
     * The purchase screen's answer: null when it closed unpaid, else the paid receipt, which stays
     * owned until consumed.
     */
    public synchronized Receipt buy(String packageName, String sku, String type, String payload)
    {
        if (!payNext)
            return null;

        payNext = false;
        orders++;
        Receipt receipt = new Receipt("{\"orderId\":\"order." + orders + "\",\"packageName\":\"" + packageName
                + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token."
                + orders + "\"}", "");
        owned.put(sku, receipt);
        return receipt;
    }

    public synchronized int consumePurchase(String purchaseToken)
    {
        for (Map.Entry<String, Receipt> entry : owned.entrySet())
            if (entry.getValue().data.contains("\"purchaseToken\":\"" + purchaseToken + "\""))
            {
                owned.remove(entry.getKey());
                return RESULT_OK;
            }
        return RESULT_ITEM_NOT_OWNED;
    }

    /** Test hook: the next purchase is paid. */
    public synchronized void payNextPurchase()
    {
        payNext = true;
    }

    /** Test hook: billing unavailable (no Play Store). */
    public synchronized void setAvailable(boolean available)
    {
        this.available = available;
    }

    /** Test hook: back to the first state (available, nothing owned, purchases unpaid). */
    public synchronized void reset()
    {
        owned.clear();
        available = true;
        payNext = false;
    }
}
