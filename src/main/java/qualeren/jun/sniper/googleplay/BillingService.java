package qualeren.jun.sniper.googleplay;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.MarketBillingService;

import qualeren.jun.sniper.googleplay.Consts.PurchaseState;
import qualeren.jun.sniper.googleplay.Consts.ResponseCode;

/**
 * Sends billing requests to the store and hands its answers to ResponseHandler.
 */
public class BillingService {
	private Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	/** A request to the store with its answer. */
	abstract class BillingRequest {
		Bundle makeRequestBundle(String method) {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method);
			return request;
		}

		/** Returns false when the store can't be reached. */
		boolean run() {
			Bundle response;
			try {
				response = MarketBillingService.sendBillingRequest(mContext, makeRequest());
			} catch (RuntimeException e) {
				return false;
			}
			if (response == null)
				return false;
			onResponse(response);
			return true;
		}

		abstract Bundle makeRequest();

		abstract void onResponse(Bundle response);
	}

	class CheckBillingSupported extends BillingRequest {
		Bundle makeRequest() {
			return makeRequestBundle("CHECK_BILLING_SUPPORTED");
		}

		void onResponse(Bundle response) {
			ResponseCode responseCode = ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
			ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		Bundle makeRequest() {
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			return request;
		}

		void onResponse(Bundle response) {
			ResponseCode responseCode = ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE));
			ResponseHandler.responseCodeReceived(this, responseCode);
			if (response.containsKey(Consts.BILLING_RESPONSE_PURCHASE_STATE)) {
				PurchaseState purchaseState = PurchaseState.valueOf(response.getInt(Consts.BILLING_RESPONSE_PURCHASE_STATE));
				ResponseHandler.purchaseResponse(purchaseState, mProductId, 1, System.currentTimeMillis(), mDeveloperPayload);
			}
		}
	}

	/** Restoring earlier purchases: not requested by the game. */
	public class RestoreTransactions {
	}

	/** Returns false when the store can't be reached; its answer goes to onBillingSupported. */
	public boolean checkBillingSupported() {
		return new CheckBillingSupported().run();
	}

	/** Returns false when the request can't be sent. */
	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).run();
	}
}
