/*
 * Carries one billing outcome to the listeners in BillingClient. Only code 0 counts as success, so
 * USER_CANCELED (1) is a failure just like the negative client codes.
 */
package com.valnonix.triangles.connectivity;

/**
 * The outcome of a billing operation: a response code (0 is success; negative codes come from
 * this client, positive ones from the billing service) and a message.
 */
public class BillingResult 
{
	public static final int OK = 0;
	public static final int USER_CANCELED = 1;
	public static final int BAD_RESPONSE = -1;
	public static final int VERIFICATION_FAILED = -2;

	private final int responseCode;
	private final String message;

	public BillingResult(int responseCode, String message)
	{
		this.responseCode = responseCode;
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isSuccess()
	{
		return responseCode == OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		// Used in debug logs, for example "BillingResult: Purchase not completed. (response 1)".
		return "BillingResult: " + message + " (response " + responseCode + ")";
	}
}
