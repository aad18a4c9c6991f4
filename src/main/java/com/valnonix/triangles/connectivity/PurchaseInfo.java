/*
 * Parses the purchase JSON and passes its productId and purchaseToken up as SKU and receipt. Text
 * that isn't JSON, or lacks either field, throws JSONException, which BillingClient reports as
 * BAD_RESPONSE.
 */
package com.valnonix.triangles.connectivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A verified purchase record from the billing service, read from its purchase data (JSON). The
 * receipt is its purchase token.
 */
public class PurchaseInfo extends PurchaseData
{
	PurchaseInfo(String itemType, String purchaseData) throws JSONException
	{
		this(itemType, new JSONObject(purchaseData));
	}

	private PurchaseInfo(String itemType, JSONObject json) throws JSONException
	{
		super(itemType, json.getString("productId"), json.getString("purchaseToken"));
	}
}
