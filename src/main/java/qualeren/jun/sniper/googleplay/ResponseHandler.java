/*
 * Keeps one static observer and forwards each answer from BillingService's requests to that
 * observer's post methods. If no observer is registered, the answer is dropped. Registering again
 * replaces the earlier observer.
 */
package qualeren.jun.sniper.googleplay;

import qualeren.jun.sniper.googleplay.BillingService.RequestPurchase;
import qualeren.jun.sniper.googleplay.Consts.PurchaseState;
import qualeren.jun.sniper.googleplay.Consts.ResponseCode;

/**
 * Hands each answer of the store, as BillingService receives it, to the registered observer.
 */
public class ResponseHandler {
	/**
	 * Only register is synchronized; the forwarding methods read this field without taking the
	 * lock.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.postBillingSupported(supported);
	}

	public static void purchaseResponse(PurchaseState purchaseState, String productId, int quantity,
			long purchaseTime, String developerPayload) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, quantity, purchaseTime,
					developerPayload);
	}

	/**
	 * RequestPurchase.onResponse calls this before purchaseResponse, so the observer queues the
	 * response code first and then any purchase state.
	 */
	public static void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
	}

}
