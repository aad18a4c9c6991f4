/*
 * Wraps PlayBillingService for the game's purchases. startSetup must succeed first, because
 * checkSetup throws while no service is held, and dispose drops the service again.
 * queryInventoryAsync and consumeAsync each run on a new thread. launchPurchaseFlow buys at once
 * and feeds the outcome back through handleActivityResult as if it came from the purchase screen.
 * All listeners are called through the main-looper handler. The asyncOperation field, changed only
 * by startAsync and endAsync, lets one of these operations run at a time. Every purchase passes
 * verifiedPurchase before it is reported.
 */
package com.valnonix.triangles.connectivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * The game's in-app billing client. It talks to the Play billing service, runs one asynchronous
 * operation at a time and reports results on the UI thread. Every purchase must carry a
 * signature that verifies against the app's public key; one that doesn't is refused.
 */
public class BillingClient 
{
	public interface SetupListener {
		void onSetupFinished(BillingResult result);
	}

	public interface InventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface PurchaseListener {
		void onPurchaseFinished(BillingResult result, PurchaseInfo purchase);
	}

	public interface ConsumeListener {
		void onConsumeFinished(PurchaseData purchase, BillingResult result);
	}

	/**
	 * Thrown when an operation is started while another one is still running.
	 */
	public static class AsyncOperationException extends Exception {
		public AsyncOperationException(String message) {
			super(message);
		}
	}

	private static final String TAG = "BillingClient";
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String ITEM_TYPE_SUBS = "subs";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private final Activity activity;
	private final String publicKey;
	/**
	 * Posts every listener call to the main looper, whichever thread finished the work.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set only after setup finds billing supported; it is null before that and after dispose.
	 */
	private PlayBillingService service;
	private boolean debugLogging;
	/**
	 * Name of the running operation, or null when idle; it is changed only in the synchronized
	 * startAsync and endAsync.
	 */
	private String asyncOperation;

	/**
	 * These three fields hold the state of the one purchase in flight, which handleActivityResult
	 * reads back; a non-null purchaseListener marks a purchase as pending.
	 */
	private int purchaseRequestCode;
	private String purchaseItemType;
	private PurchaseListener purchaseListener;

	public BillingClient(Activity activity, String publicKey)
	{
		this.activity = activity;
		this.publicKey = publicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		debugLogging = enable;
	}

	/**
	 * Connects to the billing service; the listener learns on the UI thread whether in-app
	 * billing is available.
	 */
	public void startSetup(final SetupListener listener)
	{
		// The support check runs synchronously on the caller's thread; only the listener call is
		// deferred.
		PlayBillingService connected = PlayBillingService.get();
		int response = connected.isBillingSupported(activity.getPackageName(), ITEM_TYPE_INAPP);
		final BillingResult result = response == BillingResult.OK
				? new BillingResult(BillingResult.OK, "Setup successful.")
				: new BillingResult(response, "In-app billing is not available.");

		// A failed check leaves service null, so later operations throw IllegalStateException from
		// checkSetup.
		if (result.isSuccess())
			service = connected;

		handler.post(new Runnable() {
			public void run() {
				listener.onSetupFinished(result);
			}
		});
	}

	/**
	 * Releases the service. Results of operations already running are still delivered.
	 */
	public void dispose()
	{
		logDebug("Disposing.");
		// Threads already running keep the service reference checkSetup gave them, so they still
		// finish and report; only new operations fail.
		service = null;
	}

