/*
 * Opens the title and then the menu and checks what its touches do: the title tap, the side
 * buttons that switch sub-menus, the sound and vibration toggles, the Wagle login button, the
 * request_review prompt, the exit dialog and the request_review background.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.junit.Test;

import wagle.WagleLoginActivity;

public class MenuTest extends GameTest {
	@Test
	public void titleTouchOpensTheTrainingMenu() {
		launch();
		// Values set before the tap must appear in the menu's labels, so they are read when the
		// menu is built.
		UserInfo.nOneKillPoint = 321;
		UserInfo.nScore = 4567;
		touch(400, 240);
		idle(100);
		MenuLayer menu = (MenuLayer) runningLayer();
		assertEquals("MenuLayer", menu.toString());
		assertSame(menu.m_trainingSelect, menu.m_activeSubMenu);
		assertTrue(menu.m_mp.isPlaying());
		assertEquals("321", menu.lblaOP.getString());
		assertEquals("4567", menu.goldUI.lblaGold.getString());
	}

	@Test
	public void menuButtonsSwitchTheSubMenu() {
		MenuLayer menu = openMenu();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The side buttons sit at x 100: y 266 is missions, 216 the item shop, 163 My Room and 320
		// training, which also restores button 0 as the active one.
		touch(100, 266);
		assertSame(menu.m_missionSelect, menu.m_activeSubMenu);
		assertTrue(shadowOf(menu.sound_pool).wasResourcePlayed(R.raw.menu_button));
		// Each button press plays menu_button and vibrates for 20 ms.
		assertEquals(20, shadowOf(vibrator).getMilliseconds());
		touch(100, 216);
		assertSame(menu.m_itemshopSelect, menu.m_activeSubMenu);
		touch(100, 163);
		assertSame(menu.m_myroom, menu.m_activeSubMenu);
		touch(100, 320);
		assertSame(menu.m_trainingSelect, menu.m_activeSubMenu);
		assertSame(menu.m_sprButtons[0], menu.m_sprActiveButton);
	}

	@Test
	public void togglesSwitchSoundAndVibration() {
		MenuLayer menu = openMenu();
		// (123,41) toggles vibration and (225,41) toggles sound. Turning sound off stops the
		// music, and turning it on again restarts it.
		touch(123, 41);
		assertFalse(CVibratorManager.GetIsVibeOn());
		touch(225, 41);
		assertFalse(UserInfo.bSoundState);
		assertFalse(menu.m_mp.isPlaying());
		touch(225, 41);
		assertTrue(UserInfo.bSoundState);
		assertTrue(menu.m_mp.isPlaying());
		touch(123, 41);
		assertTrue(CVibratorManager.GetIsVibeOn());
	}

	@Test
	public void wagleButtonSavesAndOpensTheLoginThenComesBack() {
		MenuLayer menu = openMenu();
		UserInfo.nOneKillPoint = 77;
		// The Wagle button flips between two frames. After an idle of 100 its frame count is 1
		// minus the earlier value, so 0 becomes 1 and 1 becomes 0.
		int nFrame = menu.sprWagleButton.nFrameCount;
		idle(100);
		assertEquals(1 - nFrame, menu.sprWagleButton.nFrameCount);
		// Touching the button selects its pressed animation, saves progress, starts
		// WagleLoginActivity and clears the sub-menu.
		touch(131, 100);
		assertEquals(1, menu.sprWagleButton.nSelectedAni);
		idle(20);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WagleLoginActivity.class.getName(), started.getComponent().getClassName());
		assertNull(menu.m_activeSubMenu);
		// Zeroing the points and then loading the file proves the touch saved the 77 points.
		UserInfo.nOneKillPoint = 0;
		assertTrue(UserInfo.FileLoad());
		assertEquals(77, UserInfo.nOneKillPoint);
		// After about a second the menu brings the training sub-menu back.
		idle(1100);
		assertSame(menu.m_trainingSelect, menu.m_activeSubMenu);
	}

	@Test
	public void reviewYesSchedulesPointsOnceAndOpensTheMarket() {
		launch();
		// Entering the menu from the title here shows the request_review dialog.
		touch(400, 240);
		idle(100);
		assertEquals(activity.getString(R.string.request_review), dialogMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=qualeren.jun.sniper.googleplay", market.getDataString());
		// Yes opens the store page at once, but the 1000 points arrive only after about two
		// seconds, so they are still 0 right after the click.
		assertEquals(0, UserInfo.nOneKillPoint);
		idle(2200);
		assertEquals(1000, UserInfo.nOneKillPoint);
		// Once bIsRequestReaview is set, building the menu again shows no new dialog. The
		// dismissed one stays the latest and is not showing.
		assertTrue(UserInfo.bIsRequestReaview);
		latestDialog().dismiss();
		MenuLayer.Create();
		idle(100);
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void backOnTitleOrMenuAsksAndYesEndsTheGame() {
		launch();
		// Back on the title asks to exit. No closes the dialog and the game keeps running.
		activity.onBackPressed();
		idle(20);
		assertEquals(activity.getString(R.string.exit), dialogMessage());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(latestDialog().isShowing());
		assertFalse(activity.isFinishing());
		enterMenu();
		// The cache returns the same object for a path already loaded. Getting a new object for
		// the same path after Yes shows the cache was emptied.
		String strBackground = UserInfo.menuPath + "Menu_background.png";
		Object texture = CCTextureCache.sharedTextureCache().addImage(strBackground);
		activity.onBackPressed();
		idle(20);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Yes ends the director, which leaves no running scene, and finishes the activity.
		assertNull(CCDirector.sharedDirector().getRunningScene());
		assertNotSame(texture, CCTextureCache.sharedTextureCache().addImage(strBackground));
	}

	@Test
	public void reviewMenuTextureReplacesTheBackground() {
		MenuLayer menu = openMenu();
		// The request_review background path is also built from menuPath. The sprite must hold the
		// very texture the cache returns for it.
		menu.setReviewMenuTexture();
		assertSame(CCTextureCache.sharedTextureCache().addImage(UserInfo.menuPath + "Menu_background_ENG_Review.png"),
				menu.m_BGSprite.getTexture());
	}
}
