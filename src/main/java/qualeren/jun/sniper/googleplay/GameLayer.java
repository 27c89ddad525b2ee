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
 * A mission's screen and music. The play of a stage is not part of this program.
 */
public class GameLayer extends CCLayer {
	private static GameLayer m_gamelayer = null;
	CCSprite m_BGSprite;
	MediaPlayer m_mp;
	int m_nStage = 0;

	private GameLayer() {
		this.setIsTouchEnabled(true);
	}

	public static GameLayer Create() {
		if (m_gamelayer == null)
			m_gamelayer = new GameLayer();
		return m_gamelayer;
	}

	String GetImagePath() {
		return "sorce/game/Mission_stage_" + (m_nStage + 1) + ".png";
	}

	/**
	 * nStage is 0 to 15, the mission list's index. Once the screen is set up the activity closes
	 * its loading dialog.
	 */
	public void SetStage(int nStage) {
		m_nStage = nStage;
		m_BGSprite = CCSprite.sprite(GetImagePath());
		m_BGSprite.setPosition(400, 240);
		ResumeSound();

		ZombieVSSniperActivity activity = (ZombieVSSniperActivity) CCDirector.sharedDirector().getActivity();
		activity.m_LoadingCompliteHandler.sendMessage(activity.m_LoadingCompliteHandler.obtainMessage());
	}

	/** Frees the sound and textures and brings the menu back. */
	public void GoMenu() {
		ReleaseSound();
		m_BGSprite = null;
		CCTextureCache.sharedTextureCache().removeTexture(GetImagePath());

		ZombieVSSniperActivity.m_activeScene = CCScene.node_2();
		ZombieVSSniperActivity.m_activeScene.addChild(MenuLayer.Create(), 0);
		CCDirector.sharedDirector().replaceScene(ZombieVSSniperActivity.m_activeScene);
	}

	public void ResumeSound() {
		Activity activity = CCDirector.sharedDirector().getActivity();
		if (m_mp == null)
			m_mp = MediaPlayer.create(activity, R.raw.game);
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
		outState.putString("layerName", "GameLayer");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		CCDirector.sharedDirector().pause();
		CCDirector.sharedDirector().getActivity().showDialog(ZombieVSSniperActivity.JUNDIALOGID_GAMESTOP);
	}

	@Override
	public void visit(GL10 gl) {
		if (m_BGSprite != null)
			m_BGSprite.visit(gl);
	}

	@Override
	public String toString() {
		return "GameLayer";
	}
}
