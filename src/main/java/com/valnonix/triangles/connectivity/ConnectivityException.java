/*
 * Wraps a BillingResult in a checked exception. Every constructor ends in the (BillingResult,
 * Exception) one, so the exception message always comes from the result and the nested cause may
 * be null.
 */
package com.valnonix.triangles.connectivity;

/**
 * A connectivity exception
 */
public class ConnectivityException 
extends Exception 
{
	BillingResult error;	

	public ConnectivityException(BillingResult error)
	{
		this(error, null);
	}

	public ConnectivityException(int responseCode, String message)
	{
		this(new BillingResult(responseCode, message));
	}
	
	public ConnectivityException(BillingResult error, Exception nested)
	{
		// A null error throws NullPointerException here, before the field is set.
		super(error.getMessage(), nested);
		this.error = error;
	}
	
	public ConnectivityException(int responseCode, String message, Exception nested)
	{
		this(new BillingResult(responseCode, message), nested);
	}

	public BillingResult getError()
	{
		return error;
	}
}
