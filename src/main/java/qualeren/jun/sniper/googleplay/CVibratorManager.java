/*
 * Keeps one static vibration switch; SetVibe checks it before asking the activity's system
 * vibrator for a buzz of the given milliseconds, so a toggle takes effect on the very next call.
 */
package qualeren.jun.sniper.googleplay;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import org.cocos2d.nodes.CCDirector;

/**
 * Vibrates the device for the menu's touches while vibration is switched on.
 */
public class CVibratorManager {
	static boolean bVibeOn = true;

	static void SetVibe(long lMilliseconds) {
		if (!bVibeOn)
			return;
		Activity activity = CCDirector.sharedDirector().getActivity();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(lMilliseconds);
	}

	/**
	 * The switch lives only in memory: UserInfo.FileSave does not write it.
	 */
	static void SetVibeSwitch() {
		bVibeOn = !bVibeOn;
	}

	static boolean GetIsVibeOn() {
		return bVibeOn;
	}
}
