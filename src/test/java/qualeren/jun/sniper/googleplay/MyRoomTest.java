/*
 * Opens the My Room screen and checks two things: equipping owned items, including paging the
 * rifle list, and spending stat points, which only change the saved levels after Yes.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;

public class MyRoomTest extends GameTest {
	/**
	 * (100,163) is the My Room side button.
	 */
	MenuLayer openMyRoom() {
		MenuLayer menu = openMenu();
		touch(100, 163);
		idle(100);
		return menu;
	}

	@Test
	public void tappingAnOwnedItemEquipsIt() {
		launch();
		// Rifles 1 to 8 plus the starting rifle 0 make nine owned rifles.
		for (int i = 1; i <= 8; i++)
			UserInfo.addRifle(i);
		UserInfo.addGunBarrel(2);
		enterMenu();
		touch(100, 163);
		idle(100);
		MenuLayer.CMyRoom.CMenu_Equip equip = ((MenuLayer) runningLayer()).m_myroom.equipMenu;

		// (412,191) selects the gun-barrel panel, and (362,86) equips the selected barrel.
		touch(412, 191);
		assertSame(equip.gunbarrelInfo, equip.SelInfo);
		touch(362, 86);
		assertEquals(2, UserInfo.nEquipedGunBarrel);
		idle(100);
		// the barrel's bullet speed, 110%, is the last bonus drawn
		assertEquals("10", equip.lblaInfoGr.getString());

		touch(411, 280);
		assertSame(equip.rifleInfo, equip.SelInfo);
		// A 200-pixel swipe to the left pages the rifle list to a scroll of -240.
		drag(500, 60, 300, 60);
		idle(1000);
		assertEquals(-240, equip.rifleInfo.fScrollX, 0);
		// nine rifles make two pages: a further swipe stays on the last one
		drag(500, 60, 300, 60);
		idle(1000);
		assertEquals(-240, equip.rifleInfo.fTargetX, 0);
		// (314,86) picks rifle 5 from the second page, and its large icon moves to x 411.
		touch(314, 86);
		assertEquals(5, UserInfo.nEquipedRifle);
		idle(100);
		assertEquals(411, equip.listLargeRifleIcons.get(5).getPosition().x, 0);
	}

	@Test
	public void spendingStatPointsRaisesLevelsAfterYes() {
		launch();
		// The player starts with three stat points and focus level 8. The touches at x 754 and 549
		// on rows 293, 252 and 211 leave one point in each of status 0, 1 and 2.
		UserInfo.nStatPoint = 3;
		UserInfo.nFocusLV = 8;
		enterMenu();
		touch(100, 163);
		touch(651, 366);
		idle(100);
		MenuLayer.CMyRoom.CMenu_Status status = ((MenuLayer) runningLayer()).m_myroom.statusMenu;
		touch(754, 293);
		touch(754, 293);
		touch(549, 293);
		touch(754, 252);
		touch(754, 252);
		assertEquals(1, status.m_nStatPoint);
		assertEquals(1, status.status[0].m_nPoint);
		assertEquals(1, status.status[1].m_nPoint);
		touch(754, 211);
		touch(754, 211);
		assertEquals(0, status.m_nStatPoint);
		assertEquals(1, status.status[2].m_nPoint);

		// (700,83) asks to confirm. Only Yes copies the points into the levels, raising each by
		// one: delay 0 to 1, focus 8 to 9 and relex 0 to 1, with no points left.
		touch(700, 83);
		idle(20);
		assertEquals(activity.getString(R.string.status_up), dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, UserInfo.nDelayLV);
		assertEquals(9, UserInfo.nFocusLV);
		assertEquals(1, UserInfo.nRelexLV);
		assertEquals(0, UserInfo.nStatPoint);
		// Loading after zeroing nDelayLV proves that Yes also saved the file.
		UserInfo.nDelayLV = 0;
		assertTrue(UserInfo.FileLoad());
		assertEquals(1, UserInfo.nDelayLV);
	}
}
