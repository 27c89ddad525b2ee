/*
 * Shared setup for Robolectric game tests. resetGame restores the static state the game keeps
 * between runs (director, textures, active scene, each layer's single instance, menu path, sprite
 * cache, vibration switch), so every test starts from a fresh launch. Subclasses then call launch
 * or openMenu and drive play through the touch, dialog and idle helpers; idle advances the main
 * looper so that posted work runs.
 */
package qualeren.jun.sniper.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as the launcher does and drives it as a player: touches on the GL view in the
 * 800x480 layout (y up), the back key, dialog buttons and time passing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	ActivityController<ZombieVSSniperActivity> controller;
	ZombieVSSniperActivity activity;

	@Before
	public void resetGame() throws Exception {
		// Every data source reports 600000 ms of media with no preparation delay, so
		// MediaPlayer.create finds media info for the music.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Ending the director and emptying the texture cache keep an earlier test's scene and
		// textures out of this one.
		CCDirector.sharedDirector().end();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		ZombieVSSniperActivity.m_activeScene = null;
		// Nulls every static field whose type is the layer's own class, so Create builds a new
		// layer instead of reusing one from an earlier test.
		for (Class<?> layer : new Class<?>[] { TitleLayer.class, MenuLayer.class, TraningLayer.class, GameLayer.class }) {
			for (Field field : layer.getDeclaredFields()) {
				if (field.getType() == layer && java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		UserInfo.menuPath = "sorce/menu/";
		UserInfo.mapCachedSprite.clear();
		CVibratorManager.bVibeOn = true;
	}

	ZombieVSSniperActivity launch() {
		// setup takes the activity through create, start, resume and visible; the idle then runs
		// the messages posted during startup.
		controller = Robolectric.buildActivity(ZombieVSSniperActivity.class).setup();
		activity = controller.get();
		idle(100);
		return activity;
	}

	MenuLayer openMenu() {
		launch();
		return enterMenu();
	}

	/** Touches the title and answers the first-entry review dialog with no. */
	MenuLayer enterMenu() {
		touch(400, 240);
		idle(100);
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		return (MenuLayer) runningLayer();
	}

	CCNode runningLayer() {
		// The layer is child 0 of the running scene, which is where GoMenu adds the menu layer.
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void send(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Turns layout coordinates, y up, into screen pixels, y down: on a 1280x720 screen, layout
		// point 400, 240 becomes pixel 640, 360.
		MotionEvent event = MotionEvent.obtain(now, now, action, x / UserInfo.fScreenWidthScale,
				(480 - y) / UserInfo.fScreenHeightScale, 0);
		ZombieVSSniperActivity.mGLSurfaceView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap at layout x, y. */
	void touch(float x, float y) {
		send(MotionEvent.ACTION_DOWN, x, y);
		send(MotionEvent.ACTION_UP, x, y);
		idle(20);
	}

	void drag(float x, float y, float toX, float toY) {
		send(MotionEvent.ACTION_DOWN, x, y);
		// Four moves at quarter steps: dragging x from 0 to 100 sends 25, 50, 75 and 100 before
		// the lift.
		for (int i = 1; i <= 4; i++)
			send(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y + (toY - y) * i / 4);
		send(MotionEvent.ACTION_UP, toX, toY);
		idle(20);
	}

	AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	String dialogMessage() {
		return shadowOf(latestDialog()).getMessage().toString();
	}

	void clickDialog(int button) {
		// Clicks the button on the most recently shown dialog, then lets the looper run whatever
		// the click posted.
		latestDialog().getButton(button).performClick();
		idle(20);
	}
}
