/*
 * Launches the game activity and checks what start-up sets: the GL view as the content's first
 * child, a fullscreen window, the director bound to the activity, the title layer running and a
 * new player's starting progress. A second test feeds a billing-not-supported answer straight to
 * ResponseHandler and checks the dialog it shows.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends GameTest {
	@Test
	public void launchRunsTheTitleWithANewPlayer() {
		launch();
		assertSame(ZombieVSSniperActivity.mGLSurfaceView,
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(activity, CCDirector.sharedDirector().getActivity());
		assertEquals("TitleLayer", runningLayer().toString());
		// A new player has training stage 0 at state 1, mission stage 1 at state 0, and already
		// owns rifle 0.
		assertEquals(1, UserInfo.TrainingStageInfo[0].nState);
		assertEquals(0, UserInfo.MissionStageInfo[1].nState);
		assertTrue(UserInfo.listHaveRifles.containsKey(0));
		// With no locale qualifier the English menu art path is chosen, unlike the sorce/menu/
		// path that KoreanTest checks.
		assertEquals("sorce/menu_ENG/", UserInfo.menuPath);
		// billing is supported by the store: no dialog
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void aNotSupportedAnswerShowsItsDialog() {
		launch();
		// The billing answer is faked by calling the handler directly. The idle lets the dialog it
		// posts appear.
		ResponseHandler.checkBillingSupportedResponse(false);
		idle(20);
		assertEquals(activity.getString(R.string.billing_not_supported_id), dialogMessage());
	}
}
