/*
 * Starts a training stage and a mission from their menus. It checks the list scroll limits, the
 * loading dialog and the back-button dialogs that leave a stage.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StageTest extends GameTest {
	/**
	 * Starting a stage shows a ProgressDialog. Once the stage runs, the latest dialog must be that
	 * one, now closed.
	 */
	void assertLoadingClosed() {
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertFalse(loading.isShowing());
	}

	@Test
	public void openTrainingIconStartsThatTrainingAndBackReturnsToTheMenu() {
		MenuLayer menu = openMenu();
		// Sound is turned off first, so the music is not playing on the return to the menu.
		touch(225, 41);
		touch(514, 246);
		idle(200);
		assertEquals("MenuLayer", runningLayer().toString());
		// A 20-pixel drag down scrolls the list by 20. The next drag up ends on the icon but is
		// not a tap, so no stage starts.
		drag(514, 60, 514, 80);
		assertEquals(20, menu.m_trainingSelect.fScrollY, 0);
		drag(514, 346, 514, 300);
		idle(200);
		assertEquals("MenuLayer", runningLayer().toString());
		// A plain tap at (514,346) starts training stage 1.
		touch(514, 346);
		idle(200);
		TraningLayer training = (TraningLayer) runningLayer();
		assertEquals(1, training.m_nStage);
		assertLoadingClosed();

		activity.onBackPressed();
		idle(20);
		assertEquals(activity.getString(R.string.traning_stop), dialogMessage());
		// No keeps the same training layer running. Yes returns to the menu with the training
		// sub-menu active.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertSame(training, runningLayer());
		activity.onBackPressed();
		idle(20);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		idle(100);
		menu = (MenuLayer) runningLayer();
		assertSame(menu.m_trainingSelect, menu.m_activeSubMenu);
		assertFalse(menu.m_mp.isPlaying());
	}

	@Test
	public void openMissionIconStartsThatMissionAndYesKeepsTheMissionMenu() {
		MenuLayer menu = openMenu();
		touch(100, 266);
		touch(514, 246);
		// After the drag down the scroll is positive. The 300-pixel drag up is then held at 0.
		drag(514, 300, 514, 400);
		idle(200);
		assertEquals("MenuLayer", runningLayer().toString());
		assertTrue(menu.m_missionSelect.fScrollY > 0);
		drag(514, 400, 514, 100);
		assertEquals(0, menu.m_missionSelect.fScrollY, 0);
		touch(514, 346);
		idle(200);
		GameLayer game = (GameLayer) runningLayer();
		// The mission menu's tap starts stage 0.
		assertEquals(0, game.m_nStage);
		assertLoadingClosed();

		activity.onBackPressed();
		idle(20);
		assertEquals(activity.getString(R.string.game_stop), dialogMessage());
		// For a mission, Yes on the stop dialog returns to the mission sub-menu.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		idle(100);
		menu = (MenuLayer) runningLayer();
		assertSame(menu.m_missionSelect, menu.m_activeSubMenu);
	}
}
