/*
 * Opens the item shop's malls and checks buying in each. A point card goes through billing, where
 * the service shown answers every purchase as user canceled. Item and bullet cards spend points
 * and spin a card before the complete dialog. The test also covers the not-enough-points and
 * sold-out answers.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Handler;

import org.junit.Test;

import qualeren.jun.sniper.googleplay.BillingService.RequestPurchase;
import qualeren.jun.sniper.googleplay.BillingService.RestoreTransactions;
import qualeren.jun.sniper.googleplay.Consts.PurchaseState;
import qualeren.jun.sniper.googleplay.Consts.ResponseCode;

public class ShopTest extends GameTest {
	/** Records what the store answers. */
	class RecordingObserver extends PurchaseObserver {
		String productId;
		ResponseCode responseCode;
		PurchaseState purchaseState;

		/**
		 * The Handler is made on the test thread and given to PurchaseObserver together with the
		 * activity.
		 */
		RecordingObserver() {
			super(activity, new Handler());
		}

		public void onBillingSupported(boolean supported) {
		}

		public void onPurchaseStateChange(PurchaseState state, String itemId, int quantity, long time, String payload) {
			purchaseState = state;
		}

		public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode code) {
			productId = request.mProductId;
			responseCode = code;
		}

		public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode code) {
		}
	}

	/**
	 * (100,216) opens the item shop, and tabX picks the mall tab at y 366: 362 for points, 528 for
	 * item cards and 694 for bullets.
	 */
	MenuLayer openShop(float tabX) {
		MenuLayer menu = openMenu();
		touch(100, 216);
		touch(tabX, 366);
		idle(100);
		return menu;
	}

	@Test
	public void pointCardAskedTwiceRequestsThatProductWhichStaysUnpaid() {
		MenuLayer menu = openShop(362);
		// The first touch selects the card and the second asks to buy it.
		touch(525, 200);
		touch(525, 200);
		idle(20);
		// nSelectBuyCash 1 is the 7000-point card.
		assertEquals(1, UserInfo.nSelectBuyCash);
		assertEquals("Buy 7000" + activity.getString(R.string.pointbuy_confirm), dialogMessage());
		RecordingObserver observer = new RecordingObserver();
		// The observer is registered before Yes, so it records the request and the answer.
		ResponseHandler.register(observer);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		idle(20);
		// The request names onepoint_7000 and comes back user canceled with a canceled state, so
		// no points arrive.
		assertEquals("onepoint_7000", observer.productId);
		assertEquals(ResponseCode.RESULT_USER_CANCELED, observer.responseCode);
		assertEquals(PurchaseState.CANCELED, observer.purchaseState);
		assertEquals(0, UserInfo.nOneKillPoint);

		MenuLayer.CItemShop.CMall mall = menu.m_itemshopSelect.pointMall;
		// Dragging right returns to the first card set and dragging left moves to the second. A
		// drag near the top edge at y 40 also switches sets.
		drag(400, 200, 600, 200);
		idle(500);
		assertSame(mall.listCardSet.getFirst(), mall.activeCardSet);
		drag(600, 200, 400, 200);
		idle(500);
		assertSame(mall.listCardSet.get(1), mall.activeCardSet);
		drag(400, 40, 600, 40);
		idle(500);
		assertSame(mall.listCardSet.getFirst(), mall.activeCardSet);
	}

	@Test
	public void purchasedNoticeCreditsItsPointsOnly() {
		launch();
		// Only the PURCHASED notice for a known product adds points. The canceled one and the
		// unknown onepoint_99 add nothing, so the total is 7000.
		ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, "onepoint_7000", 1, 0, null);
		ResponseHandler.purchaseResponse(PurchaseState.CANCELED, "onepoint_60000", 1, 0, null);
		ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, "onepoint_99", 1, 0, null);
		idle(20);
		assertEquals(7000, UserInfo.nOneKillPoint);
	}

	@Test
	public void cardMallSellsAnUnownedItemForItsPrice() {
		MenuLayer menu = openShop(528);
		// With 0 points the item-card mall answers that there are not enough points.
		touch(398, 200);
		touch(398, 200);
		idle(20);
		assertEquals(activity.getString(R.string.notenough_op), dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);

		// 3000 points are enough to buy. No clears the selected item and buys nothing.
		UserInfo.nOneKillPoint = 3000;
		touch(398, 200);
		idle(20);
		assertEquals(activity.getString(R.string.item_buy), dialogMessage());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(menu.m_itemshopSelect.m_BuyItem);
		assertEquals(1, UserInfo.listHaveRifles.size());

		touch(398, 200);
		idle(20);
		// Yes spends 2500, which leaves 500, adds one rifle and starts the spinning card. The load
		// after zeroing shows the purchase was saved.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(500, UserInfo.nOneKillPoint);
		assertEquals(2, UserInfo.listHaveRifles.size());
		assertTrue(menu.m_itemshopSelect.spinCard.bActived);
		UserInfo.nOneKillPoint = 0;
		assertTrue(UserInfo.FileLoad());
		assertEquals(500, UserInfo.nOneKillPoint);
		// The spin ends within 6.5 seconds, and then the complete dialog shows.
		idle(6500);
		assertFalse(menu.m_itemshopSelect.spinCard.bActived);
		assertEquals(activity.getString(R.string.item_buy_complete), dialogMessage());
	}

	@Test
	public void cardMallSaysSoldOutWhenEveryItemIsOwned() {
		launch();
		// With rifles 1 to 5 plus rifle 0 owned, the mall answers sold out and keeps the 3000
		// points.
		for (int i = 1; i <= 5; i++)
			UserInfo.addRifle(i);
		UserInfo.nOneKillPoint = 3000;
		enterMenu();
		touch(100, 216);
		touch(528, 366);
		idle(100);
		touch(398, 200);
		touch(398, 200);
		idle(20);
		assertEquals(activity.getString(R.string.soldout_fullmetal), dialogMessage());
		assertEquals(3000, UserInfo.nOneKillPoint);
	}

	@Test
	public void bulletMallAddsFiveToTenBullets() {
		MenuLayer menu = openShop(694);
		UserInfo.nOneKillPoint = 1000;
		touch(525, 200);
		touch(525, 200);
		idle(20);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// A bullet card costs 100, taking 1000 to 900, and adds between 5 and 10 of bullet 1.
		int nBullets = UserInfo.listHaveBullets.get(1).nQuntity;
		assertTrue(nBullets >= 5 && nBullets <= 10);
		assertEquals(900, UserInfo.nOneKillPoint);
		assertTrue(menu.m_itemshopSelect.spinCard.bActived);
		idle(6500);
		assertEquals(activity.getString(R.string.item_buy_complete), dialogMessage());
	}
}
