/*
 * Holds only the values consuming needs. PurchaseInfo fills it from verified purchase JSON, and
 * DesktopPlatform builds one directly for PurchaseMapper.
 */
package com.valnonix.triangles.connectivity;

/**
 * A purchase as the store knows it: item type ("inapp" or "subs"), SKU and receipt (the purchase
 * token, which consuming needs).
 */
public class PurchaseData 
{
	private final String itemType;
	private final String sku;
	private final String receipt;

	public PurchaseData(String itemType, String sku, String receipt)
	{
		this.itemType = itemType;
		this.sku = sku;
		this.receipt = receipt;
	}

	public String getItemType()
	{
		return itemType;
	}

	public String getSku()
	{
		return sku;
	}

	public String getReceipt()
	{
		return receipt;
	}
}
