// Stand-in for the app store's billing service, a host that is not rebuilt here (no store service
// can be bound under this host): it is reached directly. Billing is supported, and every
// purchase comes back unpaid, canceled by the user, so no points are ever credited through it.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

public class MarketBillingService {
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int PURCHASE_STATE_CANCELED = 1;

	public static Bundle sendBillingRequest(Context context, Bundle request) {
		Bundle response = new Bundle();
		String method = request.getString("BILLING_REQUEST");
		if ("CHECK_BILLING_SUPPORTED".equals(method)) {
			response.putInt("RESPONSE_CODE", RESULT_OK);
		} else if ("REQUEST_PURCHASE".equals(method) && request.getString("ITEM_ID") != null) {
			response.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
			response.putInt("PURCHASE_STATE", PURCHASE_STATE_CANCELED);
		} else {
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
		}
		return response;
	}
}
