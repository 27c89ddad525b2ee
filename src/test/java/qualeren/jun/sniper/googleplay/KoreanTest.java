/*
 * Runs the menu under a Korean 800x480 mdpi configuration and taps through each side button and
 * sub-menu tab so every screen loads its art. It then asks for a point card twice and checks the
 * confirm dialog's text before cancelling it.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Korean keeps the sorce/menu/ art and names the price in the point confirm dialog. */
@Config(qualifiers = "ko-w800dp-h480dp-mdpi")
public class KoreanTest extends GameTest {
	@Test
	public void everyScreenLoadsItsArtAndThePriceIsNamed() {
		MenuLayer menu = openMenu();
		assertEquals("sorce/menu/", UserInfo.menuPath);
		// These are x,y touch points: the side buttons at x 100 and the tabs at y 366. The last
		// one, (405,366), must leave the equip sub-menu of My Room active.
		float[][] tabs = { { 100, 266 }, { 100, 216 }, { 528, 366 }, { 694, 366 }, { 362, 366 }, { 100, 163 },
				{ 651, 366 }, { 405, 366 } };
		for (float[] tab : tabs) {
			touch(tab[0], tab[1]);
			idle(100);
		}
		assertSame(menu.m_myroom.equipMenu, menu.m_myroom.activeMenu);
		touch(100, 216);
		touch(362, 366);
		idle(100);
		// The first touch selects the card and the second asks to buy it, as in ShopTest.
		touch(652, 200);
		touch(652, 200);
		idle(20);
		// In this locale the message is a price, the first confirm string, a second amount and
		// then the second confirm string. The English form checked in MessageHandlerTest is "Buy"
		// and a price before the confirm string.
		assertEquals("16000" + activity.getString(R.string.pointbuy_confirm) + "10000"
				+ activity.getString(R.string.pointbuy_confirm2), dialogMessage());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
	}
}
