/*
 * Sends one empty message to each of the activity's dialog handlers and checks the dialog that
 * each one shows. This covers the handlers that read UserInfo fields and the loading dialog's show
 * and hide pair.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Handler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MessageHandlerTest extends GameTest {
	/**
	 * obtainMessage gives a message with no what or data, so every handler is reached with the
	 * same empty message. The short idle lets the main looper run it.
	 */
	void send(Handler handler) {
		handler.sendMessage(handler.obtainMessage());
		idle(20);
	}

	@Test
	public void eachHandlerShowsItsDialog() {
		launch();
		Object[][] cases = {
				{ activity.m_NotEnoughOPHandler, R.string.notenough_op },
				{ activity.m_CommingSoonHandler, R.string.comming_soon },
				{ activity.m_ItemBuyHandler, R.string.item_buy },
				{ activity.m_ItemBuyCompleteHandler, R.string.item_buy_complete },
				{ activity.m_StatusUpHandler, R.string.status_up },
				{ activity.m_RequestReviewHandler, R.string.request_review },
		};
		for (Object[] c : cases) {
			send((Handler) c[0]);
			assertEquals(activity.getString((Integer) c[1]), dialogMessage());
			// Each dialog is dismissed before the next handler runs.
			latestDialog().dismiss();
		}

		// nSoldOutIndex 4 selects the gun-barrel sold-out text.
		UserInfo.nSoldOutIndex = 4;
		send(activity.m_SoldOutHandler);
		assertEquals(activity.getString(R.string.soldout_gunbarrel), dialogMessage());

		// nSelectBuyCash 5 puts the 60000-point card into the English confirm text.
		UserInfo.nSelectBuyCash = 5;
		send(activity.m_PointBuyConfirmHandler);
		assertEquals("Buy 60000" + activity.getString(R.string.pointbuy_confirm), dialogMessage());

		// The loading handler shows a ProgressDialog, and the complete handler hides that same
		// dialog.
		send(activity.m_LoadingStartHandler);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		send(activity.m_LoadingCompliteHandler);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
