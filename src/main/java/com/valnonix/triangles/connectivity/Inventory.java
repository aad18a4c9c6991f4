/*
 * Collects what one inventory query found. Only classes in the connectivity package can add to it,
 * and callers read the lists back in the order the entries were added.
 */
package com.valnonix.triangles.connectivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an inventory query: SKU details and owned purchases.
 */
public class Inventory 
{
	private final List<InventoryDetails> skuDetails = new ArrayList<InventoryDetails>();
	private final List<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();

	void addSkuDetails(InventoryDetails details)
	{
		skuDetails.add(details);
	}

	void addPurchase(PurchaseInfo purchase)
	{
		purchases.add(purchase);
	}

	public Iterable<InventoryDetails> getSkuDetails()
	{
		return skuDetails;
	}

	public Iterable<PurchaseInfo> getPurchases()
	{
		return purchases;
	}
}
