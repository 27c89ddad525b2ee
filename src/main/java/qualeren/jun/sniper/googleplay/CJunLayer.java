package qualeren.jun.sniper.googleplay;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

/**
 * Base of the title, training and game layers: one screen image and one looping music, saved
 * and resumed with the activity, and the way back to the menu.
 */
public abstract class CJunLayer extends CCLayer {
	CCSprite m_BGSprite;
	MediaPlayer m_mp;
	int m_nStage = 0;

	abstract String GetImagePath();

	abstract int GetMusic();

	void LoadImage() {
		m_BGSprite = CCSprite.sprite(GetImagePath());
		m_BGSprite.setPosition(400, 240);
	}

	/**
	 * Shows that stage's screen and plays its music; once it is set up the activity closes its
	 * loading dialog.
	 */
	public void SetStage(int nStage) {
		m_nStage = nStage;
		LoadImage();
		ResumeSound();

		ZombieVSSniperActivity activity = (ZombieVSSniperActivity) CCDirector.sharedDirector().getActivity();
		activity.m_LoadingCompliteHandler.sendMessage(activity.m_LoadingCompliteHandler.obtainMessage());
	}

	/** Frees the sound and the screen's texture and brings the menu back. */
	public void GoMenu() {
		ReleaseSound();
		m_BGSprite = null;
		CCTextureCache.sharedTextureCache().removeTexture(GetImagePath());

		ZombieVSSniperActivity.m_activeScene = CCScene.node();
		ZombieVSSniperActivity.m_activeScene.addChild(MenuLayer.Create(), 0);
		CCDirector.sharedDirector().replaceScene(ZombieVSSniperActivity.m_activeScene);
	}

	public void ResumeSound() {
		Activity activity = CCDirector.sharedDirector().getActivity();
		if (m_mp == null)
			m_mp = MediaPlayer.create(activity, GetMusic());
		if (m_mp != null && UserInfo.bSoundState) {
			m_mp.setLooping(true);
			m_mp.start();
		}
	}

	void ReleaseSound() {
		if (m_mp != null) {
			m_mp.stop();
			m_mp.release();
			m_mp = null;
		}
	}

	@Override
	public void RestoreSavedInstanceState(Bundle inState) {
		ResumeSound();
		super.RestoreSavedInstanceState(inState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		ReleaseSound();
		outState.putString("layerName", toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void visit(GL10 gl) {
		if (m_BGSprite != null)
			m_BGSprite.visit(gl);
	}
}
