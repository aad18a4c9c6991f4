/*
 * Converts between the billing-connectivity types and the store types used by the rest of the
 * game. Each of the three inbound mappers takes a pooled object via obtain(), fills it and hands
 * ownership to the caller. The billing type is InApp for "inapp" and Subscription for anything
 * else. The product type and amount or sort order are derived from the product ID by StoreManager.
 * toPurchaseData goes the other way, turning a PurchaseEvent into a new PurchaseData whose type
 * string is "inapp" or "subs".
 */
package com.valnonix.triangles;

import com.valnonix.triangles.connectivity.InventoryDetails;
import com.valnonix.triangles.connectivity.PurchaseData;
import com.valnonix.triangles.connectivity.PurchaseInfo;
import com.valnonix.triangles.store.BillingType;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.PurchaseEvent;
import com.valnonix.triangles.store.StoreManager;

public abstract class PurchaseMapper
{
    public static Product itemFromDetails(InventoryDetails item )
    {
        Product value = Product.obtain();

        value.productId = item.getSku();
        // equals is called on the literal, so a null type maps to Subscription instead of
        // throwing.
        value.billingType = ("inapp".equals(item.getType()))
                ? BillingType.InApp : BillingType.Subscription;
        value.price = item.getPrice();
        value.coins = item.getCoins();
        value.description = item.getDescription();
        value.name = item.getName();
        value.iconName = item.getIconName();
        value.type = StoreManager.typeOfSku(value.productId);
        // sortOrder comes from the same parseAmount call that supplies PurchaseEvent.amount, so
        // products are ordered by the value encoded in their ID.
        value.sortOrder = StoreManager.parseAmount(value.productId);

        return value;
    }

    public static PurchaseEvent summaryFromPurchase(PurchaseInfo purchase )
    {
        PurchaseEvent value = PurchaseEvent.obtain();

        value.productId = purchase.getSku();
        value.billingType = (purchase.getItemType() == "inapp")
                ? BillingType.InApp : BillingType.Subscription;
        value.receipt = purchase.getReceipt();
        value.productType = StoreManager.typeOfSku(value.productId);
        value.amount = StoreManager.parseAmount(value.productId);

        return value;
    }

    public static PurchaseEvent summaryFromData(PurchaseData data )
    {
        PurchaseEvent value = PurchaseEvent.obtain();

        value.productId = data.getSku();
        value.billingType = (data.getItemType() == "inapp")
                ? BillingType.InApp : BillingType.Subscription;
        value.receipt = data.getReceipt();
        value.productType = StoreManager.typeOfSku(value.productId);
        value.amount = StoreManager.parseAmount(value.productId);

        return value;
    }

    /**
     * Used by BillingHelper.consumePurchase; only the type, product ID and receipt carry over.
     */
    public static PurchaseData toPurchaseData(PurchaseEvent purchase )
    {
        return new PurchaseData(
                purchase.billingType == BillingType.InApp ? "inapp" : "subs",
                purchase.productId, purchase.receipt);
    }
}
