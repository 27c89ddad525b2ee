/*
 * Subclasses receive the store's answers through four callbacks. The package-private post methods
 * wrap each call in a Runnable on the Handler given to the constructor, so a callback runs on the
 * thread that owns that Handler's looper, not on the thread that got the answer. ResponseHandler
 * is what calls the post methods.
 */
package qualeren.jun.sniper.googleplay;

import android.app.Activity;
import android.os.Handler;

import qualeren.jun.sniper.googleplay.BillingService.RequestPurchase;
import qualeren.jun.sniper.googleplay.BillingService.RestoreTransactions;
import qualeren.jun.sniper.googleplay.Consts.PurchaseState;
import qualeren.jun.sniper.googleplay.Consts.ResponseCode;

/**
 * Receives the store's answers; ResponseHandler hands them over and they run on the UI thread
 * through the Handler.
 */
public abstract class PurchaseObserver {
	protected final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	/**
	 * Handler.post only queues the call, so onBillingSupported runs later, after the caller has
	 * returned, once the looper reaches it.
	 */
	void postBillingSupported(final boolean supported) {
		mHandler.post(() -> onBillingSupported(supported));
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId, final int quantity,
			final long purchaseTime, final String developerPayload) {
		mHandler.post(() -> onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload));
	}

	/**
	 * BillingService calls this before postPurchaseStateChange for the same answer, so the two
	 * queued calls run in that order.
	 */
	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode responseCode) {
		mHandler.post(() -> onRequestPurchaseResponse(request, responseCode));
	}

}
