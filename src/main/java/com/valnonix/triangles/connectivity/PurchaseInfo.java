package com.valnonix.triangles.connectivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A verified purchase record from the billing service. The receipt is its purchase token.
 */
public class PurchaseInfo 
{
	private final String itemType;
	private final String sku;
	private final String receipt;

	PurchaseInfo(String itemType, String purchaseData) throws JSONException
	{
		JSONObject json = new JSONObject(purchaseData);
		this.itemType = itemType;
		this.sku = json.getString("productId");
		this.receipt = json.getString("purchaseToken");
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
