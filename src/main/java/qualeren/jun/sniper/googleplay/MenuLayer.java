package qualeren.jun.sniper.googleplay;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class MenuLayer extends CCLayer{

	/**
	 * This is the base for the sub menus, and every hook does nothing unless overridden.
	 */
	class CSubMenu
	{
		void SetTouchBegin(MotionEvent event)
		{
			
		}
		
		void SetTouchMove(MotionEvent event)
		{
			
		}
		
		void SetTouchEnd(MotionEvent event)
		{
			
		}
		
		/**
		 * The test is inclusive on all four edges.
		 */
		boolean isInArea(float x, float y)
		{	
			float fWidth = 541.0f;
			float fHeight = 375.0f;
			
			float fPosX = 259.0f;
			// With height 480 this is 480 - 454 = 26, so the panel spans x 259..800 and y 26..401
			// in the 800x480 layout space.
			float fPosY = height - (140.0f + 157.0f + 157.0f);
			

			if(x < fPosX) return false;
			if(x > fPosX+fWidth) return false;
			if(y < fPosY) return false;
			if(y > fPosY+fHeight) return false;
	
			return true;
		}
		void visit(GL10 gl)
		{
		
		}
		
		void onRestoreInstanceState(Bundle inState)
		{
			
		}
				
		void onSaveInstanceState(Bundle outState)
		{
			
		}
		
		void FrameMove(float fElapsedTime)
		{
			
		}
		
		void Release()
		{
			
		}
		
	}
	

	CCSprite m_BGSprite;
	private static MenuLayer m_menulayer = null;
	boolean bReady = false;
	CCSprite[] m_sprButtons = new CCSprite[4];
	int nSceneMode = 0;
	CCSprite m_sprVibeState = null;
	CCSprite m_sprSoundState = null;
	
	SpriteManager.STSpriteData m_wagleButtonData = null;
	CJunAniSprite sprWagleButton = null;
	CCSprite m_WagleOff = null;
	CCSprite m_WagleOn = null;
	float m_fWagleDelay = 1.0f;
	float m_fWagleCount = 0;
	
	boolean bVisited = false;
	
	boolean m_bInited = false;
	
	long m_nGold = 0;
	
    AudioManager m_audioManager;
	
	MediaPlayer m_mp;
	SoundPool sound_pool;
	int sound_button;
	int sound_cardspin;
	
	MenuLayer thisLayer = null;
	
	CCColorLayer m_ReadyFillter;
	
	float width = 0;
	float height = 0;
	
	CSubMenu m_activeSubMenu;
	CTrainingSelect m_trainingSelect;
	CMissionSelect m_missionSelect;
	CItemShop m_itemshopSelect;
	CMyRoom m_myroom;
	CGoldUI goldUI;
    
	CCSprite m_sprActiveButton;
	
	CCLabelAtlas lblaOP;
	
	HashMap<String, Boolean> loopMap;
	
	private MenuLayer()
	{
		synchronized(this)
		{
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Activity activity = CCDirector.sharedDirector().getActivity();
		m_audioManager = ((AudioManager)activity.getSystemService(Context.AUDIO_SERVICE));
		
		m_mp = MediaPlayer.create(activity, R.raw.main_menu);
		// At most 5 sounds play at once on the music stream.
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
		sound_button = sound_pool.load(activity, R.raw.menu_button, 0);
		sound_cardspin = sound_pool.load(activity, R.raw.itemshop_cardspin, 0);
		
		nSceneMode = 0;
		bVisited = false;
		
		thisLayer = this;
		
		// Black at alpha 128 (about half) over the full 800x480. It is drawn only while bReady is
		// true.
		m_ReadyFillter = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 128), 800, 480);
		
		width = 800;
		height = 480;

		m_sprVibeState = CCSprite.sprite(UserInfo.menuPath + "Off_Butten.png");
		// This places the toggle centre at y 480 - 439 = 41.
		m_sprVibeState.setPosition(123.0f,height - 439.0f);
		m_sprVibeState.setAnchorPoint(0.5f, 0.5f);
		
		m_sprSoundState = CCSprite.sprite(UserInfo.menuPath + "Off_Butten.png");
		m_sprSoundState.setPosition(225.0f,height - 439.0f);
		m_sprSoundState.setAnchorPoint(0.5f, 0.5f);
		
		m_sprButtons[0] = CCSprite.sprite(UserInfo.menuPath + "menu_select_training.png");
		m_sprButtons[0].setPosition(14,height - (140.0f));
		m_sprButtons[0].setAnchorPoint(0.0f, 1.0f);
		
		m_sprButtons[1] =  CCSprite.sprite(UserInfo.menuPath + "menu_select_mission.png");
		m_sprButtons[1].setPosition(17,height - (140.0f +54));
		m_sprButtons[1].setAnchorPoint(0.0f, 1.0f);

		m_sprButtons[2] = CCSprite.sprite(UserInfo.menuPath + "menu_select_itemshop.png");
		m_sprButtons[2].setPosition(14,height - (140.0f+104));
		m_sprButtons[2].setAnchorPoint(0.0f, 1.0f);
		
		m_sprButtons[3] = CCSprite.sprite(UserInfo.menuPath + "menu_select_myroom.png");
		// The button tops land at y 340, 286, 236 and 183 (480 minus 140, 194, 244 and 297).
		m_sprButtons[3].setPosition(14,height - ((140.0f+158)-1));
		m_sprButtons[3].setAnchorPoint(0.0f, 1.0f);

		// 1011_Wagle_butten
		m_wagleButtonData = UserInfo.getCachedSprite("sprite/1011_Wagle_butten.app");
		sprWagleButton = new CJunAniSprite(m_wagleButtonData, 131, 111);

		
		m_WagleOff = CCSprite.sprite(UserInfo.menuPath + "Event_message_a.png");
		m_WagleOff.setPosition(400,460);

		m_WagleOn = CCSprite.sprite(UserInfo.menuPath + "Event_message_b.png");
		m_WagleOn.setPosition(400,460);

		m_trainingSelect = new CTrainingSelect();
		m_missionSelect = new CMissionSelect();
		m_itemshopSelect = new CItemShop();
		m_myroom = new CMyRoom();
		
		goldUI = new CGoldUI(m_nGold);
		
		m_sprActiveButton = m_sprButtons[0];
		SetSubMenu(0);
				
		CCDirector.sharedDirector().setDisplayFPS(false);
		
		// The atlas has 12x15 glyphs starting at '0', so only digit strings render. visit
		// refreshes the text every frame.
		lblaOP = CCLabelAtlas.label("",UserInfo.menuPath + "Font_OnekillPoint.png",12,15,'0');
		lblaOP.setAnchorPoint(0.0f, 0.5f);
		lblaOP.setPosition(704,height-59);
		
		

		this.setIsTouchEnabled(true);
		

		loopMap = new HashMap<String, Boolean>();
		}
	}
	
	/**
	 * nFirstMenu must be -1 or 0..3. -1 keeps whichever button was last active, and 0..3 index
	 * m_sprButtons, so 4 would throw here.
	 */
	void Init(int nFirstMenu)
	{
		if(m_bInited == false)
		{
			bReady = false;
			bVisited = false;

			Activity activity = CCDirector.sharedDirector().getActivity();
			m_BGSprite = CCSprite.sprite(UserInfo.menuPath + "Menu_background.png");		
			m_BGSprite.setColor(ccColor3B.ccc3(256,256,256));
			m_BGSprite.setPosition(width / 2, height /2);
			
			if(m_mp == null)
			{
				m_mp = MediaPlayer.create(activity, R.raw.main_menu);
			}
			
			if(sound_pool == null)
			{
				sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
				sound_button = sound_pool.load(activity, R.raw.menu_button, 0);
				sound_cardspin = sound_pool.load(activity, R.raw.itemshop_cardspin, 0);
			}
			

			// Reset every bottle item that is not selected (state 1) back to state 0
			UserInfo.CBottleItemInfo info;
			for(int z = 0;z < 20;z++)
			{
				for(int j = 0; j < 20; j++){
					// Keys are 100*(z+1)+j, so 100..119, 200..219, up to 2000..2019. Missing keys
					// are skipped. Items in state 1 keep it, and any other state goes back to 0.
					info = UserInfo.listBottleItemInfo.get(100*(z+1)+j);
					if(info != null){						
						if(info.m_byState == 1) continue;
						info.m_byState = 0;
					}
				}
			}
			
			// Same reset for the training equipment
			UserInfo.CTrainingOPInfo tinfo;
			for(int z = 0;z < 5;z++)
			{
				for(int j = 0; j < 5; j++){
					for(int k = 0; k < 20; k++)
					{
						// Keys are (z+1)*10000+(j+1)*100+k, for example 10100 for z=j=k=0 and
						// 50519 for the last one. States other than 1 are reset to 0.
						tinfo = UserInfo.listTrainingOPInfo.get((z+1)*10000+(j+1)*100+k);
						if(tinfo != null){						
							if(tinfo.m_byState == 1) continue;
							tinfo.m_byState = 0;
						}
					}
				}
			}


			if(m_trainingSelect == null)
			{
				m_trainingSelect = new CTrainingSelect();
			}
			m_trainingSelect.Init();
			
			if(m_itemshopSelect == null)
			{
				m_itemshopSelect = new CItemShop();
			}
			m_itemshopSelect.Init();
			
			if(m_missionSelect == null)
			{
				m_missionSelect = new CMissionSelect();
			}
			m_missionSelect.Init();
			
			if(m_myroom == null)
			{
				m_myroom = new CMyRoom();
			}
			m_myroom.Init();
			
			if(nFirstMenu == -1)
			{
				for(int i=0;i<4;i++)	
				{
					if(m_sprActiveButton == m_sprButtons[i])
					{
						SetSubMenu(i);
						break;
					}
				}
				
				// The static flag makes the review request go out at most once, and only on the -1
				// path.
				if(UserInfo.bIsRequestReaview == false)
				{
					UserInfo.bIsRequestReaview = true;
					ZombieVSSniperActivity zombieActivity = (ZombieVSSniperActivity)activity;	
		    		zombieActivity.m_RequestReviewHandler.sendMessage(zombieActivity.m_RequestReviewHandler.obtainMessage());
				}
			}
			else
			{
				m_sprActiveButton = m_sprButtons[nFirstMenu];
				SetSubMenu(nFirstMenu);
			}
			
			// Each callback is scheduled once. The null check comes first because comparing the
			// Boolean with false unboxes it, which throws on a missing key.
			if(loopMap.get("FrameMove") == null || loopMap.get("FrameMove") == false)
			{
				schedule("FrameMove");
				loopMap.put("FrameMove", true);			
			}
			
			if(loopMap.get("FrameMove10") == null || loopMap.get("FrameMove10") == false)
			{
				schedule("FrameMove10", 0.1f);
				loopMap.put("FrameMove10", true);
			}

			m_bInited = true;
			goldUI.SetScore();
		}
		else
		{
			if(nFirstMenu != -1)
			{
				m_sprActiveButton = m_sprButtons[nFirstMenu];
				SetSubMenu(nFirstMenu);
			}
		}
	}
	
	/**
	 * This is a single shared layer, built once. Every call runs Init(-1), which does nothing
	 * while m_bInited is true. GameStart clears that flag, so the next call rebuilds the
	 * resources.
	 */
	public static MenuLayer Create()
	{
		if(m_menulayer == null)
			m_menulayer = new MenuLayer();
		m_menulayer.Init(-1);	
		return m_menulayer;
		
	}
    
	@Override
	public void RestoreSavedInstanceState(Bundle inState) {
		// Sound and the callbacks are restored before the base class restores the rest of the
		// state.
		ResumeSound();
		super.RestoreSavedInstanceState(inState);
	}
	
	public void ResumeSound(){
		Activity activity = CCDirector.sharedDirector().getActivity();

		if(m_mp == null)
		{
			m_mp = MediaPlayer.create(activity, R.raw.main_menu);
			bVisited = false;
		}
		
		if(sound_pool == null)
		{
			sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
			sound_button = sound_pool.load(activity, R.raw.menu_button, 0);
			sound_cardspin = sound_pool.load(activity, R.raw.itemshop_cardspin, 0);
		}
		if(loopMap.get("FrameMove") == null || loopMap.get("FrameMove") == false)
		{
			schedule("FrameMove");
			loopMap.put("FrameMove", true);			
		}
		
		if(loopMap.get("FrameMove10") == null || loopMap.get("FrameMove10") == false)
		{
			schedule("FrameMove10", 0.1f);
			loopMap.put("FrameMove10", true);
		}
	}
	/**
	 * The players are released and both callbacks unscheduled here. ResumeSound recreates and
	 * reschedules them.
	 */
	@Override
	synchronized public void onSaveInstanceState(Bundle outState) {
		if(m_mp != null)
		{
			m_mp.stop();
			m_mp.release();
			m_mp = null;
		}
		
		if(sound_pool != null)
		{
			sound_pool.release();
			sound_pool = null;
		}

		outState.putString("layerName", "MenuLayer");
		if(loopMap.get("FrameMove") != null && loopMap.get("FrameMove") == true)
		{
			unschedule("FrameMove");
			loopMap.put("FrameMove", false);			

		}
		
		if(loopMap.get("FrameMove10") != null && loopMap.get("FrameMove10") == true)
		{
			unschedule("FrameMove10");
			loopMap.put("FrameMove10", false);	
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	synchronized public void onBackPressed() {
	}
	
	@Override
	synchronized public void onExit() {
		super.onExit();
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// Touch coordinates are scaled into the 800x480 layout, and y is flipped because the touch
		// origin is top-left while the scene's origin is bottom-left.
		float fX = event.getX()*UserInfo.fScreenWidthScale; 
		float fY=height- event.getY()*UserInfo.fScreenHeightScale;
		
		CGPoint eventPos = new CGPoint();
		eventPos.x = fX;
		eventPos.y = fY;
		CVibratorManager.SetVibe(10);

		float fPosX;
		float fPosY;
		float fWidth;
		float fHeight;

		for(int i=0;i<m_sprButtons.length;i++)	
		{
			fPosX = m_sprButtons[i].getPosition().x;
			fPosY = m_sprButtons[i].getPosition().y;
			fWidth = m_sprButtons[i].getTexture().getWidth();
			fHeight = m_sprButtons[i].getTexture().getHeight();
					
			// Menu buttons are anchored at (0,1), so their position is the top-left corner. The
			// hit box runs right by the texture width and down by its height.
			if(eventPos.x >= fPosX && eventPos.x <= fPosX + fWidth)
			{
				if(eventPos.y <= fPosY && eventPos.y >= fPosY - fHeight)
				{				
					synchronized(this)
					{
						m_sprActiveButton = m_sprButtons[i];
						sprWagleButton.SetAni(0);
						float fVolume = (float) m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						sound_pool.play(sound_button, fVolume, fVolume, 0, 0, 1);
						
						SetSubMenu(i);
						CVibratorManager.SetVibe(20);
					}
				}
			}
		}

		fPosX = sprWagleButton.m_PosXY.x;
		fPosY = sprWagleButton.m_PosXY.y;
		fWidth = 170;
		fHeight = 30;

		// The box is 170 wide and centred on x (85 to each side), and runs 30 down from y.
		if(eventPos.x >= fPosX-fWidth/2 && eventPos.x <= fPosX + fWidth-fWidth/2)
		{
			if(eventPos.y <= fPosY && eventPos.y >= fPosY - fHeight)
			{				
				synchronized(this)
				{
					sprWagleButton.SetAni(1);
					float fVolume = (float) m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					sound_pool.play(sound_button, fVolume, fVolume, 0, 0, 1);
					
					SetSubMenu(4);
					CVibratorManager.SetVibe(20);
				}
			}
		}
		
		if(m_activeSubMenu != null) m_activeSubMenu.SetTouchBegin(event);

		// The toggle hit box is twice the texture size and centred on the position, which matches
		// the 0.5 anchor.
		fWidth = m_sprVibeState.getTexture().getWidth()*2;
		fHeight = m_sprVibeState.getTexture().getHeight()*2;
		fPosX = m_sprVibeState.getPosition().x -fWidth/2;
		fPosY = m_sprVibeState.getPosition().y +fHeight/2;

		if(eventPos.x >= fPosX && eventPos.x <= fPosX + fWidth)
		{
			if(eventPos.y <= fPosY && eventPos.y >= fPosY - fHeight)
			{				
					CVibratorManager.SetVibeSwitch();
			}
		}

		
		fWidth = m_sprSoundState.getTexture().getWidth()*2;
		fHeight = m_sprSoundState.getTexture().getHeight()*2;
		fPosX = m_sprSoundState.getPosition().x-fWidth/2;
		fPosY = m_sprSoundState.getPosition().y+fHeight/2;
		

		if(eventPos.x >= fPosX && eventPos.x <= fPosX + fWidth)
		{
			if(eventPos.y <= fPosY && eventPos.y >= fPosY - fHeight)
			{				
					if(UserInfo.bSoundState == true)
					{
						UserInfo.bSoundState = false;
						if(m_mp != null)
							m_mp.stop();
						
					}
					else
					{
						UserInfo.bSoundState = true;
						if(m_mp != null)
						{
							m_mp = MediaPlayer.create(CCDirector.sharedDirector().getActivity(), R.raw.main_menu);
							m_mp.setLooping(true);
							m_mp.start();						
						}
					}
			}
		}
				

			
		return super.ccTouchesBegan(event);
	}
	
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(m_activeSubMenu != null) m_activeSubMenu.SetTouchMove(event);
		return super.ccTouchesMoved(event);
	}
	
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(m_activeSubMenu != null) m_activeSubMenu.SetTouchEnd(event);
		return super.ccTouchesEnded(event);
	}
	
	public void FrameMove(float fElapsedTime)
	{
		// Points held in nScheduledPoint are added to nOneKillPoint once the countdown reaches
		// zero, and then the pending points are cleared.
		if(UserInfo.fScheduledCount > 0.0f)
		{
			UserInfo.fScheduledCount -= fElapsedTime;
			if(UserInfo.fScheduledCount <= 0.0f)
			{
				UserInfo.fScheduledCount = 0.0f;
				UserInfo.nOneKillPoint += UserInfo.nScheduledPoint;
				UserInfo.nScheduledPoint = 0;
			}
		}
		
		m_fWagleDelay -= fElapsedTime;
		// The delay cycles from 1.0 down to 0 and then restarts. visit shows m_WagleOff for the
		// last half second of each cycle and m_WagleOn for the rest.
		if(m_fWagleDelay <= 0) m_fWagleDelay = 1.0f;
		
		// SetSubMenu(4) sets this to 1.0. One second later the training menu and its button become
		// active again.
		if(m_fWagleCount > 0.0f)
		{
			m_fWagleCount -= fElapsedTime;
			if(m_fWagleCount <= 0.0f)
			{
				m_activeSubMenu = m_trainingSelect;
				m_sprActiveButton = m_sprButtons[0];
				sprWagleButton.SetAni(0);
				m_fWagleCount = 0.0f;
			}
		}
		
		// nSceneMode stays 0 only until the first FrameMove. Until then visit clears nothing and
		// draws nothing.
		if(nSceneMode == 0)
		{
			if(m_mp == null)
				m_mp = MediaPlayer.create(CCDirector.sharedDirector().getActivity(), R.raw.main_menu);
		}
		
		nSceneMode = 1;
		if(m_activeSubMenu != null) m_activeSubMenu.FrameMove(fElapsedTime);
	}
	
	public void FrameMove10(float fElapsedTime)
	{
		if(sprWagleButton != null) sprWagleButton.FrameMove(fElapsedTime);
	}
	
	/**
	 * Values outside 0..4 leave no sub menu active. Case 4 also clears the active button and
	 * freezes the button animation by unscheduling FrameMove10.
	 */
	public void SetSubMenu(int i)
	{
		m_activeSubMenu = null;
		
		switch(i)
		{
			case 0: 
				m_activeSubMenu = m_trainingSelect;
			break;
			case 1:
				m_activeSubMenu = m_missionSelect;
			break;
			case 2:
				m_activeSubMenu = m_itemshopSelect;
			break;
			case 3:
				m_activeSubMenu = m_myroom;
			break;
			case 4:
				m_activeSubMenu = null;
				m_sprActiveButton = null;
				ZombieVSSniperActivity zombieActivity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();		
				zombieActivity.m_GoWagleHandler.sendMessage(zombieActivity.m_GoWagleHandler.obtainMessage());							
				
				if(loopMap.get("FrameMove10") != null && loopMap.get("FrameMove10") == true)
				{
					unschedule("FrameMove10");
					loopMap.put("FrameMove10", false);	
				}
				m_fWagleCount = 1.0f;
			break;
		}
	}
	
	@Override
	public String toString() {
		return "MenuLayer";
	}

	/**
	 * Returns the straight-line distance between the two points.
	 */
	float getButtonDistance(CGPoint pos1, CGPoint pos2)
	{

		CGPoint vecDis = new CGPoint();
		vecDis.x = Math.abs(pos1.x - pos2.x);
		vecDis.y = Math.abs(pos1.y - pos2.y);
		return CJunMath.getJunVec2Length(vecDis);
	}
	
	
	
	@Override
	synchronized public void visit(GL10 gl) {
		if(nSceneMode == 0)
		{
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		}
		else
		{
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_STENCIL_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	
			if(m_BGSprite != null) m_BGSprite.visit(gl);
			if(m_sprActiveButton != null) m_sprActiveButton.visit(gl);
			// The label is rebuilt from nOneKillPoint on every draw, so score changes show up
			// without any extra call.
			lblaOP.setString(""+UserInfo.nOneKillPoint);
			lblaOP.visit(gl);
			goldUI.visit(gl);
	
			if(m_activeSubMenu != null) m_activeSubMenu.visit(gl);
			
			if(sprWagleButton != null) sprWagleButton.visit(gl,1);			
			
			if(bReady == true)
				m_ReadyFillter.visit(gl);
	
			// Music starts on the first full draw after bVisited is reset, which happens in Init
			// or when ResumeSound recreates the player.
			if(bVisited == false)
			{
				if(m_mp != null)
				{
					m_mp.setLooping(true);
					m_mp.start();
				}
				bVisited = true;
			}
			
			if(m_fWagleDelay < 0.5f)
				m_WagleOff.visit(gl);
			else if(m_fWagleDelay >= 0.5f)
				m_WagleOn.visit(gl);
			
			
			if(CVibratorManager.GetIsVibeOn() == false)
				m_sprVibeState.visit(gl);
			
			if(UserInfo.bSoundState == false)
				m_sprSoundState.visit(gl);
		}
	}
	
    /**
     * This runs as a scheduled callback and unschedules itself, so it fires only once.
     */
    public synchronized void GameStart(float fElapsedTime)
    {
    	unschedule("GameStart");

    	if(loopMap.get("FrameMove") != null && loopMap.get("FrameMove") == true)
		{
			unschedule("FrameMove");
			loopMap.put("FrameMove", false);
		}
		
		if(loopMap.get("FrameMove10") != null && loopMap.get("FrameMove10") == true)
		{
			unschedule("FrameMove10");
			loopMap.put("FrameMove10", false);	
		}
		
    	
    	//Game Init & Resource Release
    	
		m_BGSprite.removeAllChildren(true);
		m_BGSprite = null;
		CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Menu_background.png");

    	lblaOP.removeAllChildren(true);
    	m_ReadyFillter.removeAllChildren(true);
    	
    	int nSelStage = 0;
    	// The stage is read here because m_missionSelect is released and set to null below.
    	nSelStage = m_missionSelect.nSelectedStage;
    			
    	m_trainingSelect.Release();
    	m_trainingSelect = null;
    	
    	m_itemshopSelect.Release();
    	m_itemshopSelect = null;
    	
    	m_missionSelect.Release();
    	m_missionSelect = null;
    	
    	m_myroom.Release();
    	m_myroom = null;
    	
		// m_mp and sound_pool must be non-null here, because they are used without checks.
		m_mp.setLooping(false);
    	m_mp.stop();
    	m_mp.release();
    	m_mp =null;
    	
    	sound_pool.release();
    	sound_pool =null;
    	    	
    	
    	// Clearing this flag makes the next Init reload everything that was released above.
    	m_bInited = false;
    	
    	
    	//Game Init
    	ZombieVSSniperActivity zombieActivity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
    	zombieActivity.m_LoadingStartHandler.sendMessage(zombieActivity.m_LoadingStartHandler.obtainMessage());
    	GameLayer layer = GameLayer.Create();
    	layer.SetStage(nSelStage);
    	ZombieVSSniperActivity.m_activeScene = null;
    	ZombieVSSniperActivity.m_activeScene = CCScene.node_2();
    	ZombieVSSniperActivity.m_activeScene.addChild(layer, 0);

    	CCDirector.sharedDirector().replaceScene(ZombieVSSniperActivity.m_activeScene);
    }
}
