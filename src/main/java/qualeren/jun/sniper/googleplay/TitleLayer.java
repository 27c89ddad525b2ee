/*
 * A title screen kept as one instance. Each Create call reloads its image and restarts its music.
 * The end of a touch calls GoMenu, which frees both and swaps in the menu scene.
 */
package qualeren.jun.sniper.googleplay;

import android.view.MotionEvent;

/**
 * The first screen: the title image and music; a touch goes to the menu.
 */
public class TitleLayer extends CJunLayer {
	private static TitleLayer m_titlelayer = null;

	private TitleLayer() {
		this.setIsTouchEnabled(true);
	}

	public static TitleLayer Create() {
		if (m_titlelayer == null)
			m_titlelayer = new TitleLayer();
		// Reloaded on every Create because GoMenu sets the sprite to null and releases the player
		// when it leaves.
		m_titlelayer.LoadImage();
		m_titlelayer.ResumeSound();
		return m_titlelayer;
	}

	String GetImagePath() {
		return "sorce/title/Title_background.png";
	}

	int GetMusic() {
		return R.raw.title;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		GoMenu();
		return super.ccTouchesEnded(event);
	}

	@Override
	public String toString() {
		return "TitleLayer";
	}
}
