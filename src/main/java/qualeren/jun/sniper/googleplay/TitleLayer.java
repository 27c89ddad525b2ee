package qualeren.jun.sniper.googleplay;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

/**
 * The first screen: the title image and music; a touch goes to the menu.
 */
public class TitleLayer extends CCLayer {
	static final String TITLE_IMAGE = "sorce/title/Title_background.png";

	private static TitleLayer m_titlelayer = null;
	CCSprite m_BGSprite;
	MediaPlayer m_mp;

	private TitleLayer() {
		this.setIsTouchEnabled(true);
	}

	public static TitleLayer Create() {
		if (m_titlelayer == null)
			m_titlelayer = new TitleLayer();
		m_titlelayer.m_BGSprite = CCSprite.sprite(TITLE_IMAGE);
		m_titlelayer.m_BGSprite.setPosition(400, 240);
		m_titlelayer.ResumeSound();
		return m_titlelayer;
	}

	public void ResumeSound() {
		Activity activity = CCDirector.sharedDirector().getActivity();
		if (m_mp == null)
			m_mp = MediaPlayer.create(activity, R.raw.title);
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
		outState.putString("layerName", "TitleLayer");
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		ReleaseSound();
		m_BGSprite = null;
		CCTextureCache.sharedTextureCache().removeTexture(TITLE_IMAGE);

		ZombieVSSniperActivity.m_activeScene = CCScene.node_2();
		ZombieVSSniperActivity.m_activeScene.addChild(MenuLayer.Create(), 0);
		CCDirector.sharedDirector().replaceScene(ZombieVSSniperActivity.m_activeScene);
		return super.ccTouchesEnded(event);
	}

	@Override
	public void visit(GL10 gl) {
		if (m_BGSprite != null)
			m_BGSprite.visit(gl);
	}

	@Override
	public String toString() {
		return "TitleLayer";
	}
}