	/**
	 * Queries owned purchases and, if querySkuDetails is set, the details of the given SKUs, on a
	 * background thread.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			final List<String> moreSubsSkus, final InventoryListener listener) throws AsyncOperationException
	{
		// checkSetup runs before startAsync, so a client that isn't set up throws without marking
		// an operation as running.
		final PlayBillingService service = checkSetup();
		startAsync("refresh inventory");

		new Thread(new Runnable() {
			public void run() {
				Inventory inventory = new Inventory();
				BillingResult result = new BillingResult(BillingResult.OK, "Inventory refreshed.");

				try {
					// SKU details are requested only when querySkuDetails is set; a null list
					// makes queryType stop after the purchases.
					queryType(service, inventory, ITEM_TYPE_INAPP, querySkuDetails ? moreItemSkus : null);
					queryType(service, inventory, ITEM_TYPE_SUBS, querySkuDetails ? moreSubsSkus : null);
				} catch (ConnectivityException ex) {
					// A bad details entry fails the whole query: the listener gets the error and a
					// null inventory, and purchases already gathered are dropped.
					result = ex.getError();
					inventory = null;
				}

				// The operation ends before the listener is posted, so the listener may start the
				// next operation at once.
				endAsync();
				final BillingResult done = result;
				final Inventory found = inventory;
				handler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(done, found);
					}
				});
			}
		}, "billing-inventory").start();
	}

	/**
	 * Asks the service to buy sku. The service's purchase screen answers with an activity result
	 * for requestCode, which reaches handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, final int requestCode, PurchaseListener listener,
			String extraData) throws AsyncOperationException
	{
		PlayBillingService service = checkSetup();
		startAsync("launchPurchaseFlow");

		purchaseRequestCode = requestCode;
		purchaseItemType = ITEM_TYPE_INAPP;
		purchaseListener = listener;

		// buy answers synchronously, and a null receipt is treated as the user cancelling.
		PlayBillingService.Receipt receipt = service.buy(act.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
		final Intent data = new Intent();
		// For example, a null receipt gives RESPONSE_CODE USER_CANCELED and RESULT_CANCELED, which
		// handleActivityResult reports as USER_CANCELED with no purchase.
		data.putExtra(RESPONSE_CODE, receipt == null ? BillingResult.USER_CANCELED : BillingResult.OK);
		if (receipt != null)
		{
			data.putExtra(PURCHASE_DATA, receipt.data);
			data.putExtra(DATA_SIGNATURE, receipt.signature);
		}
		final int resultCode = receipt == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;

		// The outcome arrives later on the main looper, like a real activity result. Whichever
		// result for this code arrives first is handled, and because the listener is cleared then,
		// a second one returns false.
		handler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	/**
	 * Returns true if the result belonged to the purchase in progress; its listener is then told
	 * the outcome.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A different code, or no pending purchase, is left to the caller to pass on.
		if (requestCode != purchaseRequestCode || purchaseListener == null)
			return false;

		// The listener is cleared and the operation ended before reporting, so a repeated result
		// is refused and the listener may start a new operation.
		PurchaseListener listener = purchaseListener;
		purchaseListener = null;
		endAsync();

		BillingResult result;
		PurchaseInfo purchase = null;
		// A missing RESPONSE_CODE counts as OK. A non-OK activity result with response OK becomes
		// USER_CANCELED: RESULT_CANCELED with code 0 reports response 1.
		int response = data == null ? BillingResult.BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BillingResult.OK);

		if (data == null)
			result = new BillingResult(BillingResult.BAD_RESPONSE, "No data in the purchase result.");
		else if (resultCode != Activity.RESULT_OK || response != BillingResult.OK)
			result = new BillingResult(response == BillingResult.OK ? BillingResult.USER_CANCELED : response,
					"Purchase not completed.");
		else
		{
			String purchaseData = data.getStringExtra(PURCHASE_DATA);
			try {
				// On a failed check or unreadable data, the listener gets that error code and a
				// null purchase.
				purchase = verifiedPurchase(purchaseItemType, purchaseData, data.getStringExtra(DATA_SIGNATURE));
				result = new BillingResult(BillingResult.OK, "Purchase successful.");
			} catch (ConnectivityException ex) {
				result = ex.getError();
			}
		}

		logDebug("Purchase finished: " + result);
		listener.onPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Consumes an owned in-app item on a background thread.
	 */
	public void consumeAsync(final PurchaseData purchase, final ConsumeListener listener) throws AsyncOperationException
	{
		final PlayBillingService service = checkSetup();
		startAsync("consume");

		new Thread(new Runnable() {
			public void run() {
				BillingResult result;
				// Only inapp items can be consumed; any other type fails with BAD_RESPONSE without
				// calling the service.
				if (!ITEM_TYPE_INAPP.equals(purchase.getItemType()))
					result = new BillingResult(BillingResult.BAD_RESPONSE, "Items of type " + purchase.getItemType() + " can't be consumed.");
				else {
					// The service's response code is passed on unchanged as the result code.
					int response = service.consumePurchase(purchase.getReceipt());
					result = new BillingResult(response, response == BillingResult.OK ? "Consumed " + purchase.getSku() + "."
							: "Error consuming " + purchase.getSku() + ".");
				}

				endAsync();
				final BillingResult done = result;
				handler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, done);
					}
				});
			}
		}, "billing-consume").start();
	}

	private void queryType(PlayBillingService service, Inventory inventory, String itemType, List<String> skus)
			throws ConnectivityException
	{
		// Owned purchases are gathered whether or not details were requested.
		for (PlayBillingService.Receipt receipt : service.getPurchases(itemType))
		{
			try {
				inventory.addPurchase(verifiedPurchase(itemType, receipt.data, receipt.signature));
			} catch (ConnectivityException ex) {
				// A purchase that fails the check is left out; the rest of the inventory stands.
				Log.w(TAG, ex.getMessage());
			}
		}

		// A null or empty SKU list skips the details call.
		if (skus == null || skus.isEmpty())
			return;

		for (String details : service.getSkuDetails(itemType, skus))
		{
			try {
				// The JSON is parsed here, so a malformed entry fails the query now rather than
				// when a getter is read later.
				inventory.addSkuDetails(new InventoryDetails(details));
			} catch (Exception ex) {
				throw new ConnectivityException(BillingResult.BAD_RESPONSE, "Bad SKU details: " + details, ex);
			}
		}
	}

	private PurchaseInfo verifiedPurchase(String itemType, String purchaseData, String signature)
			throws ConnectivityException
	{
		// Null data or a signature that doesn't verify gives VERIFICATION_FAILED; data that
		// verifies but lacks productId or purchaseToken gives BAD_RESPONSE.
		if (purchaseData == null || !verify(purchaseData, signature))
			throw new ConnectivityException(BillingResult.VERIFICATION_FAILED,
					"Signature verification failed for purchase " + purchaseData);

		try {
			return new PurchaseInfo(itemType, purchaseData);
		} catch (Exception ex) {
			throw new ConnectivityException(BillingResult.BAD_RESPONSE, "Bad purchase data: " + purchaseData, ex);
		}
	}

	/**
	 * Checks the signature (SHA1withRSA) of the purchase data against the app's public key
	 * (Base64 X.509). Anything that can't be checked fails.
	 */
	private boolean verify(String purchaseData, String signature)
	{
		// An absent or empty signature fails before any key is decoded.
		if (signature == null || signature.isEmpty())
			return false;

		try {
			// The key is decoded again on each check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			check.update(purchaseData.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception ex) {
			Log.w(TAG, "Signature check failed: " + ex);
			return false;
		}
	}

	private PlayBillingService checkSetup()
	{
		// The field is read once into a local, so a dispose during the operation doesn't change
		// the service the operation uses.
		PlayBillingService connected = service;
		if (connected == null)
			throw new IllegalStateException("Billing client is not set up.");
		return connected;
	}

	private synchronized void startAsync(String operation) throws AsyncOperationException
	{
		// A second operation while one runs throws; for example, consumeAsync during a query names
		// both operations in the message.
		if (asyncOperation != null)
			throw new AsyncOperationException("Can't start " + operation + " because " + asyncOperation + " is in progress.");
		asyncOperation = operation;
		logDebug("Starting " + operation + ".");
	}

	private synchronized void endAsync()
	{
		// Worker threads and the main thread both call this, which is why it shares the lock with
		// startAsync.
		logDebug("Ending " + asyncOperation + ".");
		asyncOperation = null;
	}

	private void logDebug(String message)
	{
		if (debugLogging)
			Log.d(TAG, message);
	}
}
