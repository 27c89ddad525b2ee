/*
 * Drives the activity through pause, resume, saved state, recreation and new intents. It checks
 * that the game's frame loop, music and saved layer name follow each step.
 */
package qualeren.jun.sniper.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LifecycleTest extends GameTest {
	@Test
	public void pauseStopsTheFrameLoopAndResumeRestartsItUnlessLocked() {
		openMenu();
		// fScheduledCount starts at 5 so any frame-loop work shows as a change. While paused, a
		// second of idle time must leave it at 5.
		UserInfo.fScheduledCount = 5;
		controller.pause();
		idle(1000);
		assertEquals(5, UserInfo.fScheduledCount, 0);
		// A keyguard in restricted input mode stands for a locked screen, so resume must not
		// restart the loop.
		shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		controller.resume();
		idle(1000);
		assertEquals(5, UserInfo.fScheduledCount, 0);
		// The activity is paused again before unlocking, so the next resume follows a pause.
		controller.pause();
		shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
		controller.resume();
		idle(1000);
		// Over the idle second the count drops from 5 to below about 4, showing the loop runs
		// again. The bound leaves room for frame timing.
		assertTrue(UserInfo.fScheduledCount < 4.1f);
	}

	@Test
	public void savedStateNamesTheLayerAndResumeBringsItsSoundBack() {
		MenuLayer menu = openMenu();
		Bundle state = new Bundle();
		// pause() returns the controller, so the state is saved after the pause. The layerName key
		// holds the running layer's name.
		controller.pause().saveInstanceState(state);
		assertEquals("MenuLayer", state.getString("layerName"));
		// While paused the menu has dropped its media player and switched its FrameMove flag off.
		// Resume must rebuild both.
		assertNull(menu.m_mp);
		assertFalse(menu.loopMap.get("FrameMove"));
		controller.resume();
		idle(100);
		assertTrue(menu.m_mp.isPlaying());
		assertTrue(menu.loopMap.get("FrameMove"));
	}

	@Test
	public void recreatedWithStateAfterTheProcessDiedStartsAtTheTitle() {
		// The activity is set up with an empty saved-state Bundle, which carries no layerName, and
		// the game still starts at the title.
		controller = Robolectric.buildActivity(ZombieVSSniperActivity.class).setup(new Bundle());
		idle(100);
		assertEquals("TitleLayer", runningLayer().toString());
	}

	@Test
	public void titleSavesItsNameToo() {
		launch();
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state);
		assertEquals("TitleLayer", state.getString("layerName"));
		controller.resume();
		assertTrue(((TitleLayer) runningLayer()).m_mp.isPlaying());
	}

	@Test
	public void newIntentWithFinishSelfFinishesAndDestroyRuns() {
		launch();
		// An intent without the FinishSelf extra leaves the activity running.
		controller.newIntent(new Intent());
		assertFalse(activity.isFinishing());
		controller.newIntent(new Intent().putExtra("FinishSelf", true));
		assertTrue(activity.isFinishing());
		// The rest of the lifecycle runs after finishing so that destroy is reached.
		controller.pause().stop().destroy();
	}
}
