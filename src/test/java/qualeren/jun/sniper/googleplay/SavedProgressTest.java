/*
 * Changes a player's points, settings, items and a stage state, saves them and destroys the
 * activity. It then resets to a new player and launches again, checking that each value is read
 * back from the file.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SavedProgressTest extends GameTest {
	@Test
	public void aNewStartReadsBackWhatWasSaved() throws Exception {
		launch();
		UserInfo.nOneKillPoint = 1234;
		UserInfo.nScore = 98765;
		UserInfo.bSoundState = false;
		UserInfo.nWindLV = 4;
		UserInfo.addMuzzle(3);
		UserInfo.nEquipedMuzzle = 3;
		// Bullet 0 is saved with 5 added to its stock, and 35 comes back after the reload.
		UserInfo.addBullet(0, 5);
		UserInfo.MissionStageInfo[2].nState = 2;
		UserInfo.FileSave();
		controller.pause().stop().destroy();

		// NewUser overwrites the fields in memory, so the asserted values can only come from the
		// saved file.
		UserInfo.NewUser();
		resetGame();
		launch();
		assertEquals(1234, UserInfo.nOneKillPoint);
		assertEquals(98765, UserInfo.nScore);
		assertFalse(UserInfo.bSoundState);
		assertEquals(4, UserInfo.nWindLV);
		assertTrue(UserInfo.listHaveMuzzles.containsKey(3));
		assertEquals(3, UserInfo.nEquipedMuzzle);
		assertEquals(35, UserInfo.listHaveBullets.get(0).nQuntity);
		assertEquals(2, UserInfo.MissionStageInfo[2].nState);
		// Mission 3 was not changed, so it keeps a new player's state 0.
		assertEquals(0, UserInfo.MissionStageInfo[3].nState);
	}
}
