/*
 * Wraps one SKU's details JSON. The constructor parses it once and throws on malformed text, while
 * every getter uses the opt methods, so a missing field reads as an empty string or 0 instead of
 * throwing.
 */
package com.valnonix.triangles.connectivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's details of one SKU. The billing service sends no coin count or icon name, so those
 * are read only when present.
 */
public class InventoryDetails 
{
	private final JSONObject json;

	InventoryDetails(String details) throws JSONException
	{
		json = new JSONObject(details);
	}

	public String getSku()
	{
		return json.optString("productId");
	}

	public String getType()
	{
		return json.optString("type");
	}

	public String getPrice()
	{
		return json.optString("price");
	}

	public long getCoins()
	{
		return json.optLong("coins");
	}

	public String getDescription()
	{
		return json.optString("description");
	}

	public String getName()
	{
		return json.optString("title");
	}

	public String getIconName()
	{
		return json.optString("iconName");
	}
}
