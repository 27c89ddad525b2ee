/*
 * Builds the game's main menu as one cocos2d layer laid out on a fixed 800 by 480 coordinate
 * space. It has four tab buttons that switch among training selection, mission selection, an item
 * shop and a player room, plus an event button that hands control to the activity.
 * MenuLayer.Create keeps a single instance, and Init loads the background, sounds and sub-menus
 * and schedules a per-frame FrameMove and a 0.1-second FrameMove10 tick, with loopMap recording
 * which of the two is scheduled. Touches arrive in ccTouchesBegan, ccTouchesMoved and
 * ccTouchesEnded, are converted to layout coordinates, and are forwarded to the active CSubMenu;
 * visit draws the whole screen by hand each frame and clips sub-menu contents with the stencil
 * buffer. Purchases, stat upgrades and stage starts post handler messages to
 * ZombieVSSniperActivity, and a stage start is scheduled as GameStart or TraningStart, which free
 * the menu's textures and audio and replace the scene.
 */
package qualeren.jun.sniper.googleplay;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGAffineTransform;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.BufferProvider;

/**
 * Every position in this class and its inner classes uses the 800 by 480 space set in the
 * constructor. Touch coordinates are multiplied by UserInfo.fScreenWidthScale and
 * fScreenHeightScale, and y is flipped against height so the origin is bottom-left, as cocos2d
 * drawing expects.
 */
public class MenuLayer extends CCLayer{

	/**
	 * Base for the four tab contents. Every hook is an empty default, so a subclass overrides only
	 * what it needs; MenuLayer calls these hooks on m_activeSubMenu, which is null after
	 * SetSubMenu(4).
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
		 * Tests whether a layout point falls in the content panel to the right of the tab buttons.
		 * The rectangle spans x 259 to 800 and, with height 480, y 26 to 401 (480 - 454 = 26, plus
		 * 375). It is the same rectangle the sub-menus fill with their stencil mask placed at
		 * (259, height - 454) and sized 541 by 375. Points exactly on an edge count as inside.
		 */
		boolean isInArea(float x, float y)
		{	
			float fWidth = 541.0f;
			float fHeight = 375.0f;
			
			float fPosX = 259.0f;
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
	

	/**
	 * Full-screen background created in Init and set to null by GameStart and TraningStart. visit
	 * checks it for null, but setReviewMenuTexture uses it directly, so Init must have run since
	 * the last stage start.
	 */
	CCSprite m_BGSprite;
	/**
	 * Shared instance returned by Create; the constructor is private, so a layer is only ever
	 * built through Create.
	 */
	private static MenuLayer m_menulayer = null;
	/**
	 * Set by a stage tap just before GameStart or TraningStart runs; while it is true, visit dims
	 * the screen with m_ReadyFillter. Init clears it.
	 */
	boolean bReady = false;
	/**
	 * Tab buttons in the order training, mission, item shop, room; the array index is also the
	 * argument passed to SetSubMenu.
	 */
	CCSprite[] m_sprButtons = new CCSprite[4];
	/**
	 * Stays 0 until the first FrameMove tick, then becomes 1. In mode 0 visit only sets the clear
	 * color and draws nothing, so the menu first appears after one update has run.
	 */
	int nSceneMode = 0;
	/**
	 * Overlays drawn on top of the vibration and sound toggles only while that feature is off.
	 */
	CCSprite m_sprVibeState = null;
	CCSprite m_sprSoundState = null;
	
	SpriteManager.STSpriteData m_wagleButtonData = null;
	/**
	 * Animated event button placed at (131, 111). Animation 1 is selected when it is touched and
	 * animation 0 otherwise; FrameMove10 advances it one frame per tick.
	 */
	CJunAniSprite sprWagleButton = null;
	/**
	 * The two banner sprites sit at the same point, and visit alternates between them every half
	 * second using m_fWagleDelay.
	 */
	CCSprite m_WagleOff = null;
	CCSprite m_WagleOn = null;
	/**
	 * Counts down from 1 second and wraps; values below 0.5 show m_WagleOff and the rest show
	 * m_WagleOn.
	 */
	float m_fWagleDelay = 1.0f;
	/**
	 * Set to 1 second when the event button fires; when FrameMove counts it down to zero, the menu
	 * returns to the training tab.
	 */
	float m_fWagleCount = 0;
	
	/**
	 * False until visit has started the background music; resetting it makes the next full draw
	 * start playback again.
	 */
	boolean bVisited = false;
	
	/**
	 * True between Init and a stage start; while it is set, Init skips the rebuild and only
	 * switches tabs.
	 */
	boolean m_bInited = false;
	
	/**
	 * Starting value for the gold label; CGoldUI.SetScore later replaces it with UserInfo.nScore.
	 */
	long m_nGold = 0;
	
    AudioManager m_audioManager;
	
	/**
	 * Looping background music. It is released on save and on stage start, and it is recreated
	 * when null by Init, ResumeSound and the first FrameMove.
	 */
	MediaPlayer m_mp;
	/**
	 * Pool for short effects. sound_button and sound_cardspin are the load IDs it returned; they
	 * belong to this pool, so every place that recreates the pool also reloads both.
	 */
	SoundPool sound_pool;
	int sound_button;
	int sound_cardspin;
	
	/**
	 * Outer-layer reference that the inner select classes use to schedule GameStart and
	 * TraningStart.
	 */
	MenuLayer thisLayer = null;
	
	/**
	 * Half-transparent black layer covering the 800 by 480 screen, drawn while bReady is set.
	 */
	CCColorLayer m_ReadyFillter;
	
	/**
	 * Logical screen size; every layout coordinate in this file is measured against it.
	 */
	float width = 0;
	float height = 0;
	
	/**
	 * Sub-menu that receives touch hooks, FrameMove and visit; it is null while the event button
	 * is active.
	 */
	CSubMenu m_activeSubMenu;
	CTrainingSelect m_trainingSelect;
	CMissionSelect m_missionSelect;
	CItemShop m_itemshopSelect;
	CMyRoom m_myroom;
	CGoldUI goldUI;
    
	/**
	 * Highlight sprite for the selected tab, drawn by visit; Init(-1) reads it back to work out
	 * which tab to restore.
	 */
	CCSprite m_sprActiveButton;
	
	/**
	 * Point counter whose text is rebuilt from UserInfo.nOneKillPoint on every drawn frame.
	 */
	CCLabelAtlas lblaOP;
	
	/**
	 * Maps the selector names FrameMove and FrameMove10 to whether each is currently scheduled. A
	 * missing key counts as not scheduled. Every schedule and unschedule in this class checks and
	 * updates the map, so neither selector is scheduled twice or unscheduled while idle.
	 */
	HashMap<String, Boolean> loopMap;
	
	/**
	 * Builds every sprite and audio object once for the singleton. It holds this object's monitor
	 * and sleeps one second before loading, so the first call to Create blocks its thread for at
	 * least that long.
	 */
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
		// At most five effect streams play at once, and they use the music stream, so the music
		// volume setting also governs effects.
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
		sound_button = sound_pool.load(activity, R.raw.menu_button, 0);
		sound_cardspin = sound_pool.load(activity, R.raw.itemshop_cardspin, 0);
		
		nSceneMode = 0;
		bVisited = false;
		
		thisLayer = this;
		
		// Sized to the full logical screen with literal 800 and 480, because width and height are
		// only assigned just after this line.
		m_ReadyFillter = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 128), 800, 480);
		
		width = 800;
		height = 480;

		// Centred on the toggle positions; ccTouchesBegan hit-tests a box around these centres
		// that extends one texture width and height in each direction.
		m_sprVibeState = CCSprite.sprite(UserInfo.menuPath + "Off_Butten.png");
		m_sprVibeState.setPosition(123.0f,height - 439.0f);
		m_sprVibeState.setAnchorPoint(0.5f, 0.5f);
		
		m_sprSoundState = CCSprite.sprite(UserInfo.menuPath + "Off_Butten.png");
		m_sprSoundState.setPosition(225.0f,height - 439.0f);
		m_sprSoundState.setAnchorPoint(0.5f, 0.5f);
		
		// Anchored at the top-left corner, so each button's hit box in ccTouchesBegan runs right
		// and down from its position.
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
		m_sprButtons[3].setPosition(14,height - ((140.0f+158)-1));
		m_sprButtons[3].setAnchorPoint(0.0f, 1.0f);

		// 1011_Wagle_butten
		m_wagleButtonData = UserInfo.getCachedSprite("sprite/1011_Wagle_butten.app");
		// The event button is placed at (131, 111); ccTouchesBegan treats that point as the top
		// centre of a 170 by 30 hit box.
		sprWagleButton = new CJunAniSprite(m_wagleButtonData, 131, 111);

		
		m_WagleOff = CCSprite.sprite(UserInfo.menuPath + "Event_message_a.png");
		m_WagleOff.setPosition(400,460);

		m_WagleOn = CCSprite.sprite(UserInfo.menuPath + "Event_message_b.png");
		m_WagleOn.setPosition(400,460);

		// The sub-menus are only constructed here; they load their textures in their own Init,
		// which Init(int) calls.
		m_trainingSelect = new CTrainingSelect();
		m_missionSelect = new CMissionSelect();
		m_itemshopSelect = new CItemShop();
		m_myroom = new CMyRoom();
		
		goldUI = new CGoldUI(m_nGold);
		
		// Start on the training tab. SetSubMenu(0) runs before the sub-menus are initialised,
		// which is fine because it only assigns a reference.
		m_sprActiveButton = m_sprButtons[0];
		SetSubMenu(0);
				
		CCDirector.sharedDirector().setDisplayFPS(false);
		
		// Atlas font with 12 by 15 glyphs starting at '0'; its text is replaced on every frame in
		// visit.
		lblaOP = CCLabelAtlas.label("",UserInfo.menuPath + "Font_OnekillPoint.png",12,15,'0');
		lblaOP.setAnchorPoint(0.0f, 0.5f);
		lblaOP.setPosition(704,height-59);
		
		

		this.setIsTouchEnabled(true);
		

		// Created last. Create calls Init right after construction, and Init reads this map.
		loopMap = new HashMap<String, Boolean>();
		}
	}
	
	/**
	 * Prepares the menu for display. On the first call after construction or after a stage start,
	 * it rebuilds the background, restores audio, resets item states, reinitialises the four
	 * sub-menus, picks a tab and schedules both ticks. On later calls it only switches tabs.
	 * nFirstMenu is a tab index from 0 to 3, or -1 to keep the tab that was last highlighted.
	 */
	void Init(int nFirstMenu)
	{
		if(m_bInited == false)
		{
			// Clear the ready dim and force the music to start on the next full draw.
			bReady = false;
			bVisited = false;

			Activity activity = CCDirector.sharedDirector().getActivity();
			m_BGSprite = CCSprite.sprite(UserInfo.menuPath + "Menu_background.png");		
			m_BGSprite.setColor(ccColor3B.ccc3(256,256,256));
			m_BGSprite.setPosition(width / 2, height /2);
			
			// Audio may have been released by onSaveInstanceState or by a stage start, so each
			// object is recreated only when it is missing.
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
			// Keys are 100*(z+1)+j, covering 100 to 2019 in blocks of twenty; for example, z=2 and
			// j=5 look up 305. Keys with no entry return null and are skipped.
			for(int z = 0;z < 20;z++)
			{
				for(int j = 0; j < 20; j++){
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
						// Keys are (z+1)*10000 + (j+1)*100 + k, so z=0, j=1, k=3 reads 10203. An
						// entry in state 1 keeps it; every other entry found is set to 0.
						tinfo = UserInfo.listTrainingOPInfo.get((z+1)*10000+(j+1)*100+k);
						if(tinfo != null){						
							if(tinfo.m_byState == 1) continue;
							tinfo.m_byState = 0;
						}
					}
				}
			}


			// GameStart and TraningStart null these out, so each is recreated here before its Init
			// runs.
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
			
			// With -1, restore the tab whose button was last highlighted. If none matches, which
			// is the case while the event button has cleared the highlight, no tab is set and
			// m_activeSubMenu keeps its current value.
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
				
				// The review request is sent only while UserInfo.bIsRequestReaview is false, and
				// only on the -1 path. The flag is set before the message is posted, so later
				// calls skip this block.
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
			
			// FrameMove runs every frame and FrameMove10 every 0.1 seconds; checking loopMap
			// avoids scheduling either a second time if ResumeSound already did.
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

			// Marked ready before the gold label is refreshed; the else branch below depends on
			// this flag.
			m_bInited = true;
			goldUI.SetScore();
		}
		else
		{
			// The menu is already built, so only a request for a specific tab changes anything.
			if(nFirstMenu != -1)
			{
				m_sprActiveButton = m_sprButtons[nFirstMenu];
				SetSubMenu(nFirstMenu);
			}
		}
	}
	
	/**
	 * Returns the singleton, constructing it on first use. Init(-1) runs on every call, so a menu
	 * returning from a stage is rebuilt and reopens on its last tab.
	 */
	public static MenuLayer Create()
	{
		if(m_menulayer == null)
			m_menulayer = new MenuLayer();
		m_menulayer.Init(-1);	
		return m_menulayer;
		
	}
    
	/**
	 * Audio and ticks are restored before the base class handles the bundle.
	 */
	@Override
	public void RestoreSavedInstanceState(Bundle inState) {
		ResumeSound();
		super.RestoreSavedInstanceState(inState);
	}
	
	/**
	 * Undoes what onSaveInstanceState released. It recreates the music player and the sound pool
	 * if they are null, and reschedules both ticks if loopMap says they are stopped. A new player
	 * clears bVisited, so visit restarts the music on its next full draw.
	 */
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
	 * Releases the music player and the sound pool, writes the key layerName, and unschedules both
	 * ticks. Each unschedule is recorded in loopMap so that ResumeSound can bring the tick back.
	 */
	@Override
	synchronized public void onSaveInstanceState(Bundle outState) {
		if(m_mp != null)
		{
			// stop and then release free the native player; the field is nulled so every later use
			// goes through a null check or a recreation.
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
	
	/**
	 * Back presses are consumed and do nothing while the menu is shown.
	 */
	@Override
	synchronized public void onBackPressed() {
	}
	
	@Override
	synchronized public void onExit() {
		super.onExit();
	}
	
	/**
	 * Handles every touch-down on the layer. The point is converted to layout coordinates and then
	 * tested in turn against the tab buttons, the event button, the active sub-menu, the vibration
	 * toggle and the sound toggle. The tests are not exclusive, so a point inside several boxes
	 * triggers each of them. SetVibe(10) fires for every touch and SetVibe(20) on a button hit.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// Screen y grows downward, so it is flipped against height; with a scale of 1, a touch at
		// screen y 100 becomes layout y 380.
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
			// Buttons are anchored top-left, so the hit box runs in x from posX to posX + width
			// and in y from posY - height up to posY.
			fPosX = m_sprButtons[i].getPosition().x;
			fPosY = m_sprButtons[i].getPosition().y;
			fWidth = m_sprButtons[i].getTexture().getWidth();
			fHeight = m_sprButtons[i].getTexture().getHeight();
					
			if(eventPos.x >= fPosX && eventPos.x <= fPosX + fWidth)
			{
				if(eventPos.y <= fPosY && eventPos.y >= fPosY - fHeight)
				{				
					synchronized(this)
					{
						// The tab change runs under this layer's monitor, the same lock that visit
						// and the public purchase methods use, so it cannot interleave with a
						// draw.
						m_sprActiveButton = m_sprButtons[i];
						// Pressing any tab puts the event button back on animation 0.
						sprWagleButton.SetAni(0);
						float fVolume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						sound_pool.play(sound_button, fVolume, fVolume, 0, 0, 1);
						
						SetSubMenu(i);
						CVibratorManager.SetVibe(20);
					}
				}
			}
		}

		// The event box is 170 wide, centred on the button's x, and hangs 30 below its y. With the
		// button at (131, 111), it covers x 46 to 216 and y 81 to 111.
		fPosX = sprWagleButton.m_PosXY.x;
		fPosY = sprWagleButton.m_PosXY.y;
		fWidth = 170;
		fHeight = 30;

		if(eventPos.x >= fPosX-fWidth/2 && eventPos.x <= fPosX + fWidth-fWidth/2)
		{
			if(eventPos.y <= fPosY && eventPos.y >= fPosY - fHeight)
			{				
				synchronized(this)
				{
					sprWagleButton.SetAni(1);
					float fVolume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					sound_pool.play(sound_button, fVolume, fVolume, 0, 0, 1);
					
					SetSubMenu(4);
					CVibratorManager.SetVibe(20);
				}
			}
		}
		
		// The sub-menu receives the raw MotionEvent and converts the coordinates itself.
		if(m_activeSubMenu != null) m_activeSubMenu.SetTouchBegin(event);

		// Toggle boxes are centred on the sprite and extend one texture width and one texture
		// height in each direction, so they are twice the texture size.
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
					// Turning sound off only stops the player and does not release it.
					if(UserInfo.bSoundState == true)
					{
						UserInfo.bSoundState = false;
						if(m_mp != null)
							m_mp.stop();
						
					}
					else
					{
						// A stopped MediaPlayer cannot start again without being prepared, so
						// turning sound back on releases the old player and starts a fresh looping
						// one. If the player is null, nothing starts here; a player created later
						// starts through visit once bVisited has been reset.
						UserInfo.bSoundState = true;
						if(m_mp != null)
						{
							m_mp.release();
							m_mp = MediaPlayer.create(CCDirector.sharedDirector().getActivity(), R.raw.main_menu);
							m_mp.setLooping(true);
							m_mp.start();						
						}
					}
			}
		}
				

			
		return super.ccTouchesBegan(event);
	}
	
	
	/**
	 * Moves and ends go only to the active sub-menu; the tab and toggle buttons react on
	 * touch-down alone.
	 */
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
	
	/**
	 * Per-frame tick scheduled by Init and ResumeSound. It settles delayed point credits, cycles
	 * the banner timer, ends the event-button timeout, recreates the music player on the very
	 * first frame, switches to scene mode 1 and forwards the elapsed time to the active sub-menu.
	 */
	public void FrameMove(float fElapsedTime)
	{
		// Points queued in UserInfo.nScheduledPoint are added once the countdown reaches zero.
		// With 0.3 seconds left and a 0.5-second frame, the count reaches -0.2, is clamped to 0,
		// and the points are credited in that same frame.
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
		
		// Wraps to exactly 1.0 instead of adding 1, so any overshoot below zero is dropped and the
		// cycle lasts about one second.
		m_fWagleDelay -= fElapsedTime;
		if(m_fWagleDelay <= 0) m_fWagleDelay = 1.0f;
		
		// One second after the event button, the training tab is restored directly rather than
		// through SetSubMenu, so no sound or vibration plays. FrameMove10, which SetSubMenu(4)
		// unscheduled, is not rescheduled here.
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
		
		// Runs only on the first tick, before nSceneMode becomes 1.
		if(nSceneMode == 0)
		{
			if(m_mp == null)
				m_mp = MediaPlayer.create(CCDirector.sharedDirector().getActivity(), R.raw.main_menu);
		}
		
		nSceneMode = 1;
		if(m_activeSubMenu != null) m_activeSubMenu.FrameMove(fElapsedTime);
	}
	
	/**
	 * Advances the event button's animation by one frame per call; because it is scheduled every
	 * 0.1 seconds, the animation runs at about ten frames per second.
	 */
	public void FrameMove10(float fElapsedTime)
	{
		if(sprWagleButton != null) sprWagleButton.FrameMove(fElapsedTime);
	}
	
	/**
	 * Points m_activeSubMenu at the sub-menu for a tab index from 0 to 3. Index 4 is the event
	 * button: it clears the active sub-menu and the highlight, messages the activity's
	 * m_GoWagleHandler, unschedules FrameMove10 so the button's animation holds, and starts the
	 * one-second m_fWagleCount timer that FrameMove uses to return to training. Any other index
	 * leaves no active sub-menu.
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
	
	/**
	 * Fixed name; onSaveInstanceState writes the same string under layerName.
	 */
	@Override
	public String toString() {
		return "MenuLayer";
	}

	/**
	 * Passes the absolute x and y differences between the two points to CJunMath.getJunVec2Length
	 * and returns its result.
	 */
	float getButtonDistance(CGPoint pos1, CGPoint pos2)
	{

		CGPoint vecDis = new CGPoint();
		vecDis.x = Math.abs(pos1.x - pos2.x);
		vecDis.y = Math.abs(pos1.y - pos2.y);
		return CJunMath.getJunVec2Length(vecDis);
	}
	
	
	
	/**
	 * Draws the whole menu by hand each frame instead of through child nodes. In mode 1 it clears
	 * the color, stencil and depth buffers, then draws the background, highlight, point label,
	 * gold, sub-menu, event button, ready dim, banner and toggle overlays in that order, so later
	 * items cover earlier ones. Clearing the stencil here is what lets each sub-menu's mask pass
	 * start from zero.
	 */
	@Override
	synchronized public void visit(GL10 gl) {
		// Before the first FrameMove only the clear color is set, and nothing is drawn.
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
			// The label text is rebuilt every frame, so point changes from purchases or delayed
			// credits appear without an explicit refresh.
			lblaOP.setString(""+UserInfo.nOneKillPoint);
			lblaOP.visit(gl);
			goldUI.visit(gl);
	
			if(m_activeSubMenu != null) m_activeSubMenu.visit(gl);
			
			if(sprWagleButton != null) sprWagleButton.visit(gl,1);			
			
			if(bReady == true)
				m_ReadyFillter.visit(gl);
	
			// Music starts on the first full draw after bVisited is reset, which happens in Init
			// or when ResumeSound recreates the player, unless the sound is off.
			if(bVisited == false)
			{
				if(m_mp != null && UserInfo.bSoundState)
				{
					m_mp.setLooping(true);
					m_mp.start();
				}
				bVisited = true;
			}
			
			// m_fWagleDelay counts down from 1 to 0, so the on banner shows for the first half of
			// each second and the off banner for the second half.
			if(m_fWagleDelay < 0.5f)
				m_WagleOff.visit(gl);
			else if(m_fWagleDelay >= 0.5f)
				m_WagleOn.visit(gl);
			
			
			// An off overlay marks a disabled feature.
			if(CVibratorManager.GetIsVibeOn() == false)
				m_sprVibeState.visit(gl);
			
			if(UserInfo.bSoundState == false)
				m_sprSoundState.visit(gl);
		}
	}
	
    /**
     * Scheduled 0.1 seconds after a mission tap, and it unschedules itself first so it runs once.
     * It stops both ticks, frees the menu textures, sub-menus and audio, and clears m_bInited so
     * the next Create rebuilds everything. It then posts the loading message and replaces the
     * scene with a new GameLayer for the chosen stage.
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
    	
    	// The stage index must be read before the mission sub-menu is released and nulled; it is
    	// the 0-based icon index from CMissionSelect.
    	int nSelStage = m_missionSelect.nSelectedStage;
    			
    	m_trainingSelect.Release();
    	m_trainingSelect = null;
    	
    	m_itemshopSelect.Release();
    	m_itemshopSelect = null;
    	
    	m_missionSelect.Release();
    	m_missionSelect = null;
    	
    	m_myroom.Release();
    	m_myroom = null;
    	
		// m_mp and sound_pool must be non-null here; Init and ResumeSound create them.
		m_mp.setLooping(false);
    	m_mp.stop();
    	m_mp.release();
    	m_mp =null;
    	
    	sound_pool.release();
    	sound_pool =null;
    	    	
    	
    	// With the flag cleared, the next Create runs the full Init path.
    	m_bInited = false;
    	
    	
    	//Game Init
    	ZombieVSSniperActivity zombieActivity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
    	zombieActivity.m_LoadingStartHandler.sendMessage(zombieActivity.m_LoadingStartHandler.obtainMessage());
    	GameLayer layer = GameLayer.Create();
    	layer.SetStage(nSelStage);
    	// The activity's static scene field is replaced by a fresh scene that holds only the game
    	// layer.
    	ZombieVSSniperActivity.m_activeScene = null;
    	ZombieVSSniperActivity.m_activeScene = CCScene.node();
    	ZombieVSSniperActivity.m_activeScene.addChild(layer, 0);

    	CCDirector.sharedDirector().replaceScene(ZombieVSSniperActivity.m_activeScene);
    }

	/**
	 * Training counterpart of GameStart, with the same teardown. It reads the stage from
	 * CTrainingSelect and passes it to TraningLayer one-based, so the first icon (index 0) becomes
	 * stage 1.
	 */
	public synchronized void TraningStart(float fElapsedTime) {

		this.unschedule("TraningStart");

		if (loopMap.get("FrameMove") != null && loopMap.get("FrameMove") == true) {
			this.unschedule("FrameMove");
			loopMap.put("FrameMove", false);
		}
		
		if (loopMap.get("FrameMove10") != null && loopMap.get("FrameMove10") == true) {
			this.unschedule("FrameMove10");
			loopMap.put("FrameMove10", false);
		}

		m_BGSprite.removeAllChildren(true);
		m_BGSprite = null;
		CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Menu_background.png");
		lblaOP.removeAllChildren(true);

		m_ReadyFillter.removeAllChildren(true);
		int nSelStage = m_trainingSelect.nSelectedStage;
		m_trainingSelect.Release();
		m_trainingSelect = null;
		m_itemshopSelect.Release();
		m_itemshopSelect = null;
		m_missionSelect.Release();
		m_missionSelect = null;
		m_myroom.Release();
		m_myroom = null;

		m_mp.setLooping(false);
		m_mp.stop();
		m_mp.release();
		m_mp = null;
		sound_pool.release();
		sound_pool = null;

		m_bInited = false;

		ZombieVSSniperActivity activity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
		activity.m_LoadingStartHandler.sendMessage(activity.m_LoadingStartHandler.obtainMessage());

		TraningLayer layer = TraningLayer.Create();
		layer.SetStage(nSelStage + 1);

		ZombieVSSniperActivity.m_activeScene = null;
		ZombieVSSniperActivity.m_activeScene = CCScene.node();
		ZombieVSSniperActivity.m_activeScene.addChild(layer, 0);

		CCDirector.sharedDirector().replaceScene(ZombieVSSniperActivity.m_activeScene);
	}

	/**
	 * Completes or cancels a card purchase that a mall's SetTouchBegin left pending in
	 * m_itemshopSelect.m_BuyItem. true runs the active mall's ItemBuy; false only clears the
	 * pending item, which lets the malls accept touches again. The item shop must be initialised.
	 */
	public synchronized void SetItemBuy(boolean bOK) {
		if (bOK)
			m_itemshopSelect.activeMall.ItemBuy();
		else 
			m_itemshopSelect.m_BuyItem = null;
	}
	
	/**
	 * Forwards to the point mall, which posts m_PointBuyHandler.
	 */
	public synchronized void SetPointBuy() {
		// Set Buy Point
		m_itemshopSelect.pointMall.PointBuy();
	}
	
	/**
	 * Commits the pending stat points chosen in the room's status menu.
	 */
	public synchronized void StatusUp() {
		// Set Status up
		m_myroom.statusMenu.StatusUp();
	}
	
	/**
	 * Switches the background to the review texture. addImage returns the cached texture for a
	 * path, so the identity check skips setTexture when that texture is already applied.
	 * m_BGSprite must exist, so this works only between Init and a stage start.
	 */
	public synchronized void setReviewMenuTexture() {
		
		if (m_BGSprite.getTexture() != CCTextureCache.sharedTextureCache().addImage(UserInfo.menuPath + "Menu_background_ENG_Review.png"))
			m_BGSprite.setTexture(CCTextureCache.sharedTextureCache().addImage(UserInfo.menuPath + "Menu_background_ENG_Review.png"));
	}
	
	/**
	 * Gold readout drawn with the Font_Score atlas at (438, height - 60), left-anchored and
	 * vertically centred.
	 */
	class CGoldUI {
		int 				m_nCiphers 			= 0;
		CCLabelAtlas		lblaGold;

		public CGoldUI(long nGold) {
			m_nCiphers = GetCiphers(nGold);
			lblaGold = CCLabelAtlas.label("" + nGold, UserInfo.menuPath + "Font_Score.png", 12, 15, '0');
			lblaGold.setPosition(438, height-60);
			lblaGold.setAnchorPoint(0, 0.5f);
		}

		/**
		 * Counts the decimal digits of nGold by dividing by descending powers of ten, starting at
		 * 10^15. For 12345 the loop steps down to lMax 10000 with nCiphers 5 and stops there. A
		 * value of 0 or below never divides to 1 or more, ends with nCiphers 0 and reports 1; any
		 * value of 10^16 or more still reports 16.
		 */
		int GetCiphers(long nGold) {
			long lMax = 1000000000000000L;
			int  nCiphers = 16;

			while (nCiphers > 0) {
				if (nGold / lMax >= 1)
					break;
				nCiphers-=1;
				lMax /= 10;
			}

			if (nCiphers == 0)
				nCiphers = 1;

			return nCiphers;
		}

		void visit(GL10 gl) {
			lblaGold.visit(gl);
		}

		/**
		 * Shows UserInfo.nScore; it is called at the end of a full Init.
		 */
		void SetScore() {
			m_nCiphers = GetCiphers(UserInfo.nScore);
			lblaGold.setString("" + UserInfo.nScore);
			lblaGold.setPosition(438, height-60);
		}
	}

	/**
	 * Item-shop tab with three malls (points, cards, bullets), selected by the off-state buttons
	 * along the top. Touches go to activeMall except while spinCard plays its reveal. A purchase
	 * is split in two steps: the mall records m_BuyItem and posts a confirmation message, and
	 * SetItemBuy later calls ItemBuy or cancels.
	 */
	class CItemShop extends CSubMenu {

		/**
		 * Mall indices shared by sprBtnOffs, SetMall and the ActiveMall bundle key.
		 */
		final static int nBtnPoint	= 0;
		final static int nBtnCard	= 1;
		final static int nBtnBullet	= 2;

		CCSprite[] sprBtnOffs = new CCSprite[3];
		CCSprite sprLine;
		CCSprite sprMsgBase;

		/**
		 * Mall that receives touches and is drawn inside the mask; Init sets it to pointMall.
		 */
		CMall activeMall = null;

		CPointMall	pointMall;
		CCardMall	cardMall;
		CBulletMall	bulletMall;
		CCColorLayer mask;
		CCColorLayer card_mask;
		/**
		 * Card reveal overlay; while bActived is set, it blocks touch-down and move handling in
		 * this tab.
		 */
		CSpinCard spinCard = null;
		/**
		 * Card awaiting purchase confirmation; while it is non-null, the card and bullet malls
		 * refuse new taps.
		 */
		CCardIcon m_BuyItem = null;

		boolean bInit = false;

		/**
		 * Builds the tab's sprites and all three malls, and starts on the point mall. The white
		 * mask covers the same 541 by 375 panel that isInArea tests.
		 */
		void Init() {
			if (bInit)
				bInit = true;

			mask = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255), 541, 375);
			mask.setPosition(259, height-454);

			// Dimming rectangle for unselected cards, 120 by 170, which CCardIconSet.visit moves
			// onto each card in turn.
			card_mask = CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 128), 120, 170);

			sprBtnOffs[nBtnPoint] = CCSprite.sprite(UserInfo.menuPath + "Itemshop_point_off.png");
			sprBtnOffs[nBtnPoint].setPosition(362, height-114);
			sprBtnOffs[nBtnCard]  = CCSprite.sprite(UserInfo.menuPath + "Itemshop_card_off.png");
			sprBtnOffs[nBtnCard].setPosition(528, height-114);
			sprBtnOffs[nBtnBullet] = CCSprite.sprite(UserInfo.menuPath + "Itemshop_bullet_off.png");
			sprBtnOffs[nBtnBullet].setPosition(694, height-114);
			sprLine = CCSprite.sprite(UserInfo.menuPath + "Itemshop_line.png");
			sprLine.setPosition(528, height-150);
			sprMsgBase = CCSprite.sprite(UserInfo.menuPath + "Itemshop_mesage.png");
			sprMsgBase.setPosition(528, height-400);

			// Each mall's Init loads its cards and arranges them into pages through InitCardSet.
			pointMall = new CPointMall();
			pointMall.Init();
			cardMall = new CCardMall();
			cardMall.Init();
			bulletMall = new CBulletMall();
			bulletMall.Init();
			activeMall = pointMall;
			spinCard = new CSpinCard();
			bInit = true;
		}

		/**
		 * Drops the malls and removes the tab's textures from the shared cache; Init must run
		 * again before this tab is used.
		 */
		@Override
		void Release() {
			if (bInit)
				pointMall.Release();
			pointMall = null;
			cardMall.Release();
			cardMall = null;
			bulletMall.Release();
			bulletMall = null;

			activeMall = null;
			mask = null;
			card_mask = null;

			sprBtnOffs[nBtnPoint] = null;
			sprBtnOffs[nBtnCard] = null;
			sprBtnOffs[nBtnBullet] = null;

			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_point_off.png");
			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_card_off.png");
			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_bullet_off.png");
			sprLine = null;
			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_line.png");
			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_mesage.png");
			
			bInit = false;
		}

		/**
		 * Advances the active mall's scroll snapping and the card reveal.
		 */
		@Override
		void FrameMove(float fElapsedTime) {
			activeMall.FrameMove(fElapsedTime);
			spinCard.FrameMove(fElapsedTime);
		}

		@Override
		void visit(GL10 gl) {
			// mark the mask area in the stencil buffer, then draw only inside it
			gl.glEnable(GL10.GL_STENCIL_TEST);
			// GL_NEVER fails every fragment, so the mask writes no color, and GL_INCR on failure
			// raises the stencil to 1 over the mask. visit clears the stencil each frame, so the
			// count starts at 0.
			gl.glStencilFunc(GL10.GL_NEVER, 1, 1);
			gl.glStencilOp(GL10.GL_INCR, GL10.GL_INCR, GL10.GL_INCR);
			mask.visit(gl);
			// Only fragments whose stencil low bit is set pass, so the buttons and cards are
			// clipped to the panel. A pixel incremented twice in one frame would read 2 and fail
			// this low-bit test.
			gl.glStencilFunc(GL10.GL_NOTEQUAL, 0, 1);
			gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);

			sprBtnOffs[nBtnPoint].visit(gl);
			sprBtnOffs[nBtnCard].visit(gl);
			sprBtnOffs[nBtnBullet].visit(gl);

			if (activeMall != null)
				activeMall.visit(gl);

			// Everything after this line is drawn unclipped, including the price text and the
			// reveal overlay.
			gl.glDisable(GL10.GL_STENCIL_TEST);

			sprLine.visit(gl);
			sprMsgBase.visit(gl);

			if (activeMall != null)
				activeMall.DrawText(gl);

			// Drawn last so the reveal and its dim filter sit above the shop.
			spinCard.visit(gl);

			super.visit(gl);
		}

		/**
		 * Reads the ActiveMall key written by the mall's own onSaveInstanceState; an unknown value
		 * keeps the current mall.
		 */
		@Override
		void onRestoreInstanceState(Bundle inState) {
			switch(inState.getInt("ActiveMall")) {
			case nBtnPoint:
				activeMall = pointMall;
				break;
			case nBtnCard:
				activeMall = cardMall;
				break;
			case nBtnBullet:
				activeMall = bulletMall;
				break;
			}

			activeMall.onRestoreInstanceState(inState);
		}

		@Override
		void onSaveInstanceState(Bundle outState) {
			// Marks tab 2 as the active menu, then lets the mall add its own key.
			outState.putInt("ActiveMenu", 2);
			activeMall.onSaveInstanceState(outState);
		}

		/**
		 * Switches the visible mall and clears the new mall's selected card, so a purchase needs a
		 * fresh two-tap selection, then plays the button sound. An index outside 0 to 2 keeps the
		 * current mall but still plays the sound.
		 */
		void SetMall(int nMall) {

			switch(nMall) {
			case nBtnPoint:
				activeMall = pointMall;
				break;
			case nBtnCard:
				activeMall = cardMall;
				break;
			case nBtnBullet:
				activeMall = bulletMall;
				break;
			}

			if (activeMall != null && activeMall.activeCardSet != null)
				activeMall.activeCardSet.selCard = null;
			
			float fVolume = m_audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
			sound_pool.play(sound_button, fVolume, fVolume, 0, 0, 1.0f);
			
			CVibratorManager.SetVibe(20);
		}

		@Override
		void SetTouchBegin(MotionEvent event) {
			// While the reveal plays, touches are dropped before the tab buttons are tested, so
			// the mall cannot change mid-reveal.
			if (!spinCard.bActived)
				activeMall.SetTouchBegin(event);
			else
				return;

			float fEventX = event.getX() * UserInfo.fScreenWidthScale;
			float fEventY = (height - event.getY() * UserInfo.fScreenHeightScale);

			// Tab buttons use the default centre anchor, so each box is the texture centred on its
			// position, with edges excluded.
			for (int i = 0; i < 3; ++i) {
				float fhWidth   = sprBtnOffs[i].getTexture().getWidth()/2.0f;
				float fhHeight  = sprBtnOffs[i].getTexture().getHeight()/2.0f;
				float fPosX		= sprBtnOffs[i].getPosition().x;
				float fPosY		= sprBtnOffs[i].getPosition().y;

				if ((fEventX > (fPosX - fhWidth)) && (fEventX < (fPosX + fhWidth)) &&
					(fEventY > (fPosY - fhHeight)) && (fEventY < (fPosY + fhHeight))) {
					SetMall(i);
				}
			}
		}

		@Override
		void SetTouchMove(MotionEvent event) {
			if (!spinCard.bActived)
				activeMall.SetTouchMove(event);
		}

		/**
		 * Touch-end is not gated by the reveal, so a drag can still finish and set its scroll
		 * target.
		 */
		@Override
		void SetTouchEnd(MotionEvent event) {
			activeMall.SetTouchEnd(event);
		}

		// 구입하고자 하는 카드에 대한 정보
		class CCardIcon
		{
			int				m_nIndex = 0;	// 카드 인덱스
			int				m_nPrice = 0;	// 카드 가격
			
			CCSprite		sprCard;		// 카드의 앞면 질감을 가지고 있는 스프라이트
			
			/**
			 * The card face sprite is loaded from strPath. nIndex selects entries in the mall's
			 * per-card arrays, and the price is compared with UserInfo.nOneKillPoint when the card
			 * is tapped.
			 */
			public CCardIcon(String strPath, int nIndex, int nPrice)
			{
				m_nIndex = nIndex;
				m_nPrice = nPrice;
				
				sprCard = CCSprite.sprite(strPath);
			}
			
			public void SetPosition(float fX, float fY)
			{
				sprCard.setPosition(fX, fY);
			}
			
			public void visit(GL10 gl)
			{
				sprCard.visit(gl);
			}
		};

		/**
		 * One page of at most three cards plus its page-indicator light. fPosX and fPosY are the
		 * page's base position, and cards are laid out from it in 127-unit steps.
		 */
		class CCardIconSet
		{
			/**
			 * Card chosen by the first tap on this page; a second tap on the same card starts a
			 * purchase.
			 */
			CCardIcon selCard;
			List<CCardIcon> listCards = new LinkedList<CCardIcon>();
			CCSprite sprLight = null;
			float fPosX;
			float fPosY;
			
			public CCardIconSet( float fX, float fY )
			{
				fPosX = fX;
				fPosY = fY;
				sprLight = CCSprite.sprite(UserInfo.menuPath+"menu_page_light.png");
			}
			
			void PushCard( CCardIcon card )
			{
				listCards.add( card );
			}
			
			int GetCardCount()
			{
				return listCards.size();
			}
			
			/**
			 * Positions the cards with the mall's scroll added. With base 398 and scroll -100, the
			 * three cards land at 298, 425 and 552.
			 */
			void SetPosition( float fX, float fY )
			{
				int n = listCards.size();
				for ( int i = 0 ; i < n ; i++ )
				{
					listCards.get(i).SetPosition(fPosX + fX + i * 127, fPosY + fY);
				}
			}
			
			void SetLightPosition( float fX, float fY )
			{
				sprLight.setPosition(fX, fY);
			}
			
			/**
			 * Draws each card, then dims every card except the selected one by placing card_mask
			 * at the card's bottom-left corner, which is the centre minus half the texture size.
			 */
			void visit(GL10 gl)
			{
				int n = listCards.size();
				for ( int i = 0 ; i < n ; i++ )
				{
					CCardIcon obj = listCards.get(i);
					obj.visit(gl);
					// every card except the selected one is drawn dimmed by the mask
					if ( obj != selCard )
					{
						card_mask.setPosition(obj.sprCard.getPosition().x - obj.sprCard.getTexture().getWidth() / 2.0f,
								obj.sprCard.getPosition().y - obj.sprCard.getTexture().getHeight() / 2.0f);
						card_mask.visit(gl);
					}
				}
			}
			
			void visitLight(GL10 gl)
			{
				sprLight.visit(gl);
			}
		}

		// 카드를 판매하기 위한 아이템 등록 기능을 가지고 있는 클래스
		class CMall
		{
			CCSprite		sprBtnOn;		// 메뉴가 On상태 일 때 질감을 가지고 있는 스프라이트
			
			boolean			bIsMoving = false;		// 카드 스크롤 중인가?
			float			fMoveXDistance = 0;		// 전체 이동한 거리
			float			fScrollX = 0;			// 현재 cardSet의 스크롤 변위
			float			fOrgScrollX = 0;		// 처음 스크롤된 좌표
			float			fScrollOffSet = 0;		// 좌, 우 스크롤 방향 결정
			
			CCardIconSet	activeCardSet;			// 현재 출력중인 카드 셋트

			CCardIconSet	TargetSet = null;		// 이동 해야 하는 대상(TargetSet)
			
			boolean			m_bTouched = false;		// 터치 되었는가?
			
			CCSprite		sprLeftButton = null;	// 좌 스크롤 alert 질감들
			CCSprite		sprLeftDButton = null;
			CCSprite		sprRightButton = null;	// 우 스크롤 alert 질감들
			CCSprite		sprRightDButton = null;
			
			List<CCardIcon>			listCard = new LinkedList<CCardIcon>();			// 카드들에 대한 정보
			LinkedList<CCardIconSet>	listCardSet = new LinkedList<CCardIconSet>();	// 출력될 카드 셋트
			List<CCSprite>			listPageDark = new LinkedList<CCSprite>();		// 페이지 표시
			LinkedList<CCLabel>		listText = new LinkedList<CCLabel>();			// 카드 가격
			
			/**
			 * Creates the page arrows from two halves of one texture: the left arrow uses x 0 to
			 * 42 and the right arrow x 42 to 84. Only the right arrow starts visible; FrameMove
			 * updates the opacities when a scroll finishes.
			 */
			public CMall()
			{
				// 스크롤바
				sprLeftButton = CCSprite.sprite(UserInfo.menuPath + "Page_Butten.png");
				sprLeftButton.setTextureRect(0, 0, 42, 47, false);
				sprLeftButton.setPosition(295, 210);
				sprLeftButton.setAnchorPoint(0.5f, 0.5f);
				sprLeftButton.setOpacity(0);
				sprLeftDButton = CCSprite.sprite(UserInfo.menuPath + "Page_butten_D.png");
				sprLeftDButton.setTextureRect(0, 0, 42, 47, false);
				sprLeftDButton.setPosition(295, 210);
				sprLeftDButton.setAnchorPoint(0.5f, 0.5f);
				sprLeftDButton.setOpacity(0);
				
				sprRightButton = CCSprite.sprite(UserInfo.menuPath + "Page_Butten.png");
				sprRightButton.setTextureRect(42, 0, 42, 47, false);
				sprRightButton.setPosition(750, 210);
				sprRightButton.setAnchorPoint(0.5f, 0.5f);
				sprRightDButton = CCSprite.sprite(UserInfo.menuPath + "Page_butten_D.png");
				sprRightDButton.setTextureRect(42, 0, 42, 47, false);
				sprRightDButton.setPosition(750, 210);
				sprRightDButton.setAnchorPoint(0.5f, 0.5f);
				sprRightDButton.setOpacity(0);
			}
			
			/**
			 * Draws the active tab image, the page marks and every page at the current scroll,
			 * then the active page's light and the arrows. Card positions are recomputed here each
			 * frame, so touch hit tests use the positions from the last draw.
			 */
			public void visit(GL10 gl)
			{
				sprBtnOn.visit(gl);
				
				int nSize = listPageDark.size();
				for(int i=0; i<nSize; i++)
				{
					listPageDark.get(i).visit(gl);
				}

				nSize = listCardSet.size();
				for(int i=0; i<nSize; i++)
				{
					listCardSet.get(i).SetPosition(fScrollX, 0);
					listCardSet.get(i).visit(gl);
				}
				activeCardSet.visitLight(gl);

				if(sprLeftButton != null) sprLeftButton.visit(gl);
				if(sprLeftDButton != null) sprLeftDButton.visit(gl);
				if(sprRightButton != null) sprRightButton.visit(gl);
				if(sprRightDButton != null) sprRightDButton.visit(gl);
			}
			
			/**
			 * The base purchase does nothing; the card and bullet malls override it.
			 */
			public void ItemBuy() {}
			
			/**
			 * After a drag longer than 20 units has been released, snaps the scroll to TargetSet
			 * at 2000 units per second. On arrival it fixes fScrollX, makes the target the active
			 * page, clears the drag distance and shows the arrows that apply to that page.
			 */
			public void FrameMove(float fElapsedTime)
			{
				// During a reveal the target stays pinned to the current page.
				if(CItemShop.this.spinCard.bActived)
					TargetSet = activeCardSet;
				
				// 터치가 끝난 뒤 대상 카드 셋트 위치까지 스크롤
				if(!m_bTouched && Math.abs(fMoveXDistance) > 20)
				{
					float fTargetX = 0;
					// The scroll that brings a page to the first page's spot is the negated
					// difference of their bases, so the second page (base 926 against 398) needs
					// fScrollX -528.
					if(TargetSet != null)
						fTargetX = -(TargetSet.fPosX - listCardSet.getFirst().fPosX);
					
					float fMoveX = fTargetX - fScrollX;
					float fSpeed = 2000 * fElapsedTime;
					
					// Within one frame's step of the target, the scroll jumps to it; otherwise it
					// steps toward it. For example, a 0.016-second frame moves 32 units.
					if(Math.abs(fMoveX) <= fSpeed)
					{
						// The first page shows only the right arrow, the last only the left, and
						// middle pages both; the D variants stay hidden.
						if(TargetSet == listCardSet.getFirst())
						{
							sprRightDButton.setOpacity(0);
							sprLeftDButton.setOpacity(0);
							sprRightButton.setOpacity(255);
							sprLeftButton.setOpacity(0);
						}
						else if(TargetSet == listCardSet.getLast())
						{
							sprRightDButton.setOpacity(0);
							sprLeftDButton.setOpacity(0);
							sprRightButton.setOpacity(0);
							sprLeftButton.setOpacity(255);
						}
						else
						{
							sprRightDButton.setOpacity(0);
							sprLeftDButton.setOpacity(0);
							sprRightButton.setOpacity(255);
							sprLeftButton.setOpacity(255);
						}
						
						fMoveXDistance = 0;
						fScrollX = fTargetX;
						activeCardSet = TargetSet;
					}
					else if(fMoveX < 0)
						fScrollX -= fSpeed;
					else
						fScrollX += fSpeed;
				}
			}
			
			/**
			 * Draws only the selected card's label. Each mall's Init fills listText and listCard
			 * in the same order, so index i in one matches index i in the other.
			 */
			public void DrawText(GL10 gl)
			{
				int nSize = listCard.size();
				for(int i=0; i<nSize; i++)
				{
					if(activeCardSet.selCard == listCard.get(i))
						listText.get(i).visit(gl);
				}
			}
			
			// 카드를 3장씩 카드 셋트로 묶고 페이지 표시를 배치
			protected void InitCardSet()
			{
				// Fills pages three cards at a time. The first page's base is x 398, and page k
				// (counting from 1) is placed at k*541 + 385, giving 926 and 1467. Each page also
				// gets one dark page mark.
				listCardSet.add(new CCardIconSet(398, height - 280));
				listPageDark.add(CCSprite.sprite("sorce/menu/menu_page_dark.png"));
				CCardIconSet set = listCardSet.getLast();
				
				int nSize = listCard.size();
				for(int i=0; i<nSize; i++)
				{
					if(set.GetCardCount() == 3)
					{
						listCardSet.add(new CCardIconSet(listCardSet.size() * 541 + 385, height - 280));
						listPageDark.add(CCSprite.sprite("sorce/menu/menu_page_dark.png"));
						set = listCardSet.getLast();
					}
					set.PushCard(listCard.get(i));
				}
				
				// Marks are 20 apart and centred on 528: with two pages fOrg is 508 and the marks
				// sit at 508 and 528. Each page's light is placed on its own mark.
				nSize = listPageDark.size();
				for(int i=0; i<nSize; i++)
				{
					float fCenter = 528;
					float fOrg = fCenter - listPageDark.size() * 10;
					listPageDark.get(i).setPosition(i * 20 + fOrg, height - 170);
					listCardSet.get(i).SetLightPosition(listPageDark.get(i).getPosition().x, listPageDark.get(i).getPosition().y);
				}
				
				// Start on the first page, with the target equal to it so no snap is pending.
				activeCardSet = listCardSet.getFirst();
				TargetSet = activeCardSet;
			}
			
			/**
			 * Starts a drag inside the content panel and selects the card under the finger.
			 * Touches are ignored while an automatic snap is still pending (drag total above 20)
			 * and when they fall outside isInArea.
			 */
			void SetTouchBegin(MotionEvent event)
			{
				float fTouchX = event.getX() * UserInfo.fScreenWidthScale;	// 터치된 좌표 저장 변수
				float fTouchY = height - event.getY() * UserInfo.fScreenHeightScale;	// 터치된 좌표 저장 변수
				
				if(Math.abs(fMoveXDistance) > 20) return;
				
				if(!CItemShop.this.isInArea(fTouchX, fTouchY)) return;
				
				m_bTouched = true;

				fOrgScrollX = fTouchX;

				if(activeCardSet != null)
				{
					int nSize = activeCardSet.listCards.size();
					CCardIcon obj;
					for(int i=0; i<nSize; i++)
					{
						obj = activeCardSet.listCards.get(i);
						float fX = obj.sprCard.getPosition().x;			// 그릴 좌표
						float fY = obj.sprCard.getPosition().y;
												
						float fhWidth = obj.sprCard.getTexture().getWidth() / 2.0f;
						float fhHeight = obj.sprCard.getTexture().getHeight() / 2.0f;

						// Card boxes are centred on the sprite with half-texture extents; a tap on
						// empty space keeps the previous selection.
						if(fTouchX > (fX - fhWidth) && fTouchX < (fX + fhWidth) &&
								fTouchY > (fY - fhHeight) && fTouchY < (fY + fhHeight))
						{
							activeCardSet.selCard = obj;
						}
					}
				}

				// A new touch starts a new drag measurement.
				fMoveXDistance = 0;
			}
			
			/**
			 * Accumulates horizontal drag. Until the total passes 5 units, the origin does not
			 * advance, so each event adds its full offset from the touch-down point. For a touch
			 * at 400 that moves to 403 and then 404, the total goes 3 and then 3+4=7, which
			 * scrolls by 4 and moves the origin to 404. Once the total passes 20, further moves
			 * are ignored and FrameMove takes over after release.
			 */
			void SetTouchMove(MotionEvent event)
			{
				float fMoveX = event.getX() * UserInfo.fScreenWidthScale;
				
				if(Math.abs(fMoveXDistance) > 20) return;
				if(!m_bTouched) return;

				fMoveXDistance += fMoveX - fOrgScrollX;
				
				if(Math.abs(fMoveXDistance) > 5)
				{
					fScrollX += fMoveX - fOrgScrollX;
					fScrollOffSet = fMoveX - fOrgScrollX;
					fOrgScrollX = fMoveX;
				}
			}
			
			/**
			 * Chooses the snap target from the sign of the last scrolled step. Positive (finger
			 * moved right) goes to the previous page, negative to the next, and anything else back
			 * to the current page, with no change at either end. Leaving a page clears its
			 * selection. The snap itself runs only if the drag total exceeded 20.
			 */
			void SetTouchEnd(MotionEvent event)
			{
				int nSize = listCardSet.size();
				for(int i=0; i<nSize; i++)
				{
					if(activeCardSet == listCardSet.get(i))
					{
						if(fScrollOffSet > 0 && i > 0)	// 오른쪽으로 이동
						{
							TargetSet = listCardSet.get(i-1);
							activeCardSet.selCard = null;
						}
						else if(fScrollOffSet < 0 && i < (listCardSet.size() - 1))	// 왼쪽으로 이동
						{
							TargetSet = listCardSet.get(i+1);
							activeCardSet.selCard = null;
						}
						else
							TargetSet = activeCardSet;
					}
				}
				
				fScrollOffSet = 0;

				m_bTouched = false;
			}
			
			/**
			 * Nothing is saved for scrolling; subclasses write only their ActiveMall index.
			 */
			void onSaveInstanceState(Bundle outState) {}
			void onRestoreInstanceState(Bundle inState) {}
		}

		// 카드 아이템을 판매 하는 클래스
		class CCardMall extends CMall
		{
			CCSprite[]					texFronts = new CCSprite[8];		// 카드에 쓰일 앞면 질감
			CCSprite[]					texBacks = new CCSprite[8];			// 카드에 쓰일 뒷면 질감
			CCSprite[] 					texItems = new CCSprite[46];		// 아이템 리스트 질감
			boolean[]					bSoldOut = new boolean[8];			// 매진 상태 저장 변수
			
			LinkedList<Integer> listMetalRifle = new LinkedList<Integer>();		// 판매중인 소총 무기 리스트
			LinkedList<Integer> listSilverRifle = new LinkedList<Integer>();
			LinkedList<Integer> listMithrilRifle = new LinkedList<Integer>();
			
			public CCardMall()
			{
				super();
			}
			
			/**
			 * Ignores the list and returns 0.
			 */
			public int RandItem( List<Integer> listRand )
			{
				return 0;
			}
			
			/**
			 * Registers eight cards (three rifle grades, then scope, barrel, muzzle, magazine and
			 * stock) with matching labels and front and back sprites. It then loads the reward
			 * icons into texItems, computes the sold-out flags from the player's inventory and
			 * builds the pages. A card's m_nIndex, 0 to 7, indexes texFronts, texBacks and
			 * bSoldOut.
			 */
			void Init()
			{
				sprBtnOn = CCSprite.sprite(UserInfo.menuPath+"Itemshop_card_on.png");
				sprBtnOn.setPosition(528.0f, MenuLayer.this.height - 114.0f );	
				listText.add(CCLabel.makeLabel( CCDirector.sharedDirector().getActivity().getString(R.string.fullmetal_rifle_card),"",16.0f));
				listCard.add( new CCardIcon(UserInfo.menuPath+"Fullmetal_back.png", 
						0, 2500) );
				listText.add(CCLabel.makeLabel( CCDirector.sharedDirector().getActivity().getString(R.string.siver_rifle_card),"",16.0f));
				listCard.add( new CCardIcon(UserInfo.menuPath+"Silver_back.png", 
							1, 5500) );
				listText.add(CCLabel.makeLabel( CCDirector.sharedDirector().getActivity().getString(R.string.mithril_rifle_card),"",16.0f));
				listCard.add( new CCardIcon(UserInfo.menuPath+"Mithril_back.png", 
						2, 11000) );
				
				listText.add(CCLabel.makeLabel( CCDirector.sharedDirector().getActivity().getString(R.string.scope_card),"",16.0f));
				listCard.add( new CCardIcon(UserInfo.menuPath+"Scope_back.png", 
							3, 2250) );
				listText.add(CCLabel.makeLabel( CCDirector.sharedDirector().getActivity().getString(R.string.gun_barrel_card),"",16.0f));
				listCard.add( new CCardIcon(UserInfo.menuPath+"Gunbarrel_back.png", 
						4, 1100) );
				listText.add(CCLabel.makeLabel( CCDirector.sharedDirector().getActivity().getString(R.string.Muzzle_Brakes_card),"",16.f));
				listCard.add( new CCardIcon(UserInfo.menuPath+"Muzzle_back.png", 
						5, 1100) );
				listText.add(CCLabel.makeLabel( CCDirector.sharedDirector().getActivity().getString(R.string.magazine_card),"",16.0f));
				listCard.add( new CCardIcon(UserInfo.menuPath+"Magazine_back.png", 
						6, 2150) );
				listText.add(CCLabel.makeLabel( CCDirector.sharedDirector().getActivity().getString(R.string.gun_stock_card),"",16.0f));
				listCard.add( new CCardIcon(UserInfo.menuPath+"Gunstock_back.png", 
						7, 2200) );
				
				int n = listText.size();
				for ( int i = 0 ; i <  n ; i++ )
				{
					listText.get(i).setAnchorPoint(0.5f,0.5f);
					listText.get(i).setPosition(521.0f, MenuLayer.this.height - 398.0f);
				}
				
				texFronts[0] = new CCSprite(UserInfo.menuPath+"Fullmetal_Front.png");
				texFronts[1] = new CCSprite(UserInfo.menuPath+"Silver_Front.png");
				texFronts[2] = new CCSprite(UserInfo.menuPath+"Mithril_Front.png");
				
				texFronts[3] = new CCSprite(UserInfo.menuPath+"Scope_Front.png");
				texFronts[4] = new CCSprite(UserInfo.menuPath+"Gunbarrel_Front.png");
				texFronts[5] = new CCSprite(UserInfo.menuPath+"Muzzle_Front.png");
				texFronts[6] = new CCSprite(UserInfo.menuPath+"Magazine_Front.png");
				texFronts[7] = new CCSprite(UserInfo.menuPath+"Gunstock_Front.png");
				
				texBacks[0] = new CCSprite(UserInfo.menuPath+"Fullmetal_back.png");
				texBacks[1] = new CCSprite(UserInfo.menuPath+"Silver_back.png");
				texBacks[2] = new CCSprite(UserInfo.menuPath+"Mithril_back.png");
				
				texBacks[3] = new CCSprite(UserInfo.menuPath+"Scope_back.png");
				texBacks[4] = new CCSprite(UserInfo.menuPath+"Gunbarrel_back.png");
				texBacks[5] = new CCSprite(UserInfo.menuPath+"Muzzle_back.png");
				texBacks[6] = new CCSprite(UserInfo.menuPath+"Magazine_back.png");
				texBacks[7] = new CCSprite(UserInfo.menuPath+"Gunstock_back.png");
				
				// texItems layout: slot 0 is not filled, 1 to 5 hold metal rifles, 6 to 10 silver
				// and 11 to 15 mithril, then six slots each starting at 16 for scopes, 22 barrels,
				// 28 muzzles, 34 magazines and 40 stocks, ending at 45.
				SetRifle( 0, listMetalRifle,UserInfo.menuPath+"Fullmatal_Rifle_");
				SetRifle( 1, listSilverRifle,UserInfo.menuPath+"Silver_Rifle_");
				SetRifle( 2, listMithrilRifle,UserInfo.menuPath+"Mithril_Rifle_");
				SetSoldOutRifle( 0, UserInfo.listHaveRifles);
				SetSoldOutRifle( 1, UserInfo.listHaveRifles);
				SetSoldOutRifle( 2, UserInfo.listHaveRifles);
				
				SetShopItem( 3, UserInfo.menuPath+"SCOPE_");
				SetShopItem( 4, UserInfo.menuPath+"Gunbarrel_");
				SetShopItem( 5, UserInfo.menuPath+"muzzlebakes_");
				SetShopItem( 6, UserInfo.menuPath+"Magazine_");
				SetShopItem( 7, UserInfo.menuPath+"gunstock-");
				SetSoldOutItem( 3, UserInfo.listHaveScopes);
				SetSoldOutItem( 4, UserInfo.listHaveGunBarrels);
				SetSoldOutItem( 5, UserInfo.listHaveMuzzles);
				SetSoldOutItem( 6, UserInfo.listHaveMagazines);
				SetSoldOutItem( 7, UserInfo.listHaveGunStocks);
				InitCardSet();
				
			}
			
			/**
			 * Loads five icons for rifle grade nFlag into texItems from nFlag*5 + 1 onward and
			 * records those slots in addList, so grade 1 fills 6 to 10. The recorded slot numbers
			 * are also the rifle IDs checked against UserInfo.listHaveRifles and passed to
			 * UserInfo.addRifle.
			 */
			void SetRifle( int nFlag , List<Integer> addList, String path )
			{
				int nOffset = nFlag*5+1;
				for ( int j = 0 ; j < 5 ; j++ )
				{
					texItems[nOffset+j] = new CCSprite(path
							+(j+1)+".png");
					addList.add(nOffset+j);
				}
			}
			
			/**
			 * A grade is sold out only when the player owns all five of its rifle IDs.
			 */
			void SetSoldOutRifle( int nFlag ,  LinkedHashMap<Integer, UserInfo.CHaveItemInfo> getList )
			{
				int nOffset = nFlag*5+1;
				bSoldOut[nFlag] = true;
				for ( int j = 0 ; j < 5 ; j++ )
				{
					if ( !IsHaveItem( nOffset + j , getList) )
					{
						bSoldOut[nFlag] = false;
					}
				}
			}
			
			/**
			 * Part type nFlag, from 3 to 7, gets six icons starting at (nFlag-3)*6 + 16, so type 5
			 * (muzzle) fills 28 to 33.
			 */
			void SetShopItem( int nFlag, String path)
			{
				int nOffset = (nFlag-3)*6+16;
				for ( int j = 0 ; j < 6 ; j++ )
				{
					texItems[nOffset+j] = new CCSprite(path
								+(j+1)+".png");
				}
			}
			
			/**
			 * A part card is sold out when the inventory map holds every key from 0 to 5; part IDs
			 * are local 0 to 5, unlike rifle IDs.
			 */
			void SetSoldOutItem( int nFlag, LinkedHashMap<Integer, UserInfo.CHaveItemInfo> getList )
			{
				bSoldOut[nFlag] = true;
				for ( int j = 0; j < 6 ; j++ )
				{
					if ( !IsHaveItem( j , getList ) )
					{
						bSoldOut[nFlag] = false;
					}
				}
			}//inSetSoldOutItem
			
			//释放
			void Release()
			{
				// Clears the card and label lists, drops the front and back sprites and removes
				// this mall's textures from the shared cache.
				sprBtnOn = null;
				listText.clear();
				listCard.clear();
				
				for ( int i = 0 ; i < 8 ; i++ )
				{
					texFronts[i] = null;
					texBacks[i]	  = null;
				}
				
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Itemshop_card_on.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Fullmetal_back.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Silver_back.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Mithril_back.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Scope_back.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Gunbarrel_back.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Muzzle_back.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Magazine_back.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Gunstock_back.png");
				
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Fullmetal_Front.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Silver_Front.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Mithril_Front.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Scope_Front.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Gunbarrel_Front.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Muzzle_Front.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Magazine_Front.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Gunstock_Front.png");
				
				listMetalRifle.clear();
				listMithrilRifle.clear();
				listSilverRifle.clear();
				
				for ( int i = 0; i < 5 ; i++ )
				{
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Fullmatal_Rifle_"+(i+1)+".png");
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Silver_Rifle_"+(i+1)+".png");
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Mithril_Rifle_"+(i+1)+".png");
				}
				
				for ( int i = 0 ; i < 6 ; i++ )
				{
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"SCOPE_"+(i+1)+".png");
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Gunbarrel_"+(i+1)+".png");
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"muzzlebakes_"+(i+1)+".png");
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Magazine_"+(i+1)+".png");
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"gunstock-"+(i+1)+".png");
				}
				
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Scope_Item.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Gunbarrel_Item.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Muzzle_Item.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Magazine_item.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Gunstock_Item.png");
				
			}//inRelease	

			/**
			 * Completes a confirmed card purchase. If the card is not sold out, it picks a random
			 * unowned item of that card's kind, adds it to the inventory, refreshes the sold-out
			 * flag, subtracts the price, saves, and starts the reveal with the item icon as the
			 * revealed face. A sold-out card is dropped without charge. m_BuyItem is cleared in
			 * both cases.
			 */
			@Override
			public void ItemBuy()
			{
				if(CItemShop.this.m_BuyItem == null)	return;

				// 구입하는 카드의 질감을 저장해 둔다.
				CCTexture2D texFront = texFronts[CItemShop.this.m_BuyItem.m_nIndex].getTexture();
				CCTexture2D texBack = texBacks[CItemShop.this.m_BuyItem.m_nIndex].getTexture();
				CCTexture2D texSel = null;
				int nSize;
				int nSelItem;
				List<Integer> listRandomItem;

				// For cards 0 to 2, a false flag means at least one rifle ID of that grade is
				// unowned, so the random pick below draws from a non-empty list.
				if(bSoldOut[CItemShop.this.m_BuyItem.m_nIndex] == false)
				{
					// 보유하지 않은 아이템 중 하나를 무작위로 지급
					switch(CItemShop.this.m_BuyItem.m_nIndex)
					{
					case 0:
						listRandomItem = GetRandomRifle(listMetalRifle, UserInfo.listHaveRifles);
						nSize = listRandomItem.size();
						// Math.random() is below 1, so (int)(random * nSize) is always between 0
						// and nSize - 1.
						nSelItem = listRandomItem.get((int)(Math.random() * nSize));
						texSel = texItems[nSelItem].getTexture();
						UserInfo.addRifle(nSelItem);
						SetSoldOutRifle(0, UserInfo.listHaveRifles);
						break;
					case 1:
						listRandomItem = GetRandomRifle(listSilverRifle, UserInfo.listHaveRifles);
						nSize = listRandomItem.size();
						nSelItem = listRandomItem.get((int)(Math.random() * nSize));
						texSel = texItems[nSelItem].getTexture();
						UserInfo.addRifle(nSelItem);
						SetSoldOutRifle(1, UserInfo.listHaveRifles);
						break;
					case 2:
						listRandomItem = GetRandomRifle(listMithrilRifle, UserInfo.listHaveRifles);
						nSize = listRandomItem.size();
						nSelItem = listRandomItem.get((int)(Math.random() * nSize));
						texSel = texItems[nSelItem].getTexture();
						UserInfo.addRifle(nSelItem);
						SetSoldOutRifle(2, UserInfo.listHaveRifles);
						break;
					case 3:
						listRandomItem = GetRandomItem(UserInfo.listScope, UserInfo.listHaveScopes);
						nSize = listRandomItem.size();
						nSelItem = listRandomItem.get((int)(Math.random() * nSize));
						// Part IDs are local, so the icon slot adds the type's base: 16 for
						// scopes, and 22, 28, 34 and 40 in the cases below.
						texSel = texItems[nSelItem + 16].getTexture();
						UserInfo.addScope(nSelItem);
						SetSoldOutItem(3, UserInfo.listHaveScopes);
						break;
					case 4:
						listRandomItem = GetRandomItem(UserInfo.listGunBarrel, UserInfo.listHaveGunBarrels);
						nSize = listRandomItem.size();
						nSelItem = listRandomItem.get((int)(Math.random() * nSize));
						texSel = texItems[nSelItem + 22].getTexture();
						UserInfo.addGunBarrel(nSelItem);
						SetSoldOutItem(4, UserInfo.listHaveGunBarrels);
						break;
					case 5:
						listRandomItem = GetRandomItem(UserInfo.listMuzzle, UserInfo.listHaveMuzzles);
						nSize = listRandomItem.size();
						nSelItem = listRandomItem.get((int)(Math.random() * nSize));
						texSel = texItems[nSelItem + 28].getTexture();
						UserInfo.addMuzzle(nSelItem);
						SetSoldOutItem(5, UserInfo.listHaveMuzzles);
						break;
					case 6:
						listRandomItem = GetRandomItem(UserInfo.listMagazine, UserInfo.listHaveMagazines);
						nSize = listRandomItem.size();
						nSelItem = listRandomItem.get((int)(Math.random() * nSize));
						texSel = texItems[nSelItem + 34].getTexture();
						UserInfo.addMagazine(nSelItem);
						SetSoldOutItem(6, UserInfo.listHaveMagazines);
						break;
					case 7:
						listRandomItem = GetRandomItem(UserInfo.listGunStock, UserInfo.listHaveGunStocks);
						nSize = listRandomItem.size();
						nSelItem = listRandomItem.get((int)(Math.random() * nSize));
						texSel = texItems[nSelItem + 40].getTexture();
						UserInfo.addGunStock(nSelItem);
						SetSoldOutItem(7, UserInfo.listHaveGunStocks);
						break;
					}

					// The price is taken only after an item has been granted; the affordability
					// check happened at tap time in SetTouchBegin.
					UserInfo.nOneKillPoint -= CItemShop.this.m_BuyItem.m_nPrice;
					UserInfo.FileSave();

					// The reveal shows texFront and texBack while spinning, then texSel from 4
					// seconds on; because tex2 is null, both revealed passes draw texSel.
					CItemShop.this.spinCard.SetTextures(texSel, null, texBack, texFront);
					CItemShop.this.spinCard.SetActive();
				}
				
				CItemShop.this.m_BuyItem = null;
			}
			
			public void visit(GL10 gl)
			{
				super.visit(gl);
			}
			
			@Override
			void onSaveInstanceState(Bundle outState)
			{
				outState.putInt("ActiveMall", nBtnCard);
			}
			@Override
			void onRestoreInstanceState(Bundle inState) {}

			/**
			 * Scans the inventory keys in order for nIndex; each Integer key is unboxed for the
			 * comparison.
			 */
			boolean IsHaveItem(int nIndex, LinkedHashMap<Integer,UserInfo.CHaveItemInfo> listHaveItem)
			{
				Iterator<Integer> iter = listHaveItem.keySet().iterator();
				while(iter.hasNext())
				{
					if(iter.next() == nIndex)
						return true;
				}
					
				return false;
			}

			// 보유하지 않은 소총 목록을 반환
			List<Integer> GetRandomRifle(List<Integer> listRifles, LinkedHashMap<Integer,UserInfo.CHaveItemInfo> listHaveItem)
			{
				// Returns the grade's rifle IDs that the player does not own, in list order.
				List<Integer> listRandomItem = new LinkedList<Integer>();
				int n = listRifles.size();
				int nIndex;

				for(int i=0; i<n; i++)
				{
					nIndex = listRifles.get(i);
					if(!IsHaveItem(nIndex, listHaveItem))
						listRandomItem.add(nIndex);
				}
				
				return listRandomItem;
			}
			
			// 보유하지 않은 부품 목록을 반환
			List<Integer> GetRandomItem(List<UserInfo.CItemInfo> listItem, LinkedHashMap<Integer,UserInfo.CHaveItemInfo> listHaveItem)
			{
				// Returns part IDs from 0 to size-1 that have a non-null catalogue entry and are
				// not owned; an ID is its catalogue position.
				List<Integer> listRandomItem = new LinkedList<Integer>();
				int n = listItem.size();

				for(int i=0; i<n; i++)
				{
					if(listItem.get(i) == null)
						continue;

					if(!IsHaveItem(i, listHaveItem))
						listRandomItem.add(i);
				}
				
				return listRandomItem;
			}
			
			/**
			 * A second tap on the already-selected card starts a purchase. The first tap only
			 * selects, because super.SetTouchBegin runs after this check. The buy box is 60 by 85
			 * around the card centre in each direction. The sold-out, affordable and unaffordable
			 * cases each post a different activity message, and only the affordable case sets
			 * m_BuyItem, which makes this method return early, drag start included, until
			 * SetItemBuy clears it.
			 */
			@Override
			void SetTouchBegin(MotionEvent event)
			{
				if(CItemShop.this.m_BuyItem != null) return;
				
				float fEventX = event.getX() * UserInfo.fScreenWidthScale;
				float fEventY = height - event.getY() * UserInfo.fScreenHeightScale;
				List<CCardIcon> listCards = activeCardSet.listCards;
				
				int nSize = listCards.size();
				for(int i=0; i<nSize; i++)
				{
					CCardIcon obj = listCards.get(i);
					float fX = obj.sprCard.getPosition().x;
					float fY = obj.sprCard.getPosition().y;
					
					// 이미 선택된 카드를 다시 터치했을 때만 구입 처리
					if(Math.abs(fEventX - fX) > 60 || Math.abs(fEventY - fY) > 85 || obj != activeCardSet.selCard)
						continue;
					
					if(bSoldOut[obj.m_nIndex])
					{
						UserInfo.nSoldOutIndex = obj.m_nIndex;
						ZombieVSSniperActivity activity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
						activity.m_SoldOutHandler.sendMessage(activity.m_SoldOutHandler.obtainMessage());
					}
					else if(obj.m_nPrice <= UserInfo.nOneKillPoint)
					{
						CItemShop.this.m_BuyItem = obj;
						ZombieVSSniperActivity activity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
						activity.m_ItemBuyHandler.sendMessage(activity.m_ItemBuyHandler.obtainMessage());
					}
					else
					{
						ZombieVSSniperActivity activity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
						activity.m_NotEnoughOPHandler.sendMessage(activity.m_NotEnoughOPHandler.obtainMessage());
					}
					break;
				}
				
				super.SetTouchBegin(event);
			}
			
			/**
			 * Empty; purchases go through ItemBuy.
			 */
			void BuyItem(int nIndex){}
		}

		/**
		 * Bullet cards in six grades priced 50 to 300. Buying grants a random quantity from 5 to
		 * 10 of the chosen grade and shows that number on the reveal.
		 */
		class CBulletMall extends CMall {
			/**
			 * Quantity rolled by the last ItemBuy. -1 hides the count label, and CSpinCard resets
			 * it to -1 when the reveal ends.
			 */
			int nSelectedRnd = -1;

			CCSprite[]	texFronts = new CCSprite[6];
			CCSprite[]	texBacks  = new CCSprite[6];
			CCSprite[]	texItems  = new CCSprite[6];

			void Init() {
				sprBtnOn = CCSprite.sprite(UserInfo.menuPath + "Itemshop_bullet_on.png");
				sprBtnOn.setPosition(694, height-114);

				listText.add(CCLabel.makeLabel(
						CCDirector.sharedDirector().getActivity().getString(R.string.metal_bullet), "", 16));
				listCard.add(new CCardIcon(UserInfo.menuPath + "CARD_BULLET_1.png", 0, 50));

				listText.add(CCLabel.makeLabel(
						CCDirector.sharedDirector().getActivity().getString(R.string.fullmetal_bullet), "", 16));
				listCard.add(new CCardIcon(UserInfo.menuPath + "CARD_BULLET_2.png", 1, 100));

				listText.add(CCLabel.makeLabel(
						CCDirector.sharedDirector().getActivity().getString(R.string.Duralumin_bullet), "", 16));
				listCard.add(new CCardIcon(UserInfo.menuPath + "CARD_BULLET_3.png", 2, 150));

				listText.add(CCLabel.makeLabel(
						CCDirector.sharedDirector().getActivity().getString(R.string.Gold_bullet), "", 16));
				listCard.add(new CCardIcon(UserInfo.menuPath + "CARD_BULLET_4.png", 3, 200));

				listText.add(CCLabel.makeLabel(
						CCDirector.sharedDirector().getActivity().getString(R.string.silver_bullet), "", 16));
				listCard.add(new CCardIcon(UserInfo.menuPath + "CARD_BULLET_5.png", 4, 250));

				listText.add(CCLabel.makeLabel(
						CCDirector.sharedDirector().getActivity().getString(R.string.mithril_bullet), "", 16));
				listCard.add(new CCardIcon(UserInfo.menuPath + "CARD_BULLET_6.png", 5, 300));

				for (int i = 0, n = listText.size(); i < n; ++i) {
					listText.get(i).setAnchorPoint(0.5f, 0.5f);
				    listText.get(i).setPosition(521, height-398);
				}

				// The front and item sprites load the same open-card image; the back uses the card
				// image shown in the list.
				for (int i = 0; i < 6; ++i) {
					texFronts[i] = CCSprite.sprite(UserInfo.menuPath + "CARD_OPEN_B_" + (i + 1) + ".png");
					texItems[i] = CCSprite.sprite(UserInfo.menuPath + "CARD_OPEN_B_" + (i + 1) + ".png");
					texBacks[i]  = CCSprite.sprite(UserInfo.menuPath + "CARD_BULLET_" + (i + 1) + ".png");
				}

				InitCardSet();
			}

			void Release() {
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_bullet_on.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "CARD_BULLET_1.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "CARD_BULLET_2.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "CARD_BULLET_3.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "CARD_BULLET_4.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "CARD_BULLET_5.png");
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "CARD_BULLET_6.png");
				for (int i = 0; i < 6; ++i) {
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "CARD_OPEN_B_" + (i + 1) + ".png");
					CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "CARD_BULLET_" + (i + 1) + ".png");
				}
			}

			@Override
			void onRestoreInstanceState(Bundle inState) {
			}

			@Override
			void onSaveInstanceState(Bundle outState) {
				outState.putInt("ActiveMall", nBtnBullet);
			}

			/**
			 * The same two-tap purchase as the card mall, without a sold-out check. While
			 * m_BuyItem is pending, touches, drags included, are ignored.
			 */
			@Override
			void SetTouchBegin(MotionEvent event) {
				if (m_BuyItem != null)
					return;

				float fEventX = event.getX() * UserInfo.fScreenWidthScale;
				float fEventY = (height - event.getY() * UserInfo.fScreenHeightScale);
				
		        for (CCardIcon obj : activeCardSet.listCards) {
					float fX = obj.sprCard.getPosition().x;
					float fY = obj.sprCard.getPosition().y;

					// Within 60 by 85 of the centre and already selected: buy if affordable,
					// otherwise post the not-enough message.
					if ((Math.abs(fEventX - fX) <= 60) && (Math.abs(fEventY - fY) <= 85)) {
						if (obj == activeCardSet.selCard) {

							if (UserInfo.nOneKillPoint >= obj.m_nPrice) {
								m_BuyItem = obj;

								ZombieVSSniperActivity activity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
								activity.m_ItemBuyHandler.sendMessage(activity.m_ItemBuyHandler.obtainMessage());
							}
							else {
								ZombieVSSniperActivity activity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
								activity.m_NotEnoughOPHandler.sendMessage(activity.m_NotEnoughOPHandler.obtainMessage());
							}
							break;
						}
					}
		        }
				super.SetTouchBegin(event);
			}

			@Override
			public void visit(GL10 gl) {
				super.visit(gl);
			}

			@Override
			public void ItemBuy() {
				if (m_BuyItem != null) {
					CCTexture2D texFront = texFronts[m_BuyItem.m_nIndex].getTexture();
					CCTexture2D texBack = texBacks[m_BuyItem.m_nIndex].getTexture();
					final int nMaxSize = 11;
					final int nMinSize = 6;
					// (int)(random * 6) is 0 to 5, and adding 11 - 6 = 5 gives 5 to 10 bullets.
					nSelectedRnd = ((int)(Math.random() * (nMinSize))+(nMaxSize-nMinSize));

					// The price is deducted on confirmation; the affordability check was made at
					// tap time.
					UserInfo.nOneKillPoint -= m_BuyItem.m_nPrice;

					// The open-card image serves as both the spinning front and the face shown
					// after 4 seconds.
					spinCard.SetTextures(texItems[m_BuyItem.m_nIndex].getTexture(), null,
										texBack, texItems[m_BuyItem.m_nIndex].getTexture());
					spinCard.SetActive();
					// The inventory update and the save run in the same call, right after the
					// reveal starts.
					UserInfo.addBullet(m_BuyItem.m_nIndex, nSelectedRnd);
					UserInfo.FileSave();
					m_BuyItem = null;
				}
			}
		}
		//////////////////////////////////////////////////
		class CPointMall extends CMall
		{
			@Override
			public void ItemBuy()
			{
				super.ItemBuy();
			}
			public CPointMall()
			{
				super();
			}
			/**
			 * Point purchases are not completed here; the request goes to the activity through
			 * m_PointBuyHandler.
			 */
			void PointBuy()
			{
				ZombieVSSniperActivity activity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
				activity.m_PointBuyHandler.sendMessage( activity.m_PointBuyHandler.obtainMessage() );
			}
			/**
			 * Six point packs. The labels put 1000, 7000, 16000, 25000, 35000 and 60000 before the
			 * point_buy string, while the card prices are 1000, 5000, 10000, 15000, 20000 and
			 * 30000.
			 */
			void Init()
			{
				sprBtnOn = CCSprite.sprite( UserInfo.menuPath + "Itemshop_point_on.png" );
				sprBtnOn.setPosition( 362, height - 114 );
				listText.add( CCLabel.makeLabel( 1000 + CCDirector.sharedDirector().getActivity().getString( R.string.point_buy ), "", 16 ) );
				listCard.add( new CCardIcon( UserInfo.menuPath + "POINT_CHARGE_1.png", 0, 1000 ) );
				
				listText.add( CCLabel.makeLabel( 7000 + CCDirector.sharedDirector().getActivity().getString( R.string.point_buy ), "", 16 ) );
				listCard.add( new CCardIcon( UserInfo.menuPath + "POINT_CHARGE_2.png", 1, 5000 ) );
				listText.add( CCLabel.makeLabel( 16000 + CCDirector.sharedDirector().getActivity().getString( R.string.point_buy ), "", 16 ) );
				listCard.add( new CCardIcon( UserInfo.menuPath + "POINT_CHARGE_3.png", 2, 10000 ) );
				listText.add( CCLabel.makeLabel( 25000 + CCDirector.sharedDirector().getActivity().getString( R.string.point_buy ), "", 16 ) );
				listCard.add( new CCardIcon( UserInfo.menuPath + "POINT_CHARGE_4.png", 3, 15000 ) );
				listText.add( CCLabel.makeLabel( 35000 + CCDirector.sharedDirector().getActivity().getString( R.string.point_buy ), "", 16 ) );
				listCard.add( new CCardIcon( UserInfo.menuPath + "POINT_CHARGE_5.png", 4, 20000 ) );
				listText.add( CCLabel.makeLabel( 60000 + CCDirector.sharedDirector().getActivity().getString( R.string.point_buy ), "", 16 ) );
				listCard.add( new CCardIcon( UserInfo.menuPath + "POINT_CHARGE_6.png", 5, 30000 ) );
				InitCardSet();
				int n = listText.size();
				for( int i = 0 ; i < n ; i++ )
				{
					listText.get(i).setAnchorPoint(0.5f, 0.5f);
					listText.get(i).setPosition( 521, height - 398 );
				}
			}
			/**
			 * Besides the card textures, this also clears the pages and page marks and frees the
			 * shared page light and dark textures.
			 */
			void Release()
			{
				sprBtnOn = null;
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "Itemshop_point_on.png" );
				listCard.clear();
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "POINT_CHARGE_1.png" );
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "POINT_CHARGE_2.png" );
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "POINT_CHARGE_3.png" );
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "POINT_CHARGE_4.png" );
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "POINT_CHARGE_5.png" );
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "POINT_CHARGE_6.png" );
				listCardSet.clear();
				listPageDark.clear();
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "menu_page_dark.png" );
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "menu_page_light.png" );
			}
			@Override
			public void FrameMove(float fElapsedTime)
			{
				super.FrameMove(fElapsedTime);
			}
			@Override
			public void visit(GL10 gl)
			{
				super.visit(gl);
			}
			@Override
			void onRestoreInstanceState(Bundle inState)
			{
			}
			@Override
			void onSaveInstanceState(Bundle outState)
			{
				// Records the point mall as the active mall when the state is saved.
				outState.putInt( "ActiveMall", nBtnPoint);
			}
			/**
			 * A second tap on the selected pack records its number in UserInfo.nSelectBuyCash as
			 * page*3 + position and posts the confirmation; the third card of page 1 gives 5. No
			 * m_BuyItem is set, so touches stay enabled.
			 */
			@Override
			void SetTouchBegin(MotionEvent event) {
				float fEventX = event.getX() * UserInfo.fScreenWidthScale;
				float fEventY = height - event.getY() * UserInfo.fScreenHeightScale;
				List<CCardIcon> listCards = activeCardSet.listCards;
				int n1 = listCards.size();
				for( int i = 0 ; i < n1 ; i++ )
				{
					CCardIcon obj = listCards.get(i);
					float fX = obj.sprCard.getPosition().x;
					float fY = obj.sprCard.getPosition().y;
					if ( Math.abs( fEventX - fX ) <= 60
						&& Math.abs( fEventY - fY) <= 85 )
					{
						if( obj == activeCardSet.selCard )
						{
							int n = listCardSet.size();
							for( int j = 0 ; j < n ; j++ )
							{
								if( activeCardSet == listCardSet.get(j) )
								{
									UserInfo.nSelectBuyCash = j*3 + i;
									ZombieVSSniperActivity activity = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
									activity.m_PointBuyConfirmHandler.sendMessage( activity.m_PointBuyConfirmHandler.obtainMessage() );
									break;
								}
							}
						}
					}
				}
				super.SetTouchBegin(event);
			}
			@Override
			void SetTouchMove(MotionEvent event) {
				super.SetTouchMove(event);
			}
			@Override
			void SetTouchEnd(MotionEvent event) {
				super.SetTouchEnd(event);
			}
		}
	}

    //////////////////////////////////////////////////////////////////////////
    // CMyRoom
    class CMyRoom extends CSubMenu
    {
        /**
         * Off-state tab images for equipment (0) and status (1); the active menu draws its own
         * on-state image over its slot.
         */
        CCSprite[] sprBtnOffs = new CCSprite[2];
        
        CCColorLayer mask;
        CCSprite sprLine;
        
        
        /**
         * Menu that receives touches and frames; SetMenu sets it, starting with equipment.
         */
        CMenu activeMenu;
        CMenu_Equip equipMenu;
        CMenu_Status statusMenu;

        /**
         * Base for the two room menus: draws its on-state tab image, then its background sprite,
         * and has empty input hooks.
         */
        class CMenu
        {
            CCSprite sprBG, sprBtnOn;
            public CMenu()
            {
            }
            
            void Init()     {}
            
            void visit(GL10 gl)
            {
                if(sprBtnOn != null) sprBtnOn.visit(gl);
                if(sprBG != null) sprBG.visit(gl);
            }


            void SetTouchBegin(MotionEvent event){}
            void SetTouchMove(MotionEvent event){}
            void SetTouchEnd(MotionEvent event){}
            void onRestoreInstanceState(Bundle inState){}
            void onSaveInstanceState(Bundle outState){}
            void FrameMove(float fElapsedTime){}
        }
        
		static final int nBtnEquip = 0;
		static final int nBtnStatus = 1;

        /**
         * Equipment screen. It shows the equipped rifle, parts and bullet as large icons with a
         * stats column, plus a scrollable strip of owned items for the category picked by tapping
         * its large icon. Choosing an item from the strip writes the equipped index straight into
         * UserInfo.
         */
        class CMenu_Equip extends CMenu
        {
            // 선택된 총의 이름
            CCSprite sprRifleNames[] = new CCSprite[16];

            List<CCSprite> activeIcons = null;
            List<CCSprite> listLargeRifleIcons = new LinkedList<CCSprite> ();
            List<CCSprite> listLargeScopeIcons = new LinkedList<CCSprite> ();
            List<CCSprite> listLargeGunBarrelIcons = new LinkedList<CCSprite> ();
            List<CCSprite> listLargeGunStockIcons = new LinkedList<CCSprite> ();
            List<CCSprite> listLargeMuzzleIcons = new LinkedList<CCSprite> ();
            List<CCSprite> listLargeMagazineIcons = new LinkedList<CCSprite> ();
            List<CCSprite> listLargeBulletIcons = new LinkedList<CCSprite> ();
            
            /**
             * Icon lists indexed by item ID; the strip draws, for each owned item, the icon at
             * that item's ID.
             */
            public List<CCSprite> listSmallRifleIcons = new LinkedList<CCSprite> ();
            public List<CCSprite> listSmallScopeIcons = new LinkedList<CCSprite> ();
            public List<CCSprite> listSmallGunBarrelIcons = new LinkedList<CCSprite> ();
            public List<CCSprite> listSmallGunStockIcons = new LinkedList<CCSprite> ();
            public List<CCSprite> listSmallMuzzleIcons = new LinkedList<CCSprite> ();
            public List<CCSprite> listSmallMagazineIcons = new LinkedList<CCSprite> ();
            public List<CCSprite> listSmallBulletIcons = new LinkedList<CCSprite> ();
            
            // 선택된 장비들의 정보.
            CRifleInfo rifleInfo = new CRifleInfo();
            CScopeInfo scopeInfo = new CScopeInfo();
            CGunBarrelInfo gunbarrelInfo = new CGunBarrelInfo();
            CGunStockInfo gunstockInfo = new CGunStockInfo();
            CMagazineInfo magazineInfo = new CMagazineInfo();
            CMuzzlesInfo muzzleInfo = new CMuzzlesInfo();
            CBulletInfo bulletInfo = new CBulletInfo();
            
            /**
             * Category whose owned items fill the strip and which receives drag input; the
             * constructor sets it to rifleInfo.
             */
            CItemInfo SelInfo = null;
            /**
             * 238 by 32 window at (291, height - 410), used as the stencil mask that clips the
             * owned-item strip.
             */
            CCColorLayer mask = null;

            boolean bMoved = false;
            
            /**
             * Page marks rebuilt and cleared on every visit.
             */
            List<CCSprite> listPageDark = new LinkedList<CCSprite>();
            
            /**
             * Marker drawn just up and to the left of the equipped item's strip icon.
             */
            CCSprite sprEquipMark = null;
            
            // 정보 표시용 숫자 라벨.
            CCLabelAtlas lblaInfo, lblaInfoGr;
            
            // 정보 표시용 단위 기호 (녹색).
            CCSprite sprFrBracket, sprBkBracket;
            CCSprite sprPlus, sprMinus;
            CCSprite sprPercent;
            CCSprite sprWMeter, sprWPercent, sprWMPS;
            
            public CMenu_Equip()
            {
                super();
                
                sprBtnOn = CCSprite.sprite(UserInfo.menuPath + "Myroom_EQ_on.png");
                sprBtnOn.setPosition(405 , height - 114);
                
                // Atlases with 7 by 10 glyphs; DrawStatNum uses 7 as the width of each digit.
                lblaInfo = CCLabelAtlas.label("", UserInfo.menuPath + "EQ_font_nomal.png", 7, 10, '0');
                lblaInfo.setAnchorPoint(0, 0.5f);
                
                lblaInfoGr = CCLabelAtlas.label("", UserInfo.menuPath + "EQ_font_green.png", 7, 10, '0');
                lblaInfoGr.setAnchorPoint(0, 0.5f);

                sprFrBracket = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_green.png");
                // Unit glyphs are cut from one sheet by texture rect: front bracket at x 0 to 5,
                // back bracket 5 to 10, percent 10 to 19, plus 56 to 66, and minus as a 6 by 1
                // line at y 9.
                sprFrBracket.setTextureRect(0, 0, 5, 11, false);
                sprFrBracket.setAnchorPoint(0, 0.5f);

                sprBkBracket = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_green.png");
                sprBkBracket.setTextureRect(5, 0, 5, 11, false);
                sprBkBracket.setAnchorPoint(0, 0.5f);

                sprPlus = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_green.png");
                sprPlus.setTextureRect(56, 1, 10, 9, false);
                sprPlus.setAnchorPoint(0, 0.5f);

                sprMinus = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_green.png");
                sprMinus.setTextureRect(46, 9, 6, 1, false);
                sprMinus.setAnchorPoint(0, 0.5f);

                sprPercent = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_green.png");
                sprPercent.setTextureRect(10, 0, 9, 10, false);
                sprPercent.setAnchorPoint(0, 0.5f);
                
                // 일반 폰트 단위 기호
                sprWMeter = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_nomal.png");
                sprWMeter.setTextureRect(46, 0, 10, 7, false);
                sprWMeter.setAnchorPoint(0, 0.5f);

                sprWPercent = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_nomal.png");
                sprWPercent.setTextureRect(10, 0, 9, 10, false);
                sprWPercent.setAnchorPoint(0, 0.5f);
                
                sprWMPS = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_nomal.png");
                sprWMPS.setTextureRect(20, 0, 25, 12, false);
                sprWMPS.setAnchorPoint(0, 0.5f);

                // 총 이름.
                for(int i = 0 ; i < 16 ; i++)
                {
                    // font_rifle.png holds the 16 rifle names as 10-unit rows; rifle i uses the
                    // row at y i*10, so rifle 3 reads rows 30 to 39.
                    sprRifleNames[i] = CCSprite.sprite(UserInfo.menuPath + "font_rifle.png");
                    sprRifleNames[i].setTextureRect(0, i * 10, 105, 10, false);
                    sprRifleNames[i].setAnchorPoint(0.5f, 0.5f);
                    sprRifleNames[i].setPosition(410, 232);
                    
                }
                
                // 큰 아이템 아이콘.
                for(int i = 0 ; i < 16 ; i++)
                {
                    listLargeRifleIcons.add(CCSprite.sprite(UserInfo.menuPath + "Rifle_Large_" + (i + 1) + ".png"));
                }
                
                for(int i = 0 ; i < 6 ; i++)
                {
                    listLargeScopeIcons.add(CCSprite.sprite(UserInfo.menuPath + "Icon_scope_" + (i + 1) + ".png"));
                }                
                for(int i = 0 ; i < 6 ; i++)
                {
                    listLargeGunBarrelIcons.add(CCSprite.sprite(UserInfo.menuPath + "Icon_gunbarell_" + (i + 1) + ".png"));
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listLargeGunStockIcons.add(CCSprite.sprite(UserInfo.menuPath + "Icon_gunstock_" + (i + 1) + ".png"));
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listLargeMuzzleIcons.add(CCSprite.sprite(UserInfo.menuPath + "Icon_M_Brack_" + (i + 1) + ".png"));                    
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listLargeMagazineIcons.add(CCSprite.sprite(UserInfo.menuPath + "Icon_magazine_" + (i + 1) + ".png"));                    
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listLargeBulletIcons.add(CCSprite.sprite(UserInfo.menuPath + "Icon_Bullet_" + (i + 1) + ".png"));                    
                }
                
                
                // 작은 그림들로 구성된 아이템 아이콘.
                for(int i = 0 ; i < 16 ; i++)
                {
                    listSmallRifleIcons.add(CCSprite.sprite(UserInfo.menuPath + "Rifle_small_" + (i + 1) + ".png"));
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listSmallScopeIcons.add(CCSprite.sprite(UserInfo.menuPath + "SmallIcon_scope_" + (i + 1) + ".png"));
                }                
                for(int i = 0 ; i < 6 ; i++)
                {
                    listSmallGunBarrelIcons.add(CCSprite.sprite(UserInfo.menuPath + "SmallIcon_gunbarell_" + (i + 1) + ".png"));
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listSmallGunStockIcons.add(CCSprite.sprite(UserInfo.menuPath + "SmallIcon_gunstock_" + (i + 1) + ".png"));
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listSmallMuzzleIcons.add(CCSprite.sprite(UserInfo.menuPath + "SmallIcon_M_Brack_" + (i + 1) + ".png"));
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listSmallMagazineIcons.add(CCSprite.sprite(UserInfo.menuPath + "SmallIcon_magazine_" + (i + 1) + ".png"));                    
                }
                for(int i = 0 ; i < 6 ; i++)
                {
                    listSmallBulletIcons.add(CCSprite.sprite(UserInfo.menuPath + "SmallIcon_bullet_" + (i + 1) + ".png"));                    
                }

                
                // 현재 활성화된 아이콘들.
                activeIcons = listLargeBulletIcons;
                // The strip starts on the rifle category.
                SelInfo = rifleInfo;
                
                mask = CCColorLayer.node(ccColor4B.ccc4(0xff, 0xff, 0xff, 0xff), 238, 32);
                mask.setPosition(291, height - 410);
                
                sprEquipMark = CCSprite.sprite(UserInfo.menuPath + "EQ_Icon.png");
                sprEquipMark.setAnchorPoint(0.5f, 0.5f);
            }

      /**
       * Draws the equipment screen. The two branches differ only in the stats column's x (615 for
       * the ko locale, 653 otherwise) and in how the page-mark paths are built. Each branch draws
       * the rifle name, the stats, the seven large icons at fixed slots, the equipped bullet
       * count, the clipped strip and the page marks for SelInfo.
       */
      void visit(GL10 gl)
      {
        super.visit(gl);

        if(UserInfo.getLocale().equals("ko") == true)
        {
          sprRifleNames[UserInfo.nEquipedRifle].visit(gl);

          float fRifleDmg;
          float fBulletDmg;
          float fRifleRange;
          float fGunBarrelRange;
          float fRifleAccurcy;
          float fGunStockPlus;

          {
            // Stats come from the UserInfo catalogues at the equipped indices; each cast expects
            // its list to hold the matching info type.
            UserInfo.CRifleInfo rifleInfo = (UserInfo.CRifleInfo)UserInfo.listRifle.get(UserInfo.nEquipedRifle);
            UserInfo.CBulletInfo bulletInfo = (UserInfo.CBulletInfo)UserInfo.listBullet.get(UserInfo.nEquipedBullet);
            UserInfo.CGunBarrelInfo gunbarrelInfo = (UserInfo.CGunBarrelInfo)UserInfo.listGunBarrel.get(UserInfo.nEquipedGunBarrel);
            UserInfo.CGunStockInfo gunstockInfo = (UserInfo.CGunStockInfo)UserInfo.listGunStock.get(UserInfo.nEquipedGunStock);
            UserInfo.CScopeInfo scopeInfo = (UserInfo.CScopeInfo)UserInfo.listScope.get(UserInfo.nEquipedScope);
            UserInfo.CMuzzleInfo muzzleInfo = (UserInfo.CMuzzleInfo)UserInfo.listMuzzle.get(UserInfo.nEquipedMuzzle);

            // 위력
            fRifleDmg = rifleInfo.fDamage;
            fBulletDmg = bulletInfo.fDamage;
            // Damage shows the rifle's fDamage times 100, with the bullet's amount over 100 as a
            // bonus; 1.5 and 120 show 150 (+20%).
            int nDamage = (int)(100.f * fRifleDmg);
            int nPlusDmg = (int)fBulletDmg - 100;
            DrawStatNum(gl, 615, 297, nDamage, null, sprPlus, nPlusDmg, sprPercent);

            // 사거리
            fRifleRange = rifleInfo.fRange;
            fGunBarrelRange = gunbarrelInfo.fRange;
            int nRange = (int)(fRifleRange);
            // Barrel range and speed are percentages, so 110 shows +10%.
            int nPlusRange = (int)(fGunBarrelRange) - 100;
            DrawStatNum(gl, 615, 272, nRange, sprWMeter, sprPlus, nPlusRange, sprPercent);

            // 명중률
            fRifleAccurcy = rifleInfo.fAccuracy;
            int nAccurcy = (int)(fRifleAccurcy);
            int nPlusAccurcy = 0;
            DrawStatNum(gl, 615, 247, nAccurcy, sprWPercent, sprPlus, nPlusAccurcy, sprPercent);

            // 탄속
            int nBulletSpeed = (int)(rifleInfo.fBulletSpeed);
            int nPlusBulletSpeed = (int)(gunbarrelInfo.fBulletSpeed) - 100;
            DrawStatNum(gl, 615, 221, nBulletSpeed, sprWMPS, sprPlus, nPlusBulletSpeed, sprPercent);

            // 반동
            int nRecoil = (int)(rifleInfo.fRecoil);
            // Muzzle recoil is shown as the reduction below 100, so a muzzle value of 85 shows
            // -15%.
            int nMinusRecoil = 100 - (int)muzzleInfo.fRecoil;
            DrawStatNum(gl, 615, 196, nRecoil, null, sprMinus, nMinusRecoil, sprPercent);

            // 재장전 시간
            int nDelay = (int)(rifleInfo.fDelay * 1000);
            // The delay bonus multiplies the status level's delay by the inverse of the stock's
            // delay; 100 and a stock value of 0.8 give 100*1.25 - 100 = +25%.
            fGunStockPlus = 1.f / gunstockInfo.fDelay;
            int nPlusDelay = (int)(UserInfo.listStatus.get(UserInfo.nDelayLV).fDelay * fGunStockPlus) - 100;
            DrawStatNum(gl, 615, 171, nDelay, null, sprPlus, nPlusDelay, sprPercent);

            // 줌 스케일
            int nScopeScale = (int)(scopeInfo.fScale);
            // Scope rows pass no bonus, so DrawStatNum draws only the number and its unit.
            DrawStatNum(gl, 615, 146, nScopeScale, sprWPercent, null, 0, null);

            // 줌 줌범위
            int nSize = (int)(scopeInfo.fSize);
            DrawStatNum(gl, 615, 121, nSize, sprWPercent, null, 0, null);

            // 장전수
            UserInfo.CMagazineInfo magazineInfo = (UserInfo.CMagazineInfo)UserInfo.listMagazine.get(UserInfo.nEquipedMagazine);
            DrawStatNum(gl, 615, 96, magazineInfo.nMaxBullet, null, null, 0, null);
          }

          // The large icons are positioned here each frame, and SetTouchBegin hit-tests these same
          // positions.
          CCSprite sprRifle = listLargeRifleIcons.get(UserInfo.nEquipedRifle);
          sprRifle.setPosition(411, height - 200);
          sprRifle.visit(gl);

          CCSprite sprScope = listLargeScopeIcons.get(UserInfo.nEquipedScope);
          sprScope.setPosition(326, height - 289);
          sprScope.visit(gl);

          CCSprite sprGunBarrel = listLargeGunBarrelIcons.get(UserInfo.nEquipedGunBarrel);
          sprGunBarrel.setPosition(412, height - 289);
          sprGunBarrel.visit(gl);

          CCSprite sprGunStock = listLargeGunStockIcons.get(UserInfo.nEquipedGunStock);
          sprGunStock.setPosition(498, height - 289);
          sprGunStock.visit(gl);

          CCSprite sprMuzzle = listLargeMuzzleIcons.get(UserInfo.nEquipedMuzzle);
          sprMuzzle.setPosition(326, height - 289 - 51);
          sprMuzzle.visit(gl);

          CCSprite sprMagazine = listLargeMagazineIcons.get(UserInfo.nEquipedMagazine);
          sprMagazine.setPosition(412, height - 289 - 51);
          sprMagazine.visit(gl);

          CCSprite sprBullet = listLargeBulletIcons.get(UserInfo.nEquipedBullet);
          sprBullet.setPosition(498, height - 340);
          sprBullet.visit(gl);

          // Owned quantity of the equipped bullet, right-aligned at x 530; the inventory must
          // contain the equipped bullet ID.
          lblaInfo.setString(""+UserInfo.listHaveBullets.get(UserInfo.nEquipedBullet).nQuntity);
          lblaInfo.setPosition(530, height - 350);
          lblaInfo.setAnchorPoint(1, 0.5f);
          lblaInfo.visit(gl);

          // Same stencil pattern as the shop: the strip window marks the stencil, then SelInfo
          // draws only inside it.
          gl.glEnable(GL10.GL_STENCIL_TEST);

          // 스텐실버퍼 첫번째 셋팅: 마스크는 색상으로 그리지 않고 스텐실값만 증가시킨다
          gl.glStencilFunc(GL10.GL_NEVER, 1, 1);
          gl.glStencilOp(GL10.GL_INCR, GL10.GL_INCR, GL10.GL_INCR);
          mask.visit(gl);

          // 마스크를 씌운부분에 그려진다.
          gl.glStencilFunc(GL10.GL_NOTEQUAL, 0, 1);
          gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP); // 이미 지정된값에는 복원만하고 기록은 안함
          // SelInfo is not null here: the constructor sets it to rifleInfo.
          SelInfo.visit(gl);

          gl.glDisable(GL10.GL_STENCIL_TEST);

          // Counts the owned items in SelInfo to build one page mark per five items. The first
          // mark already exists, and another is added on reaching each sixth item, so 12 items add
          // marks at the 6th and 11th, giving three.
          Iterator<Integer> iter = SelInfo.listHaveItems.keySet().iterator();

          // 페이지 dark
          listPageDark.add(CCSprite.sprite(UserInfo.menuPath + "menu_page_dark.png"));

          int i = 0;

          while(iter.hasNext())
          {
            iter.next();

            if(i >= 5)
            {
              listPageDark.add(CCSprite.sprite(UserInfo.menuPath + "menu_page_dark.png"));

              i = 0;
            }

            i++;
          }

          i = 0;


          // Marks are centred on x 420 and spaced 20 apart; three marks sit at 390, 410 and 430.
          for(int n = listPageDark.size();i < n;i++)
          {
            float fX = 420;
            fX -= listPageDark.size()*10;
            listPageDark.get(i).setPosition(fX + i * 20, height - 369);
            listPageDark.get(i).visit(gl);
          }

          CCSprite sprLight = CCSprite.sprite(UserInfo.menuPath + "menu_page_light.png");

          float fStartX = 420;
          fStartX -= listPageDark.size()*10;
          // Each page scrolls 240 units, so -fTargetX/240 is the page number; an fTargetX of -240
          // with three marks puts the light at 410.
          float fLightX = fStartX + ((-SelInfo.fTargetX / 240.f) * 20.f);

          sprLight.setPosition(fLightX, height - 369);
          sprLight.visit(gl);

          // Cleared so the next frame recounts from zero.
          listPageDark.clear();
        }
        else
        {
          // Non-ko locales use the same layout with the stats column at x 653.
          sprRifleNames[UserInfo.nEquipedRifle].visit(gl);

          {
            UserInfo.CRifleInfo rifleInfo = (UserInfo.CRifleInfo)UserInfo.listRifle.get(UserInfo.nEquipedRifle);
            UserInfo.CBulletInfo bulletInfo = (UserInfo.CBulletInfo)UserInfo.listBullet.get(UserInfo.nEquipedBullet);
            UserInfo.CGunBarrelInfo gunbarrelInfo = (UserInfo.CGunBarrelInfo)UserInfo.listGunBarrel.get(UserInfo.nEquipedGunBarrel);
            UserInfo.CGunStockInfo gunstockInfo = (UserInfo.CGunStockInfo)UserInfo.listGunStock.get(UserInfo.nEquipedGunStock);
            UserInfo.CScopeInfo scopeInfo = (UserInfo.CScopeInfo)UserInfo.listScope.get(UserInfo.nEquipedScope);
            UserInfo.CMuzzleInfo muzzleInfo = (UserInfo.CMuzzleInfo)UserInfo.listMuzzle.get(UserInfo.nEquipedMuzzle);

            // 위력
            float fRifleDmg = rifleInfo.fDamage;
            float fBulletDmg = bulletInfo.fDamage;
            int nDamage = (int)(100.f * fRifleDmg);
            int nPlusDmg = (int)fBulletDmg - 100;
            DrawStatNum(gl, 653, 297, nDamage, null, sprPlus, nPlusDmg, sprPercent);

            // 사거리
            float fRifleRange = rifleInfo.fRange;
            float fGunBarrelRange = gunbarrelInfo.fRange;
            int nRange = (int)(fRifleRange);
            int nPlusRange = (int)(fGunBarrelRange) - 100;
            DrawStatNum(gl, 653, 272, nRange, sprWMeter, sprPlus, nPlusRange, sprPercent);

            // 명중률
            float fRifleAccurcy = rifleInfo.fAccuracy;
            int nAccurcy = (int)(fRifleAccurcy);
            int nPlusAccurcy = 0;
            DrawStatNum(gl, 653, 247, nAccurcy, sprWPercent, sprPlus, nPlusAccurcy, sprPercent);

            // 탄속
            int nBulletSpeed = (int)(rifleInfo.fBulletSpeed);
            int nPlusBulletSpeed = (int)(gunbarrelInfo.fBulletSpeed) - 100;
            DrawStatNum(gl, 653, 221, nBulletSpeed, sprWMPS, sprPlus, nPlusBulletSpeed, sprPercent);

            // 반동
            int nRecoil = (int)(rifleInfo.fRecoil);
            int nMinusRecoil = 100 - (int)muzzleInfo.fRecoil;
            DrawStatNum(gl, 653, 196, nRecoil, null, sprMinus, nMinusRecoil, sprPercent);

            // 재장전 시간
            int nDelay = (int)(rifleInfo.fDelay * 1000);
            float fGunStockPlus = 1.f / gunstockInfo.fDelay;
            int nPlusDelay = (int)(UserInfo.listStatus.get(UserInfo.nDelayLV).fDelay * fGunStockPlus) - 100;
            DrawStatNum(gl, 653, 171, nDelay, null, sprPlus, nPlusDelay, sprPercent);

            // 줌 스케일
            int nScopeScale = (int)(scopeInfo.fScale);
            DrawStatNum(gl, 653, 146, nScopeScale, sprWPercent, null, 0, null);

            // 줌 줌범위
            int nSize = (int)(scopeInfo.fSize);
            DrawStatNum(gl, 653, 121, nSize, sprWPercent, null, 0, null);

            // 장전수
            UserInfo.CMagazineInfo magazineInfo = (UserInfo.CMagazineInfo)UserInfo.listMagazine.get(UserInfo.nEquipedMagazine);
            DrawStatNum(gl, 653, 96, magazineInfo.nMaxBullet, null, null, 0, null);
          }

          CCSprite sprRifle = listLargeRifleIcons.get(UserInfo.nEquipedRifle);
          sprRifle.setPosition(411, height - 200);
          sprRifle.visit(gl);

          CCSprite sprScope = listLargeScopeIcons.get(UserInfo.nEquipedScope);
          sprScope.setPosition(326, height - 289);
          sprScope.visit(gl);

          CCSprite sprGunBarrel = listLargeGunBarrelIcons.get(UserInfo.nEquipedGunBarrel);
          sprGunBarrel.setPosition(412, height - 289);
          sprGunBarrel.visit(gl);

          CCSprite sprGunStock = listLargeGunStockIcons.get(UserInfo.nEquipedGunStock);
          sprGunStock.setPosition(498, height - 289);
          sprGunStock.visit(gl);

          CCSprite sprMuzzle = listLargeMuzzleIcons.get(UserInfo.nEquipedMuzzle);
          sprMuzzle.setPosition(326, height - 289 - 51);
          sprMuzzle.visit(gl);

          CCSprite sprMagazine = listLargeMagazineIcons.get(UserInfo.nEquipedMagazine);
          sprMagazine.setPosition(412, height - 289 - 51);
          sprMagazine.visit(gl);

          CCSprite sprBullet = listLargeBulletIcons.get(UserInfo.nEquipedBullet);
          sprBullet.setPosition(498, height - 340);
          sprBullet.visit(gl);

          lblaInfo.setString(""+UserInfo.listHaveBullets.get(UserInfo.nEquipedBullet).nQuntity);
          lblaInfo.setPosition(530, height - 350);
          lblaInfo.setAnchorPoint(1, 0.5f);
          lblaInfo.visit(gl);

          gl.glEnable(GL10.GL_STENCIL_TEST);

          // 스텐실버퍼 첫번째 셋팅: 마스크는 색상으로 그리지 않고 스텐실값만 증가시킨다
          gl.glStencilFunc(GL10.GL_NEVER, 1, 1);
          gl.glStencilOp(GL10.GL_INCR, GL10.GL_INCR, GL10.GL_INCR);
          mask.visit(gl);

          // 마스크를 씌운부분에 그려진다.
          gl.glStencilFunc(GL10.GL_NOTEQUAL, 0, 1);
          gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP); // 이미 지정된값에는 복원만하고 기록은 안함
          SelInfo.visit(gl);

          gl.glDisable(GL10.GL_STENCIL_TEST);

          Iterator<Integer> iter = SelInfo.listHaveItems.keySet().iterator();

          // 페이지 dark
          listPageDark.add(CCSprite.sprite("sorce/menu/menu_page_dark.png"));

          int i = 0;

          while(iter.hasNext())
          {
            iter.next();

            if(i >= 5)
            {
              listPageDark.add(CCSprite.sprite("sorce/menu/menu_page_dark.png"));

              i = 0;
            }

            i++;
          }

          i = 0;


          for(int n = listPageDark.size();i < n;i++)
          {
            float fX = 420;
            fX -= listPageDark.size()*10;
            listPageDark.get(i).setPosition(fX + i * 20, height - 369);
            listPageDark.get(i).visit(gl);
          }

          CCSprite sprLight = CCSprite.sprite("sorce/menu/menu_page_light.png");

          float fStartX = 420;
          fStartX -= listPageDark.size()*10;
          float fLightX = fStartX + ((-SelInfo.fTargetX / 240.f) * 20.f);

          sprLight.setPosition(fLightX, height - 369);
          sprLight.visit(gl);

          listPageDark.clear();
        }
      }

      void onSaveInstanceState(Bundle outState)
      {
        // This always writes nBtnEquip whatever the state, and onRestoreInstanceState reads nothing back.
        outState.putInt("ActiveMyRoomMenu", nBtnEquip);
      }

      void onRestoreInstanceState(Bundle inState) {}

      /**
       * Picks the strip category by tapping a large icon, using the positions set by the last
       * visit and the full texture as the box. The icons are tested in a fixed order and the last
       * hit wins.
       */
      void SetTouchBegin(MotionEvent event)
      {
        float eventX = event.getX();
        float eventY = event.getY();

        eventX *= UserInfo.fScreenWidthScale;
        eventY = height - eventY * UserInfo.fScreenHeightScale;


        CGPoint pos;
        float fWidth;
        float fHeight;
        // 보유 항목을 선택하여야 한다.

        // rifleInfo
        {
          CCSprite sprIcon = listLargeRifleIcons.get(UserInfo.nEquipedRifle);

          pos = sprIcon.getPosition();
          fWidth = sprIcon.getTexture().getWidth();
          fHeight = sprIcon.getTexture().getHeight();

          if( (Math.abs(eventX - pos.x) <= fWidth/2) &&
                  (Math.abs(eventY - pos.y) <= fHeight/2)
                  )
          {
            SelInfo = rifleInfo;
            CVibratorManager.SetVibe(20);
          }
        }

        // scopeInfo
        {
          CCSprite sprIcon = listLargeScopeIcons.get(UserInfo.nEquipedScope);

          pos = sprIcon.getPosition();
          fWidth = sprIcon.getTexture().getWidth();
          fHeight = sprIcon.getTexture().getHeight();

          if( (Math.abs(eventX - pos.x) <= fWidth/2) &&
                  (Math.abs(eventY - pos.y) <= fHeight/2)
                  )
          {
            SelInfo = scopeInfo;
            CVibratorManager.SetVibe(20);
          }
        }

        // gunbarrelInfo
        {
          CCSprite sprIcon = listLargeGunBarrelIcons.get(UserInfo.nEquipedGunBarrel);

          pos = sprIcon.getPosition();
          fWidth = sprIcon.getTexture().getWidth();
          fHeight = sprIcon.getTexture().getHeight();

          if( (Math.abs(eventX - pos.x) <= fWidth/2) &&
                  (Math.abs(eventY - pos.y) <= fHeight/2)
                  )
          {
            SelInfo = gunbarrelInfo;
            CVibratorManager.SetVibe(20);
          }
        }

        // gunstockInfo
        {
          CCSprite sprIcon = listLargeGunStockIcons.get(UserInfo.nEquipedGunStock);

          pos = sprIcon.getPosition();
          fWidth = sprIcon.getTexture().getWidth();
          fHeight = sprIcon.getTexture().getHeight();

          if( (Math.abs(eventX - pos.x) <= fWidth/2) &&
                  (Math.abs(eventY - pos.y) <= fHeight/2)
                  )
          {
            SelInfo = gunstockInfo;
            CVibratorManager.SetVibe(20);
          }
        }

        // muzzleInfo
        {
          CCSprite sprIcon = listLargeMuzzleIcons.get(UserInfo.nEquipedMuzzle);

          pos = sprIcon.getPosition();
          fWidth = sprIcon.getTexture().getWidth();
          fHeight = sprIcon.getTexture().getHeight();

          if( (Math.abs(eventX - pos.x) <= fWidth/2) &&
                  (Math.abs(eventY - pos.y) <= fHeight/2)
                  )
          {
            SelInfo = muzzleInfo;
            CVibratorManager.SetVibe(20);
          }
        }

        // magazineInfo
        {
          CCSprite sprIcon = listLargeMagazineIcons.get(UserInfo.nEquipedMagazine);

          pos = sprIcon.getPosition();
          fWidth = sprIcon.getTexture().getWidth();
          fHeight = sprIcon.getTexture().getHeight();

          if( (Math.abs(eventX - pos.x) <= fWidth/2) &&
                  (Math.abs(eventY - pos.y) <= fHeight/2)
                  )
          {
            SelInfo = magazineInfo;
            CVibratorManager.SetVibe(20);
          }
        }

        // bulletInfo
        {
          CCSprite sprIcon = listLargeBulletIcons.get(UserInfo.nEquipedBullet);

          pos = sprIcon.getPosition();
          fWidth = sprIcon.getTexture().getWidth();
          fHeight = sprIcon.getTexture().getHeight();

          if( (Math.abs(eventX - pos.x) <= fWidth/2) &&
                  (Math.abs(eventY - pos.y) <= fHeight/2)
                  )
          {
            SelInfo = bulletInfo;
            CVibratorManager.SetVibe(20);
          }
        }

        // SelInfo starts as rifleInfo and only changes when an icon is hit, so a touch that misses
        // every icon goes to the last selection.
        SelInfo.TouchBegin(event);
      }
      /**
       * Move and end go to the current category, which handles the strip drag and equip taps.
       */
      void SetTouchEnd(MotionEvent event)
      {
        SelInfo.TouchEnd(event);
      }
      void SetTouchMove(MotionEvent event)
      {
        SelInfo.TouchMove(event);
      }

			/**
			 * Draws one stat row from left to right at fY: the white number, its optional unit,
			 * and, when nNumGr is not 0, a green group made of a front bracket, optional sign,
			 * green number, optional green unit and back bracket. Widths are estimated as the
			 * CJunMath.GetCiphers result times 7, with 2-unit gaps; if that result is 3, a unit
			 * after the number sits at fX + 23.
			 */
			void DrawStatNum( GL10 gl, float fX, float fY, int nNum, CCSprite sprUnit, CCSprite sprSign, int nNumGr, CCSprite sprUnitGr )
			{
				int nCiper = CJunMath.GetCiphers(nNum);
				int nCiperGr = CJunMath.GetCiphers(nNumGr);
				lblaInfo.setPosition(fX, fY);
				lblaInfo.setString(nNum+"");
				lblaInfo.setAnchorPoint(0,0.5f);
				lblaInfo.visit(gl);
				if(sprUnit != null){
					sprUnit.setPosition(lblaInfo.getPosition().x + nCiper*7 + 2, fY);
					sprUnit.visit(gl);
				}
				
				// A zero bonus leaves out the whole bracketed group.
				if(nNumGr != 0)
				{
					if(sprUnit != null)
					{
						sprFrBracket.setPosition(sprUnit.getPosition().x + sprUnit.getTextureRect().size.width + 2, fY);
						sprFrBracket.visit(gl);
					}
					else
					{
						sprFrBracket.setPosition(lblaInfo.getPosition().x + nCiper*7 + 2, fY);
						sprFrBracket.visit(gl);
					}
					
					if(sprSign != null)
					{
						// The sign sits 5 units after the bracket's start, which is past the
						// 5-wide bracket glyph.
						sprSign.setPosition(sprFrBracket.getPosition().x + 5, fY);
						sprSign.visit(gl);
						lblaInfoGr.setPosition(sprSign.getPosition().x + sprSign.getTextureRect().size.width + 2, fY);
						lblaInfoGr.setString(nNumGr+"");
						lblaInfoGr.visit(gl);
					}
					else
					{
						lblaInfoGr.setPosition(sprFrBracket.getPosition().x + 5, fY );
						lblaInfoGr.setString(nNumGr+"");	
						lblaInfoGr.visit(gl);
					}
				
					if(sprUnitGr != null)
					{
						sprUnitGr.setPosition(lblaInfoGr.getPosition().x + nCiperGr*7, fY);
						sprUnitGr.visit(gl);
						sprBkBracket.setPosition(sprUnitGr.getPosition().x + sprUnitGr.getTextureRect().size.width + 2, fY);
						sprBkBracket.visit(gl);
					}
					else
					{
						sprBkBracket.setPosition(lblaInfoGr.getPosition().x + nCiperGr*7, fY);
						sprBkBracket.visit(gl);
					}
				}		
			}
			/**
			 * The background is loaded here rather than in the constructor, and Release frees it
			 * again.
			 */
			@Override
			void Init()
			{
				sprBG = CCSprite.sprite(UserInfo.menuPath+"MYROOM_EQ_background.png" );
				sprBG.setPosition(265+265, height - 285);	
			}
			void Release()
			{
				sprEquipMark = null;
				sprBG = null;
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"MYROOM_EQ_background.png" );	
			}
			
			@Override
			void FrameMove( float fElapsedTime )
			{
				// The constructor sets SelInfo to rifleInfo, so it is set before the first frame.
				SelInfo.FrameMove( fElapsedTime );
			}
			
			/**
			 * Strip category for scopes over UserInfo.listHaveScopes; the categories below repeat
			 * this pattern with their own inventory, icon list and equipped index.
			 */
			class CScopeInfo extends CItemInfo
			{
				public CScopeInfo() {
					super();			
					listHaveItems = UserInfo.listHaveScopes;
				}
				@Override
				void TouchEnd(MotionEvent event)
				{
					float eventX = event.getX()*UserInfo.fScreenWidthScale;
					float eventY = height - event.getY()*UserInfo.fScreenHeightScale;
					Iterator iter;
					// Only taps with x from 290 up to 530 can equip. Icons are 48 apart starting
					// at fScrollX + 314, and a tap within 24 by 16 of an icon centre equips that
					// item's ID.
					if(290 <= eventX && 530 > eventX)
					{
						iter = listHaveItems.keySet().iterator();
						int nIndex;
						float fX, fY;
						int i = 0;
						while (iter.hasNext()) {
							nIndex = (Integer) iter.next();
							fX = fScrollX+314 + i*48;
							fY = height - 394;
							if( Math.abs(eventX - fX) <= 24 )
							{
								if( Math.abs(eventY - fY) <= 16 )
								{
									UserInfo.nEquipedScope = nIndex;
								}
							}
							i++;
						}
					}
					// super.TouchEnd then applies any page change from the drag.
					super.TouchEnd(event);
				}
				@Override
				void visit(GL10 gl)
				{
					Iterator iter = UserInfo.listHaveScopes.keySet().iterator();
					int nIndex;
					int i = 0;
					while (iter.hasNext()) {
						nIndex = (Integer) iter.next();
						CCSprite spr = listSmallScopeIcons.get(nIndex);
						// Owned items are laid out in map iteration order, so icon ID nIndex need
						// not equal the slot i.
						spr.setPosition(fScrollX+314 + i*48, height - 394);
						spr.visit(gl);

						if(UserInfo.nEquipedScope == nIndex )
						{
							sprEquipMark.setPosition(fScrollX+314-17 + i*48, height - 394+10);
							sprEquipMark.visit(gl);
						}
						
						i++;
					}
				}
			}
			/**
			 * Rifle version of the strip category; a tap sets UserInfo.nEquipedRifle.
			 */
			class CRifleInfo extends CItemInfo
			{
				public CRifleInfo() {
					super();					
					listHaveItems = UserInfo.listHaveRifles;
				}
				@Override
				void TouchEnd(MotionEvent event)
				{
					float eventX = event.getX()*UserInfo.fScreenWidthScale;
					float eventY = height - event.getY()*UserInfo.fScreenHeightScale;
					Iterator iter;
					if(290 <= eventX && 530 > eventX)
					{
						iter = listHaveItems.keySet().iterator();
						int nIndex;
						float fX, fY;
						int i = 0;
						while (iter.hasNext()) {
							nIndex = (Integer) iter.next();
							fX = fScrollX+314 + i*48;
							fY = height - 394;
							if( Math.abs(eventX - fX) <= 24 )
							{
								if( Math.abs(eventY - fY) <= 16 )
								{
									UserInfo.nEquipedRifle = nIndex;
								}
							}
							i++;
						}						
					}
					super.TouchEnd(event);
				}
				@Override
				void visit(GL10 gl)
				{
					Iterator iter = UserInfo.listHaveRifles.keySet().iterator();
					int nIndex;
					int i = 0;
					while (iter.hasNext()) {
						nIndex = (Integer) iter.next();
						CCSprite spr = listSmallRifleIcons.get(nIndex);
						spr.setPosition(fScrollX+314 + i*48, height - 394);
						spr.visit(gl);

						if(UserInfo.nEquipedRifle == nIndex )
						{
							sprEquipMark.setPosition(fScrollX+314-17 + i*48, height - 394+10);
							sprEquipMark.visit(gl);
						}
						
						i++;
					}
				}
			}
			/**
			 * Muzzle version; a tap sets UserInfo.nEquipedMuzzle.
			 */
			class CMuzzlesInfo extends CItemInfo
			{
				public CMuzzlesInfo() {
					super();					
					listHaveItems = UserInfo.listHaveMuzzles;
				}
				@Override
				void TouchEnd(MotionEvent event)
				{
					float eventX = event.getX()*UserInfo.fScreenWidthScale;
					float eventY = height - event.getY()*UserInfo.fScreenHeightScale;
					Iterator iter;
					if(290 <= eventX && 530 > eventX)
					{
						iter = listHaveItems.keySet().iterator();
						int nIndex;
						float fX, fY;
						int i = 0;
						while (iter.hasNext()) {
							nIndex = (Integer) iter.next();
							fX = fScrollX+314 + i*48;
							fY = height - 394;
							if( Math.abs(eventX - fX) <= 24 )
							{
								if( Math.abs(eventY - fY) <= 16 )
								{
									UserInfo.nEquipedMuzzle = nIndex;
								}
							}
							i++;
						}
					}
					super.TouchEnd(event);
				}
				@Override
				void visit(GL10 gl)
				{
					Iterator iter = UserInfo.listHaveMuzzles.keySet().iterator();
					int nIndex;
					int i = 0;
					while (iter.hasNext()) {
						nIndex = (Integer) iter.next();
						CCSprite spr = listSmallMuzzleIcons.get(nIndex);
						spr.setPosition(fScrollX+314 + i*48, height - 394);
						spr.visit(gl);

						if(UserInfo.nEquipedMuzzle == nIndex )
						{
							sprEquipMark.setPosition(fScrollX+314-17 + i*48, height - 394+10);
							sprEquipMark.visit(gl);
						}
						
						i++;
					}					
				}
			}
			/**
			 * Magazine version; a tap sets UserInfo.nEquipedMagazine.
			 */
			class CMagazineInfo extends CItemInfo
			{
				public CMagazineInfo() {
					super();					
					listHaveItems = UserInfo.listHaveMagazines;
				}
				@Override
				void TouchEnd(MotionEvent event)
				{
					float eventX = event.getX()*UserInfo.fScreenWidthScale;
					float eventY = height - event.getY()*UserInfo.fScreenHeightScale;
					Iterator iter;
					if(290 <= eventX && 530 > eventX)
					{
						iter = listHaveItems.keySet().iterator();
						int nIndex;
						float fX, fY;
						int i = 0;
						while (iter.hasNext()) {
							nIndex = (Integer) iter.next();
							fX = fScrollX+314 + i*48;
							fY = height - 394;
							if( Math.abs(eventX - fX) <= 24 )
							{
								if( Math.abs(eventY - fY) <= 16 )
								{
									UserInfo.nEquipedMagazine = nIndex;
								}
							}
							i++;
						}						
					}
					super.TouchEnd(event);
				}
				@Override
				void visit(GL10 gl)
				{
					Iterator iter = UserInfo.listHaveMagazines.keySet().iterator();
					int nIndex;
					int i = 0;
					while (iter.hasNext()) {
						nIndex = (Integer) iter.next();
						CCSprite spr = listSmallMagazineIcons.get(nIndex);
						spr.setPosition(fScrollX+314 + i*48, height - 394);
						spr.visit(gl);

						if(UserInfo.nEquipedMagazine == nIndex )
						{
							sprEquipMark.setPosition(fScrollX+314-17 + i*48, height - 394+10);
							sprEquipMark.visit(gl);
						}
						
						i++;
					}						
				}
			}
			/**
			 * Gun stock version; a tap sets UserInfo.nEquipedGunStock.
			 */
			class CGunStockInfo extends CItemInfo
			{
				public CGunStockInfo() {
					super();					
					listHaveItems = UserInfo.listHaveGunStocks;
				}
				@Override
				void TouchEnd(MotionEvent event)
				{
					float eventX = event.getX()*UserInfo.fScreenWidthScale;
					float eventY = height - event.getY()*UserInfo.fScreenHeightScale;
					Iterator iter;
					if(290 <= eventX && 530 > eventX)
					{
						iter = listHaveItems.keySet().iterator();
						int nIndex;
						float fX, fY;
						int i = 0;
						while (iter.hasNext()) {
							nIndex = (Integer) iter.next();
							fX = fScrollX+314 + i*48;
							fY = height - 394;
							if( Math.abs(eventX - fX) <= 24 )
							{
								if( Math.abs(eventY - fY) <= 16 )
								{
									UserInfo.nEquipedGunStock = nIndex;
								}
							}
							i++;
						}
					}
					super.TouchEnd(event);
				}
				@Override
				void visit(GL10 gl)
				{
					Iterator iter = UserInfo.listHaveGunStocks.keySet().iterator();
					int nIndex;
					int i = 0;
					while (iter.hasNext()) {
						nIndex = (Integer) iter.next();
						CCSprite spr = listSmallGunStockIcons.get(nIndex);
						spr.setPosition(fScrollX+314 + i*48, height - 394);
						spr.visit(gl);

						if(UserInfo.nEquipedGunStock == nIndex )
						{
							sprEquipMark.setPosition(fScrollX+314-17 + i*48, height - 394+10);
							sprEquipMark.visit(gl);
						}
						
						i++;
					}						
				}
			}
			/**
			 * Gun barrel version; a tap sets UserInfo.nEquipedGunBarrel.
			 */
			class CGunBarrelInfo extends CItemInfo
			{
				public CGunBarrelInfo() {
					super();					
					listHaveItems = UserInfo.listHaveGunBarrels;
				}
				@Override
				void TouchEnd(MotionEvent event)
				{
					float eventX = event.getX()*UserInfo.fScreenWidthScale;
					float eventY = height - event.getY()*UserInfo.fScreenHeightScale;
					Iterator iter;
					if(290 <= eventX && 530 > eventX)
					{
						iter = listHaveItems.keySet().iterator();
						int nIndex;
						float fX, fY;
						int i = 0;
						while (iter.hasNext()) {
							nIndex = (Integer) iter.next();
							fX = fScrollX+314 + i*48;
							fY = height - 394;
							if( Math.abs(eventX - fX) <= 24 )
							{
								if( Math.abs(eventY - fY) <= 16 )
								{
									UserInfo.nEquipedGunBarrel = nIndex;
								}
							}
							i++;
						}
					}
					super.TouchEnd(event);
				}
				@Override
				void visit(GL10 gl)
				{
					Iterator iter = UserInfo.listHaveGunBarrels.keySet().iterator();
					int nIndex;
					int i = 0;
					while (iter.hasNext()) {
						nIndex = (Integer) iter.next();
						CCSprite spr = listSmallGunBarrelIcons.get(nIndex);
						spr.setPosition(fScrollX+314 + i*48, height - 394);
						spr.visit(gl);

						if(UserInfo.nEquipedGunBarrel == nIndex )
						{
							sprEquipMark.setPosition(fScrollX+314-17 + i*48, height - 394+10);
							sprEquipMark.visit(gl);
						}
						
						i++;
					}						
				}
			}
			/**
			 * Bullet version. It also draws each owned quantity right-aligned just below and to
			 * the right of its icon, reusing the shared lblaInfo label.
			 */
			class CBulletInfo extends CItemInfo
			{
				public CBulletInfo() {
					super();					
					listHaveItems = UserInfo.listHaveBullets;
				}
				@Override
				void TouchEnd(MotionEvent event)
				{
					float eventX = event.getX()*UserInfo.fScreenWidthScale;
					float eventY = height - event.getY()*UserInfo.fScreenHeightScale;
					Iterator iter;
					if(290 <= eventX && 530 > eventX)
					{
						iter = listHaveItems.keySet().iterator();
						int nIndex;
						float fX, fY;
						int i = 0;
						while (iter.hasNext()) {
							nIndex = (Integer) iter.next();
							fX = fScrollX+314 + i*48;
							fY = height - 394;
							if( Math.abs(eventX - fX) <= 24 )
							{
								if( Math.abs(eventY - fY) <= 16 )
								{
									UserInfo.nEquipedBullet = nIndex;
								}
							}
							i++;
						}
					}
					super.TouchEnd(event);
				}
				@Override
				void visit(GL10 gl)
				{
					Iterator iter = UserInfo.listHaveBullets.keySet().iterator();
					int nIndex;
					int i = 0;
					while (iter.hasNext()) {
						nIndex = (Integer) iter.next();
						CCSprite spr = listSmallBulletIcons.get(nIndex);
						spr.setPosition(fScrollX+314 + i*48, height - 394);
						spr.visit(gl);
						lblaInfo.setString(""+UserInfo.listHaveBullets.get(nIndex).nQuntity);
						lblaInfo.setPosition(fScrollX+314 + i*48+21, height - 394-9);
						lblaInfo.setAnchorPoint(1, 0.5f);
						lblaInfo.visit(gl);
						
						if(UserInfo.nEquipedBullet == nIndex )
						{
							sprEquipMark.setPosition(fScrollX+314-17 + i*48, height - 394+10);
							sprEquipMark.visit(gl);
						}
						
						i++;
					}						
				}
			}
			/**
			 * Shared scroll logic for the strip. Touches move fScrollX with the finger; releasing
			 * after a drag of more than 100 units moves fTargetX by one 240-unit page (five
			 * 48-unit icons); and FrameMove eases fScrollX toward fTargetX.
			 */
			class CItemInfo
			{
				float fScrollX = 0;
				float fOrgScrollX = 0;
				float fOrgScrollX2 = 0;
				boolean m_bTouched = false;
				boolean m_bMoved = false;
				/**
				 * Either 0 or a negative multiple of 240; the equipment visit derives the page
				 * number from it.
				 */
				float fTargetX = 0;
				int nDir = 0;//-1:right, 1:left
				LinkedHashMap<Integer, UserInfo.CHaveItemInfo> listHaveItems = null;
				void visit(GL10 gl)
				{
					
				}
				/**
				 * Moves at 500 units per second and snaps once the remaining gap fits in one step,
				 * so a full page takes about 0.48 seconds.
				 */
				void FrameMove( float fElapsedTime )
				{
					float fMoveSpeed = 500*fElapsedTime;
					if(Math.abs(fTargetX - fScrollX) > fMoveSpeed)
					{
						if(fTargetX > fScrollX)
							fScrollX += fMoveSpeed;
						else
							fScrollX -= fMoveSpeed;
					}
					else
						fScrollX = fTargetX;
				}
				void TouchBegin(MotionEvent event)
				{
					m_bTouched = true;
					m_bMoved = false;
					nDir = 0;
					// fOrgScrollX tracks the last x for incremental scrolling, while fOrgScrollX2
					// keeps the touch-down x for the 100-unit drag threshold.
					fOrgScrollX = event.getX()*UserInfo.fScreenWidthScale;
					fOrgScrollX2 = event.getX()*UserInfo.fScreenWidthScale;
				}
				void TouchMove(MotionEvent event)
				{
					float fMoveX = event.getX()*UserInfo.fScreenWidthScale;
					if(m_bTouched)
					{
						// The direction follows the latest step, so a drag that reverses at the
						// end turns the page the other way.
						if(fMoveX > fOrgScrollX)
							nDir = -1;
						else if( fMoveX < fOrgScrollX)
							nDir = 1;
						fScrollX += (fMoveX - fOrgScrollX);
						fOrgScrollX = fMoveX;
					}
					if(Math.abs(fMoveX - fOrgScrollX2) > 100){			
						m_bMoved = true;
					}	
				}
				/**
				 * After a long drag, a finger moving right returns one page and a finger moving
				 * left advances one, and the target is then clamped. With 12 items the limit is
				 * -(12/5)*240 = -480 (three pages); with 10 items it is -(10/5-1)*240 = -240; with
				 * 0 items min(0, 240) keeps it at 0. fScrollX itself is not clamped here;
				 * FrameMove pulls it to the target.
				 */
				void TouchEnd(MotionEvent event)
				{
					if(m_bMoved)
					{
						if(nDir < 0)
							fTargetX += 240;
						else if(nDir > 0)
							fTargetX -= 240;
						
						if(fTargetX > 0)
							fTargetX = 0;
						if(listHaveItems.size()%5 > 0)
						{
							float fLimit = -(listHaveItems.size()/5)*240;
							if(fTargetX <= fLimit)
								fTargetX = fLimit;
						}
						else
						{
							float fLimit = Math.min(0, -(listHaveItems.size()/5 - 1)*240);
							if(fTargetX <= fLimit)
								fTargetX = fLimit;						
						}
					}
					
					m_bTouched = false;
					m_bMoved = false;
				}
			}
        }

		/**
		 * Stat allocation screen with five stats, each with a medal row and plus and minus
		 * buttons, plus an OK button. Points move between m_nStatPoint and each row's pending
		 * count, and nothing reaches UserInfo until StatusUp.
		 */
		class CMenu_Status extends CMenu{
			/**
			 * One stat row: m_nBasePoint is the committed level read at construction, m_nPoint is
			 * the pending increase, and the medals drawn equal their sum.
			 */
			class CStatusNode {
				int m_nBasePoint;
				int m_nPoint;
				CCSprite sprButtonUp;
				CCSprite sprButtonDown;
				CCSprite sprMedal;
				float m_fX, m_fY;
				public CStatusNode(int nPoint, float fX, float fY) {
					m_nBasePoint = nPoint;
					m_nPoint = 0;
					sprMedal = CCSprite.sprite(UserInfo.menuPath+"stat_medal.png");
					sprButtonUp = CCSprite.sprite(UserInfo.menuPath+"stat_plus.png");
					sprButtonUp.setPosition(fX + 205, fY);
					sprButtonDown = CCSprite.sprite(UserInfo.menuPath+"stat_minus.png");
					sprButtonDown.setPosition(fX, fY);
					m_fX = fX; m_fY = fY;
				}
				public void Reset() {
					m_nBasePoint += m_nPoint;
					m_nPoint = 0;
				}
				public void PointUp() {
					// Adds a pending point only if a free point is left and the row is below 9, so
					// a row never goes over 9 medals.
					if (m_nStatPoint>0) 
						if (m_nPoint+m_nBasePoint<9) {
							m_nStatPoint--;
							lblaStatPoint.setString(""+m_nStatPoint);
							m_nPoint++;
						}
				}
				/**
				 * Only pending points can be removed; committed levels never decrease here.
				 */
				public void PointDown() {
					if (m_nPoint>0) {
						m_nPoint--;
						m_nStatPoint++;
						lblaStatPoint.setString(""+m_nStatPoint);
					}
				}
				/**
				 * The minus button shows only when pending points exist, and the plus button only
				 * when PointUp would succeed, so the visible buttons match what a tap can do.
				 */
				public void visit(GL10 gl) {
					if (m_nPoint>0) {
						sprButtonDown.visit(gl);
					}
					// Medals start 30 units right of the minus button and are spaced 18 apart; the
					// ninth sits at m_fX + 174, before the plus button at m_fX + 205.
					for (int i=0; i<m_nBasePoint+m_nPoint; i++) {
						sprMedal.setPosition(m_fX + 30 + i*18, m_fY);
						sprMedal.visit(gl);
					}
					if (m_nStatPoint>0) 
						if (m_nPoint+m_nBasePoint<9) {
							sprButtonUp.visit(gl);
						}
				}
			}
			CStatusNode status[] = new CStatusNode[5];
			CCSprite sprBtnOK;
			CCLabelAtlas lblaStatPoint;
			/**
			 * Free points shared by all five rows; the constructor and each Init refresh it from
			 * UserInfo.nStatPoint.
			 */
			int m_nStatPoint = 0;

			public CMenu_Status() {
				sprBtnOn = CCSprite.sprite(UserInfo.menuPath+"Myroom_Status_on.png");
				sprBtnOn.setPosition(651, height-114);

				lblaStatPoint = CCLabelAtlas.label("0", UserInfo.menuPath+"Stat_font_levelup.png", 6, 10, '0');
				lblaStatPoint.setPosition(326, height-411);
				lblaStatPoint.setAnchorPoint(0, 0.5f);

				// Rows are 41 units apart from y 293 down to 129, reading nDelayLV, nFocusLV,
				// nRelexLV, nRecoveryLV and nWindLV.
				status[0] = new CStatusNode(UserInfo.nDelayLV, 	549, 293);
				status[1] = new CStatusNode(UserInfo.nFocusLV, 	549, 252);
				status[2] = new CStatusNode(UserInfo.nRelexLV, 	549, 211);
				status[3] = new CStatusNode(UserInfo.nRecoveryLV, 549, 170);
				status[4] = new CStatusNode(UserInfo.nWindLV,  	549, 129);
				
				sprBtnOK = CCSprite.sprite(UserInfo.menuPath+"Stat_font_OK.png");
				sprBtnOK.setPosition(700, 83);

				m_nStatPoint = UserInfo.nStatPoint;
			}
			
			@Override
			void Init() {
				sprBG = CCSprite.sprite(UserInfo.menuPath+"Status_Background.png");
				sprBG.setPosition(530, height-285);
				
				// Reloading from UserInfo drops any free-point changes that were not confirmed.
				m_nStatPoint = UserInfo.nStatPoint;
				lblaStatPoint.setString(m_nStatPoint+"");
			}

			void Release() {
				sprBG = null;
				CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath+"Status_Background.png");
			}
			
			@Override
			void visit(GL10 gl) {
				super.visit(gl);

				lblaStatPoint.visit(gl);
				for (int i=0; i<5; i++) {
					status[i].visit(gl);
				}
				sprBtnOK.visit(gl);
			}
			@Override
			void onSaveInstanceState(Bundle outState) {
				outState.putInt("ActiveMyRoomMenu", nBtnStatus);
			}
			@Override
			void onRestoreInstanceState(Bundle inState) {
			}
			/**
			 * Commits the screen: the free points and each pending increase go to UserInfo, the
			 * pending counts fold into the base levels so the display stays the same, and the file
			 * is saved.
			 */
			public void StatusUp() {
				// SaveFile
				UserInfo.nStatPoint = m_nStatPoint;
				UserInfo.nDelayLV += status[0].m_nPoint;
				UserInfo.nFocusLV += status[1].m_nPoint;
				UserInfo.nRelexLV += status[2].m_nPoint;
				UserInfo.nRecoveryLV += status[3].m_nPoint;
				UserInfo.nWindLV += status[4].m_nPoint;

				for (int i=0; i<5; i++) {
					status[i].Reset();
				}
				UserInfo.FileSave();
			}
			/**
			 * Reacts on release. The OK box extends one full texture width and height from the
			 * centre, twice the sprite's size, and a hit posts m_StatusUpHandler. Otherwise each
			 * row's plus box and then its minus box is tried, and the first hit returns.
			 */
			@Override
			void SetTouchEnd(MotionEvent event) {
				float fEventX = event.getX()*UserInfo.fScreenWidthScale;
				float fEventY = height - event.getY()*UserInfo.fScreenHeightScale;
				float fWidth = sprBtnOK.getTexture().getWidth();
				float fHeight = sprBtnOK.getTexture().getHeight();
				float fX = sprBtnOK.getPosition().x;
				float fY = sprBtnOK.getPosition().y;
				if (Math.abs(fEventX - fX) <= fWidth) {
					if (Math.abs(fEventY - fY) <= fHeight) {
						{
							ZombieVSSniperActivity activity = (ZombieVSSniperActivity) CCDirector.sharedDirector().getActivity();
							activity.m_StatusUpHandler.sendMessage(activity.m_StatusUpHandler.obtainMessage());
						}
						return;
					}
				}
				for (int i=0; i<5; i++) {
					fWidth = status[i].sprButtonUp.getTexture().getWidth();
					fHeight = status[i].sprButtonUp.getTexture().getHeight();
					fX = status[i].sprButtonUp.getPosition().x;
					fY = status[i].sprButtonUp.getPosition().y;
					if (Math.abs(fEventX - fX) <= fWidth) {
						if (Math.abs(fEventY - fY) <= fHeight) {
							status[i].PointUp();
							return;
						}
					}
					fX = status[i].sprButtonDown.getPosition().x;
					// The minus box uses the plus button's size and y; both buttons are placed at
					// fY, so only x differs.
					fY = status[i].sprButtonUp.getPosition().y;
					if (Math.abs(fEventX - fX) <= fWidth) {
						if (Math.abs(fEventY - fY) <= fHeight) {
							status[i].PointDown();
							return;
						}
					}
				}
			}
		}
        
        /**
         * Builds both menus in the constructor; their backgrounds load later in Init.
         */
        public CMyRoom()
        {
            super();
            
            mask = CCColorLayer.node(ccColor4B.ccc4(0xff, 0xff, 0xff, 0xff), 541, 375);
            mask.setPosition(259, height - 454);
            
            sprBtnOffs[nBtnEquip] = CCSprite.sprite(UserInfo.menuPath + "Myroom_EQ_off.png");
            sprBtnOffs[nBtnEquip].setPosition(405 , height - 114);
            sprBtnOffs[nBtnStatus] = CCSprite.sprite(UserInfo.menuPath + "Myroom_Status_off.png");
            sprBtnOffs[nBtnStatus].setPosition(651 , height - 114);
                        
            sprLine = CCSprite.sprite(UserInfo.menuPath + "Itemshop_line.png");
            sprLine.setPosition(528, height - 145);
            
            equipMenu = new CMenu_Equip();
            statusMenu = new CMenu_Status();
            
            SetMenu(nBtnEquip);
        }
                
        void Init()
        {
            equipMenu.Init();
            statusMenu.Init();
        }        
        void Release()
        {
            equipMenu.Release();
            statusMenu.Release();
        }

        void visit(GL10 gl)
        {
            for(int i = 0 ; i < 2 ; i++)    sprBtnOffs[i].visit(gl);
            if(activeMenu != null)    activeMenu.visit(gl);
            sprLine.visit(gl);
            
            super.visit(gl);
        }

        /**
         * Reads the tab key written by the active menu's onSaveInstanceState.
         */
        void onRestoreInstanceState(Bundle inState)
        {
            SetMenu(inState.getInt("ActiveMyRoomMenu"));
        }
        /**
         * Records tab 3, then lets the active menu add ActiveMyRoomMenu.
         */
        void onSaveInstanceState(Bundle outState)
        {
            outState.putInt("ActiveMenu", 3);
            activeMenu.onSaveInstanceState(outState);
        }
        
        void SetMenu(int i)
        {
            // Values other than nBtnEquip and nBtnStatus leave the current menu unchanged.
            switch(i)
            {
                case nBtnEquip:
                    activeMenu = equipMenu;
                break;
                case nBtnStatus:
                    activeMenu = statusMenu;
                break;
            }
        }


		/**
		 * Tab boxes are texture-sized and centred. A hit switches the menu before the touch is
		 * forwarded, so the newly selected menu receives the same touch.
		 */
		void SetTouchBegin( MotionEvent event )
		{
			float fEventX = event.getX() * UserInfo.fScreenWidthScale;
			float fEventY = height - event.getY() * UserInfo.fScreenHeightScale;
			for( int i = 0 ; i < 2 ; i++ )
			{
				float fhWidth = sprBtnOffs[i].getTexture().getWidth() / 2.0f;
				float fhHeight = sprBtnOffs[i].getTexture().getHeight() / 2.0f;
				float fPosX = sprBtnOffs[i].getPosition().x;
				float fPosY = sprBtnOffs[i].getPosition().y;
				if ( fEventX > fPosX - fhWidth
					&& fEventX < fPosX + fhWidth
					&& fEventY > fPosY - fhHeight
					&& fEventY < fPosY + fhHeight )
				{
					SetMenu( i );
					
					float fVolume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					sound_pool.play( sound_button,fVolume,fVolume,0,0, 1);
					CVibratorManager.SetVibe(20);
				}
			}
			activeMenu.SetTouchBegin( event );
			super.SetTouchBegin(event);
		}
		void SetTouchMove( MotionEvent event )
		{
			activeMenu.SetTouchMove( event );
			super.SetTouchMove(event);
		}

		void SetTouchEnd( MotionEvent event )
		{
			activeMenu.SetTouchEnd( event );
			super.SetTouchEnd(event);
		}
		/**
		 * Only the active menu advances, so the equipment strip stops easing while the status menu
		 * is shown.
		 */
		void FrameMove( float fElapsedTime )
		{
			activeMenu.FrameMove( fElapsedTime );
		}
    }
	//////////////////////////////////////////////////
	class CJunAniSprite extends CJunObject
	{
		/**
		 * One map per animation from frame index to node, built from SpriteManager frames. Each
		 * frame is a separate node, so it must be positioned when it becomes current.
		 */
		ArrayList<HashMap<Integer, CCNode>> aniSet = new ArrayList<HashMap<Integer, CCNode>>();
		SpriteManager.STSpriteData m_data;
		
		int nFrameCount = 0;
		int nSelectedAni = 0;
		
		
		/**
		 * Builds every frame of every animation and places frame 0 of animation 0 at the given
		 * point with a bottom-left anchor. Other frames get their position when FrameMove, SetAni
		 * or SetPosition selects them.
		 */
		CJunAniSprite( SpriteManager.STSpriteData data, float fPosX, float fPosY )
		{
			for( int j = 0 ; j < data.aniCount ; j++ )
			{
				aniSet.add(j, new HashMap<Integer, CCNode>());
				for( int i = 0 ; i < data.pAni[j].frameLinkCount ; i++ )
				{
					CCNode frame = SpriteManager.SharedSPM().getNewFrame(data, j, i);
					aniSet.get(j).put(i, frame);
				}
			}
			aniSet.get(nSelectedAni).get(nFrameCount).setPosition( fPosX, fPosY );
			aniSet.get(nSelectedAni).get(nFrameCount).setAnchorPoint( 0.0f, 0.0f );
			super.m_PosXY.x = fPosX;
			super.m_PosXY.y = fPosY;
			m_data = data;
		}

		@Override
		void Relese()
		{
			nSelectedAni = 0;
			nFrameCount = 0;
			super.Relese();
		}

		/**
		 * fScale is ignored; the current frame is drawn where it was positioned.
		 */
		@Override
		void visit( GL10 gl, float fScale )
		{
			CCNode frame = aniSet.get(nSelectedAni).get(nFrameCount);
			if( frame != null )
			{
				frame.visit( gl );
			}
		}

		/**
		 * Advances one frame, wrapping at the animation's frame count, positions the new frame,
		 * and returns true.
		 */
		boolean FrameMove( float fElapsedTime )
		{
			nFrameCount++;
			if( nFrameCount >= aniSet.get(nSelectedAni).size() )
			{
				nFrameCount = 0;
			}
			CCNode frame = aniSet.get(nSelectedAni).get(nFrameCount);
			frame.setPosition( m_PosXY.x, m_PosXY.y );
			frame.setAnchorPoint( 0.0f, 0.0f );
			return true;
		}

		/**
		 * Selects an animation at its first frame; nAni must be a valid index into aniSet.
		 */
		public void SetAni( int nAni )
		{
			nSelectedAni = nAni;
			nFrameCount = 0;
			CCNode frame = aniSet.get(nSelectedAni).get(nFrameCount);
			if( frame != null){
				frame.setPosition( m_PosXY.x, m_PosXY.y );
			}
		}

		public void SetPosition( float fPosX, float fPosY )
		{
			super.m_PosXY.x = fPosX;
			super.m_PosXY.y = fPosY;
			CCNode frame = aniSet.get(nSelectedAni).get(nFrameCount);
			if( frame != null){
				frame.setPosition( m_PosXY.x, m_PosXY.y );
			}
		}

	}
	//////////////////////////////////////////////////
	class CMissionSelect extends CSubMenu
	{
		/**
		 * Panel-sized stencil mask, 541 by 375 at (259, height - 454).
		 */
		CCColorLayer mask;
		//////////////////////////////////////////////////
		class CMissionIcon
		{
			CCSprite spriteOn;
			CCSprite spriteOff;
			/**
			 * When true, the unlocked image is drawn; taps only start missions whose icon is on.
			 */
			boolean bOnOff = false;
			float fPosX;
			float fPosY;
			public CMissionIcon(String on, String off)
			{
				this.spriteOn = CCSprite.sprite( on );
				this.spriteOff = CCSprite.sprite( off );
			}
			void SetPosition(float fX, float fY)
			{
				fPosX = fX;
				fPosY = fY;
				this.spriteOn.setPosition( fPosX, fPosY );
				this.spriteOff.setPosition( fPosX, fPosY );
			}
			void visit(GL10 gl)
			{
				if( this.bOnOff )
				{
					this.spriteOn.visit( gl );
				}
				else
				{
					this.spriteOff.visit( gl );
				}
			}
		}
		/**
		 * Last touch y in layout units, scaled but not flipped, used as the drag origin.
		 */
		float fOrgScrollY = 0;
		/**
		 * Upward scroll in layout units, ranging from 0 to 100*icons + 13 - 375.
		 */
		float fScrollY = 0;
		boolean m_bTouched = false;
		CCSprite sprScrollBar;
		CCSprite sprScroll;
		CCSprite sprSuccesedMark;
		CCLabelAtlas lblaKill;
		List<CMissionIcon> listIcon = new LinkedList<CMissionIcon>();
		/**
		 * 0-based index of the tapped mission, read by GameStart.
		 */
		int nSelectedStage = -1;
		/**
		 * Set once a move exceeds 5 units; a release after a drag does not start a mission.
		 */
		boolean m_bIsDrag = false;
		boolean m_bInited = false;
		public CMissionSelect()
		{
			super();
		}
		/**
		 * Loads the 16 mission icons and scroll sprites once; later calls return at once until
		 * Release runs.
		 */
		void Init()
		{
			if( m_bInited )
			{
				return;
			}
			else
			{
				int i = 0;
				mask = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255), 541, 375);
				mask.setPosition(259, height - 454);
				for(i = 0 ; i < 16 ; i++ )
				{
					listIcon.add( new CMissionIcon( UserInfo.menuPath + "menu_mission_" + (i+1) + "_on.png",
													UserInfo.menuPath + "menu_mission_" + (i+1) + "_off.png" ) );
				}
				this.sprScrollBar = CCSprite.sprite(UserInfo.menuPath + "menu_scrollBar.png" );
				this.sprScrollBar.setPosition( 787, height - 265 );
				this.sprScroll = CCSprite.sprite( UserInfo.menuPath + "menu_scroll.png" );
				this.sprSuccesedMark = CCSprite.sprite( UserInfo.menuPath + "menu_success.png" );
				// nState 0 locks an icon and any other value unlocks it; visit draws a success
				// mark for state 2.
				for( i = 0 ; i < 16 ; i++ )
				{
					if( UserInfo.MissionStageInfo[i].nState == 0 )
					{
						listIcon.get(i).bOnOff = false;
					}
					else
					{
						listIcon.get(i).bOnOff = true;
					}
				}
				// Kill-count label shown on the last mission's icon, right-anchored.
				lblaKill = CCLabelAtlas.label( "" + UserInfo.nMaxKillCount, UserInfo.menuPath + "KILL_FONT.png", 22, 29, '0' );
				lblaKill.setAnchorPoint(1f, 0.5f);
				m_bInited = true;
			}
		}
		void Release()
		{
			if( m_bInited )
			{
				mask = null;
				listIcon.clear();
				for( int i = 0 ; i < 16 ; i++ )
				{
					CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "menu_mission_" + (i+1) + "_on.png" );
					CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "menu_mission_" + (i+1) + "_off.png" );
				}
				this.sprScrollBar = null;
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "menu_scrollBar.png" );
				this.sprScroll = null;
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "menu_scroll.png" );
				this.sprSuccesedMark = null;
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath + "menu_success.png" );
				m_bInited = false;
			}
		}
		/**
		 * Draw order: the mask into the stencil, then the icons clipped to it, then the scrollbar
		 * unclipped on top.
		 */
		void visit( GL10 gl )
		{
			gl.glEnable( gl.GL_STENCIL_TEST );
			// ------------- 스텐실 테스트를 위한 세팅
			gl.glStencilFunc( gl.GL_NEVER, 1, 1 );
			gl.glStencilOp( gl.GL_INCR, gl.GL_INCR, gl.GL_INCR ); // 스텐실 설치 세팅
			// -------------
			if( mask != null )
			{
				mask.visit( gl );
			}
			gl.glStencilFunc( gl.GL_NOTEQUAL, 0, 1 );
			gl.glStencilOp( gl.GL_KEEP, gl.GL_KEEP, gl.GL_KEEP );
			int n = listIcon.size();
			for( int i = 0 ; i < n ; i++ )
			{
				CMissionIcon icon = listIcon.get(i);
				// Icons are 100 apart from y height - 134 downward and shift up by fScrollY; with
				// fScrollY 200, icon 2 sits at 480 - 134 - 200 + 200 = 346.
				icon.SetPosition( 514, height - 134 - 100*i + fScrollY );
				icon.visit( gl );
				if( i == 15 ) // 마지막 임무는 킬카운트 표시
				{
					lblaKill.setPosition(563, height - 170 - 100*i + fScrollY );
					lblaKill.visit(gl);
				}
				else
				{
					// Missions 0 to 14 show a success mark at x 661 when their state is 2.
					if ( UserInfo.MissionStageInfo[i].nState == 2 && sprSuccesedMark != null ) // 완료된 곳
					{
						this.sprSuccesedMark.setPosition(661, height - 134 - 100*i + fScrollY );
						this.sprSuccesedMark.visit( gl );
					}
				}
			}
			gl.glDisable( gl.GL_STENCIL_TEST );
			if( sprScrollBar != null && sprScroll != null )
			{
				sprScrollBar.visit( gl );
				// The thumb starts at the top of the bar and moves down by fScrollY * fFreeSpace /
				// fMaxScroll. With 16 icons the maximum scroll is 100*16 + 13 - 375 = 1238, so
				// fScrollY = 619 puts the thumb halfway down. This formula must match the clamp in
				// SetTouchMove.
				float fBaseY = sprScrollBar.getPosition().y + sprScrollBar.getTexture().getHeight()/2.0f - sprScroll.getTexture().getHeight() / 2.0f;
				float fFreeSpace = sprScrollBar.getTexture().getHeight() - sprScroll.getTexture().getHeight();
				float fMaxScroll = 100 * listIcon.size() + 13 - 375;
				sprScroll.setPosition( sprScrollBar.getPosition().x ,fBaseY - fScrollY * fFreeSpace / fMaxScroll );
				sprScroll.visit( gl );
			}
		}
		/**
		 * Restores the scroll offsets saved under OrgScrollY and ScrollY; a missing key reads as
		 * 0.
		 */
		void onRestoreInstanceState( Bundle inState )
		{
			fOrgScrollY = inState.getFloat("OrgScrollY");
			fScrollY = inState.getFloat("ScrollY");
		}
		/**
		 * Marks tab 1 and saves the scroll state.
		 */
		void onSaveInstanceState( Bundle outState )
		{
			outState.putInt( "ActiveMenu", 1);
			outState.putFloat("OrgScrollY", fOrgScrollY);
			outState.putFloat("ScrollY", fScrollY);
		}
		void SetTouchBegin( MotionEvent event )
		{
			float fEventX = event.getX() * UserInfo.fScreenWidthScale;
			float fEventY = height - event.getY() * UserInfo.fScreenHeightScale;
			if(isInArea(fEventX, fEventY))
			{
				m_bTouched = true;
				// Stores the unflipped y, because SetTouchMove compares against the same unflipped
				// value.
				fOrgScrollY = event.getY() * UserInfo.fScreenHeightScale;
				m_bIsDrag = false;
			}
		}

		void SetTouchMove( MotionEvent event )
		{
			float fMoveY = event.getY() * UserInfo.fScreenHeightScale;
			// A finger moving up gives a negative distance, which raises fScrollY and moves the
			// icons up. Movements of 5 units or less neither scroll nor advance the origin.
			float fMoveDistance = fMoveY - fOrgScrollY;
			if( m_bTouched && Math.abs( fMoveDistance ) > 5.0f )
			{
				m_bIsDrag = true;
				fScrollY -= fMoveDistance;
				// Clamps fScrollY to 0 to 1238 for 16 icons; a list shorter than the window clamps
				// it to 0.
				float fHeight = 100 * listIcon.size() + 13 - 375;
				if( fHeight <= 0 )
				{
					fHeight = 0;
				}
				if( fScrollY > fHeight )
				{
					fScrollY = fHeight;
				}
				if( fScrollY < 0 )
				{
					fScrollY = 0;
				}
				fOrgScrollY = fMoveY;
			}
		}
		/**
		 * A release that was not a drag and lands in the panel (x 258 to 767, y 26 to 403) starts
		 * the unlocked mission under it: bReady dims the screen and GameStart runs 0.1 seconds
		 * later. A release after a drag resets the origin instead.
		 */
		void SetTouchEnd( MotionEvent event )
		{
			m_bTouched = false;
			if( m_bIsDrag == false )
			{
				float fEventX = event.getX() * UserInfo.fScreenWidthScale;
				float fEventY = height - event.getY() * UserInfo.fScreenHeightScale;
				if ( fEventX > 258
					&& fEventX < 767
					&& fEventY > height - 454
					&& fEventY < height - 77 )
				{
					int n = listIcon.size();
					for( int i = 0 ; i < n ; i++ )
					{
						float fWidth = 0;
						float fHeight = 0;
						CMissionIcon obj = listIcon.get(i);
						fWidth = obj.spriteOn.getTexture().getWidth();
						fHeight = obj.spriteOn.getTexture().getHeight();
						// Icon boxes use the positions from the last visit and the on-image size,
						// centred.
						if ( fEventX > obj.fPosX - fWidth/2.0f
							&& fEventX < obj.fPosX + fWidth/2.0f
							&& fEventY > obj.fPosY - fHeight/2.0f
							&& fEventY < obj.fPosY + fHeight/2.0f )
						{
							if( obj.bOnOff )
							{
								bReady = true;
								nSelectedStage = i;
								thisLayer.schedule( "GameStart", 0.1f );
								CVibratorManager.SetVibe(20);
							}
						}
					}
				}
			}
			else
			{
				fOrgScrollY = 0;
			}
		}
	}

	/**
	 * Full-screen card reveal used after a purchase. A dim filter is drawn, then a two-sided card
	 * quad spins about the y axis at screen centre for 4 seconds, then the revealed face shows
	 * until 6 seconds, after which the reveal posts m_ItemBuyCompleteHandler.
	 */
	class	CSpinCard {
		boolean	bActived;

		/**
		 * Current rotation in degrees, kept between 0 and 360.
		 */
		float	m_fCardAngle;
		float	m_fTimer;
		/**
		 * Angular speed in degrees per second.
		 */
		float	m_fLoopSpeed;
		/**
		 * Slots: 0 is the spinning front, 1 the spinning back, 2 the revealed face and 3 an
		 * optional second revealed face.
		 */
		CCTexture2D textures[];	
		CCLabelAtlas lblaCount;

		// Render Mode   
		float[] transformGL_;
		CGAffineTransform transform_;
		FloatBuffer texCoords, vertexes;
		FloatBuffer colors;
		
		CCColorLayer	filter;
		
		public CSpinCard() {
			bActived = false;
			m_fCardAngle = 0;
			m_fTimer = 0;
			m_fLoopSpeed = 0;
			textures = new CCTexture2D[4];

			lblaCount = CCLabelAtlas.label("", UserInfo.menuPath+"EQ_font_nomal.png", 7, 10, '0');
			lblaCount.setAnchorPoint(0,0.5f);
			
			transformGL_ = new float[16];
			transform_ = CGAffineTransform.identity();
			
			// Four vertices for a triangle strip, with 2 texture coordinates, 3 position
			// coordinates and 4 color components each.
			texCoords = BufferProvider.createFloatBuffer(4*2);
			vertexes = BufferProvider.createFloatBuffer(4*3);
			colors = BufferProvider.createFloatBuffer(4*4);

			// Every vertex is opaque white, so texture colors pass through unchanged.
			colors.put(1).put(1).put(1).put(1);
			colors.put(1).put(1).put(1).put(1);
			colors.put(1).put(1).put(1).put(1);
			colors.put(1).put(1).put(1).put(1);
			colors.position(0);

			// A quad 120 wide and 170 tall, centred on the origin, in the order top-left,
			// bottom-left, top-right, bottom-right for the strip.
			vertexes.position(0);
			vertexes.put(-120.0f/2);
			vertexes.put(170.0f/2);
			vertexes.put(0.0f);
			vertexes.put(-120.0f/2);
			vertexes.put(-170.0f/2);
			vertexes.put(0.0f);
			vertexes.put(120.0f/2);
			vertexes.put(170.0f/2);
			vertexes.put(0.0f);
			vertexes.put(120.0f/2);
			vertexes.put(-170.0f/2);
			vertexes.put(0.0f);
			vertexes.position(0);

			float left, bottom, right, top;
			
			// Texture coordinates run from 0 to 240/256 across and from 0 to 170/256 down, in the
			// same vertex order.
			left = 0;
			top = 0;
			right = 240.0f/256;
			bottom = 170.0f/256;
			texCoords.put(0, left);
			texCoords.put(1, top);
			texCoords.put(2, left);
			texCoords.put(3, bottom);
			texCoords.put(4, right);
			texCoords.put(5, top);
			texCoords.put(6, right);
			texCoords.put(7, bottom);
			texCoords.position(0);
			
			textures[0] = null;
			textures[1] = null;
			textures[2] = null;
			textures[3] = null;

			// Dims the whole logical screen at half opacity behind the card.
			filter = CCColorLayer.node(	ccColor4B.ccc4(0, 0, 0, 128),	// 불투명도 0~255
					width, height );
		}
		/**
		 * Phases by m_fTimer. Under 2 seconds, the speed rises by 720 degrees per second each
		 * second up to a 720 cap. From 2 to 4 seconds, it falls by 360 per second down to a floor
		 * of 90. From 4 to 6 seconds nothing changes, and past 6 seconds the reveal ends.
		 */
		public void FrameMove(float fElapsedTime) {
			if (bActived) {	
				// 회전 연출(6초간)
				m_fTimer += fElapsedTime;
				if (m_fTimer < 2.0f) {
					m_fLoopSpeed += 720*fElapsedTime;
					if (m_fLoopSpeed >= 720) m_fLoopSpeed = 720;
					// At 0.5 seconds the speed is 360, so a 0.016-second frame turns the card
					// about 5.8 degrees.
					m_fCardAngle += m_fLoopSpeed*fElapsedTime;
					if (m_fCardAngle >= 360) m_fCardAngle -= 360;
				} else if (m_fTimer >= 2.0f && m_fTimer < 4.0f) {
					m_fLoopSpeed -= 360*fElapsedTime;
					// 360/4 is integer division and gives 90.
					if (m_fLoopSpeed <= 360/4) m_fLoopSpeed = 360/4;

					m_fCardAngle += m_fLoopSpeed*fElapsedTime;
					if (m_fCardAngle >= 360) m_fCardAngle -= 360;

					// At the floor speed, the angle snaps to 0 once it wraps to within one step of
					// zero. It then stays at 0, because each later step lands back inside the same
					// bound.
					if (m_fCardAngle <= m_fLoopSpeed*fElapsedTime && m_fLoopSpeed <= 360/4) m_fCardAngle = 0;
				} else if (m_fTimer > 6.0f) {
					// 카드뒤집기(보여지는 연출) 2초 후 종료
					m_itemshopSelect.bulletMall.nSelectedRnd = -1; // for dis activate label
					bActived = false;
					
					// Completion is reported to the activity only after the card has shown its
					// revealed face for 2 seconds.
					ZombieVSSniperActivity activity = (ZombieVSSniperActivity) CCDirector.sharedDirector().getActivity();
					activity.m_ItemBuyCompleteHandler.sendMessage(activity.m_ItemBuyCompleteHandler.obtainMessage());
				}
			}
		}
		/**
		 * Restarts the reveal from rest and plays the button sound through the outer layer's pool,
		 * which must exist.
		 */
		public void SetActive() {
			bActived = true;
			m_fTimer = 0;
			m_fLoopSpeed = 0;
			m_fCardAngle = 0;

			float volume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			sound_pool.play(sound_button, volume, volume, 0, 0, 1);
		}
		/**
		 * The parameter order differs from the slot order: tex goes to slot 2 and texFront to slot
		 * 0.
		 */
		public void SetTextures(CCTexture2D tex, CCTexture2D tex2, CCTexture2D texBack, CCTexture2D texFront) {
			textures[0] = texFront;
			textures[1] = texBack;
			textures[2] = tex;
			textures[3] = tex2;
		}
		/**
		 * Draws two quads at screen centre. While spinning, pass 0 binds the front and pass 1
		 * binds the back rotated a further 180 degrees. Back-face culling discards whichever quad
		 * faces away, so only one side shows at a time. From 4 seconds on, the revealed texture is
		 * drawn unrotated.
		 */
		public void visit(GL10 gl) {
			if (bActived) {	
				filter.visit(gl);
				for (int i=0; i<2; i++) {
					gl.glPushMatrix();
					transform_.setToIdentity();

					// Centres the card at (400, 240) in layout space.
					transform_.translate(width/2, height/2);
					transform_.scale(1, 1);

					CGAffineTransform.CGAffineToGL(transform_, transformGL_);
					gl.glMultMatrixf(transformGL_,0);

					// Pass 0 scales slot 2 vertically by its height over 170. Pass 1 does the same
					// for slot 3 shifted 20 to the right when slot 3 is set; otherwise it binds
					// slot 2 again without scaling.
					if (m_fTimer >= 4.0f) {
						if (textures[i+2] != null) {
							gl.glRotatef(0, 0, 1.0f, 0);
							if (i==1)
								gl.glTranslatef(20, 0, 0);
							gl.glScalef(1, textures[i+2].getHeight()/170.0f, 1);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i+2].name());
						} else {
							gl.glRotatef(0, 0, 1.0f, 0);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2].name());
						}
					} else {
						gl.glRotatef(m_fCardAngle+i*180, 0, 1.0f, 0);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i].name());
					}

					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexes);
					gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		        	
					// Culling is switched on only for the card quad and off again right after, so
					// other drawing is unaffected.
					gl.glEnable(GL10.GL_CULL_FACE);
					gl.glCullFace(GL10.GL_BACK );
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);				
					gl.glDisable(GL10.GL_CULL_FACE);
		        	
					gl.glPopMatrix();
				}
				
				// The bullet quantity appears only after 4 seconds, only on the bullet mall, and
				// only while nSelectedRnd holds a rolled value.
				if (m_fTimer >= 4.0f) 
					if (m_activeSubMenu == m_itemshopSelect) 
						if (m_itemshopSelect.activeMall == m_itemshopSelect.bulletMall) 
							if (m_itemshopSelect.bulletMall.nSelectedRnd != -1) {
								lblaCount.setString(m_itemshopSelect.bulletMall.nSelectedRnd+"");
								lblaCount.setPosition(width/2+25, height/2-30);
								lblaCount.visit(gl);
							}
			}
		}
	}

	/**
	 * Training tab: four stage icons in a clipped, vertically scrollable column with a scroll
	 * thumb. Tapping an unlocked icon schedules TraningStart. Layout and scrolling follow
	 * CMissionSelect, with 4 icons.
	 */
	class CTrainingSelect extends CSubMenu{
		CCSprite sprScrollBar;
		CCSprite sprScroll;
		CCSprite sprSuccesedMark;
		
		float fOrgScrollY = 0.0f, fScrollY = 0.0f;
		
		CCColorLayer mask;
		
		class CTrainingIcon{
			float fPosX, fPosY;
			CCSprite spriteOn;
			CCSprite spriteOff;
			/**
			 * Set for state 2 in Init; visit reads UserInfo directly when drawing the success
			 * mark.
			 */
			boolean bSuccesed = false;
			boolean bOnOff = false;
			public CTrainingIcon( String on ,String off ){
				spriteOn = CCSprite.sprite( on );
				spriteOff = CCSprite.sprite( off );
			}
			
			void SetPosition( float fX, float fY ){
				fPosX = fX;
				fPosY = fY;
				
				spriteOn.setPosition( fX, fY );
				spriteOff.setPosition( fX, fY );
			}
			void visit( GL10 gl ){
				if( bOnOff ){
					spriteOn.visit( gl );
				}else{
					spriteOff.visit( gl );
				}
			}	
			void release(){
					spriteOn.removeAllChildren( true );
					spriteOn.cleanup();
					spriteOff.removeAllChildren( true );
					spriteOff.cleanup();
			}
		};
		boolean m_bTouched = false;
		List<CTrainingIcon> listIcon = new LinkedList<CTrainingIcon>();
		/**
		 * Time of the last in-panel touch-down in milliseconds; cleared on release.
		 */
		long lTouchedTime;
		
		int nSelectedStage = -1;
		boolean m_bIsDrag = false;
		boolean bInited = false;
		public CTrainingSelect() {
			super();
			
		}
		/**
		 * Builds the icons and scroll sprites once per Init and Release cycle; state 0 locks an
		 * icon.
		 */
		void Init(){
			if( !bInited ){
				
				mask = CCColorLayer.node( ccColor4B.ccc4(255, 255, 255, 255) , 541.0f, 375.0f );
				mask.setPosition( 259.0f, height - 454.0f );
				listIcon.add( new CTrainingIcon( UserInfo.menuPath+"menu_training_1_on.png", UserInfo.menuPath+"menu_training_1_off.png" ) );
				listIcon.add( new CTrainingIcon( UserInfo.menuPath+"menu_training_2_on.png", UserInfo.menuPath+"menu_training_2_off.png" ) );
				listIcon.add( new CTrainingIcon( UserInfo.menuPath+"menu_training_3_on.png", UserInfo.menuPath+"menu_training_3_off.png" ) );
				listIcon.add( new CTrainingIcon( UserInfo.menuPath+"menu_training_4_on.png", UserInfo.menuPath+"menu_training_4_off.png" ) );
				
				sprScrollBar = CCSprite.sprite( UserInfo.menuPath+"menu_scrollBar.png" );
				sprScrollBar.setPosition( 787.0f, height - 265.0f);
				sprScroll = CCSprite.sprite( UserInfo.menuPath+"menu_scroll.png" );
				
				sprSuccesedMark = CCSprite.sprite( UserInfo.menuPath+"menu_success.png" );
				
				for( int i = 0; i < 4; ++i ){
					if( UserInfo.TrainingStageInfo[i].nState == 0 )
						listIcon.get( i ).bOnOff = false;
					else{
						if( UserInfo.TrainingStageInfo[i].nState == 2 )
							listIcon.get( i ).bSuccesed = true;
						listIcon.get( i ).bOnOff = true;
					}
				}
				bInited = true;
				lTouchedTime = 0;
			}
		}
		
		/**
		 * Frees the textures only when initialised, and resets the flag so the next Init rebuilds.
		 */
		@Override
		void Release() {
			if( bInited ){
				mask = null; 
				listIcon.clear();
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_1_on.png");
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_2_on.png");
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_3_on.png");
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_4_on.png");
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_5_on.png");
				
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_1_off.png");
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_2_off.png");
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_3_off.png");
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_4_off.png");
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_training_5_off.png");
		
				sprScrollBar= null;
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_scrollBar.png");
				
				sprScroll= null;
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_scroll.png");
				
				sprSuccesedMark= null;
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"menu_success.png");
				super.Release();
				bInited = false;
			}
		}
		
		/**
		 * Restores the scroll offsets saved by onSaveInstanceState; a missing key reads as 0.
		 */
		@Override
		void onRestoreInstanceState( Bundle outState ){
			fOrgScrollY = outState.getFloat( "OrgScrollY" );
			fScrollY = outState.getFloat( "ScrollY" );
		}
		@Override
		void onSaveInstanceState( Bundle outState ){
			outState.putInt( "ActiveMenu", 0 );
			outState.putFloat( "OrgScrollY", fOrgScrollY );
			outState.putFloat( "ScrollY", fScrollY );
		}
		@Override
		void visit( GL10 gl ){
			// Mark the mask area in the stencil buffer so the icon list is clipped to it
			gl.glEnable(GL10.GL_STENCIL_TEST);
			gl.glStencilFunc(GL10.GL_NEVER, 1, 1);
			gl.glStencilOp(GL10.GL_INCR, GL10.GL_INCR, GL10.GL_INCR);
			
			if( mask != null )
				mask.visit( gl );
			
			gl.glStencilFunc(GL10.GL_NOTEQUAL, 0, 1);
			gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
			
			int n = listIcon.size();
			
			for( int i=0;i < n; ++i ){
				CTrainingIcon icon = listIcon.get( i ); 
				// Icons are 100 apart starting at y height - 134, and fScrollY shifts all of them
				// up.
				icon.SetPosition( 514.0f, height - 134.0f - i * 100.0f + fScrollY );
				icon.visit( gl );
				
				// Unlike the mission list, every icon, the last included, can show the success
				// mark.
				if( UserInfo.TrainingStageInfo[i].nState == 2 && sprSuccesedMark != null ){
					sprSuccesedMark.setPosition( 661.0f, height - 134.0f - i * 100.0f + fScrollY  );
					sprSuccesedMark.visit( gl );
				}
			}
			
			gl.glDisable( GL10.GL_STENCIL_TEST );
			
			if( sprScrollBar != null && sprScroll != null ){
				sprScrollBar.visit( gl );
				float fBaseY, fFreeSpace, fMaxScroll;
				fBaseY = sprScrollBar.getPosition().y + sprScrollBar.getTexture().getHeight() / 2.0f ;
				fBaseY -= sprScroll.getTexture().getHeight() / 2.0f;
				
				fFreeSpace = sprScrollBar.getTexture().getHeight() - sprScroll.getTexture().getHeight();
				// The scroll range is the list height minus the 375-unit window. With four icons
				// it is 4*100+13-375 = 38, so fScrollY 38 moves the thumb down the whole free
				// length fFreeSpace.
				fMaxScroll = listIcon.size() * 100.0f + 13.0f - 375.0f; 
				sprScroll.setPosition( sprScrollBar.getPosition().x, fBaseY - fScrollY * fFreeSpace /fMaxScroll );
				sprScroll.visit( gl );
			}
		}
		@Override
		void SetTouchBegin(MotionEvent event) {
			// Only touches inside the content panel start a drag; other touches leave m_bTouched
			// false, so moves do nothing.
			if( isInArea( event.getX() * UserInfo.fScreenWidthScale, height - event.getY() * UserInfo.fScreenHeightScale ) ){
				lTouchedTime = System.currentTimeMillis();
				m_bTouched = true;
				fOrgScrollY = event.getY() * UserInfo.fScreenHeightScale;
				m_bIsDrag = false;
			}
		}
		@Override
		void SetTouchMove(MotionEvent event) {

			float fMoveY, fMoveDistance;
			
			// An origin of 0 or less is replaced by the current y, so the first move measures from
			// here instead of from 0.
			if( fOrgScrollY <= 0.0f )
				fOrgScrollY = event.getY() * UserInfo.fScreenHeightScale; 
			
			fMoveY = event.getY() * UserInfo.fScreenHeightScale;
			fMoveDistance = fMoveY - fOrgScrollY;
			// Logs the drag values under the tag movecheck on every move.
			Log.i("movecheck", "fMoveY=" + fMoveY + "fOrgScrollY=" + fOrgScrollY + "fMoveDistance=" + fMoveDistance);
			
			// Same 5-unit threshold and clamp as the mission list; here fHeight is 4*100 + 13 -
			// 375 = 38.
			if( Math.abs(fMoveDistance) > 5.0f && m_bTouched ){
				fScrollY -= fMoveDistance;
				fOrgScrollY = fMoveY;
				float fHeight = listIcon.size() * 100.0f + 13.0f - 375.0f;
				if( fHeight <= 0.0f )
					fHeight = 0.0f;
				if( fScrollY > fHeight )
					fScrollY = fHeight;
				if( fScrollY < 0.0f )
					fScrollY = 0.0f;
				m_bIsDrag = true;
				Log.i("movecheck", "fScrollY=" + fScrollY + "fHeight=" + fHeight );
			}
		}
		@Override
		void SetTouchEnd(MotionEvent event) {
			lTouchedTime = 0;
			m_bTouched = false;
			// A release after a drag never selects a stage.
			if( m_bIsDrag )
					return;
			
			float x = event.getX() * UserInfo.fScreenWidthScale;
			float y = height - event.getY() * UserInfo.fScreenHeightScale;
			
			float fLeft = 258.0f, fRight = 767.0f, fTop = height - 454.0f, fBottom = height - 77.0f;
			
			// Panel bounds with height 480 are x 258 to 767 and y 26 to 403, with the edges
			// excluded.
			if( x <= fLeft || x >= fRight || y <= fTop || y >= fBottom )
				return;
			int n = listIcon.size();
			
			for( int i = 0; i < n; ++i ){
				  CTrainingIcon c = listIcon.get( i );
		            float fWidth = c.spriteOn.getTexture().getWidth();
		            float fHeight = c.spriteOn.getTexture().getHeight();

		            float l, r, t, b;
		            
		            l = c.fPosX - fWidth / 2.0f;
		            r = c.fPosX + fWidth / 2.0f;
		            b = c.fPosY - fHeight / 2.0f;
		            t = c.fPosY + fHeight / 2.0f;
		            
		            // Only unlocked icons start training; the stage index is 0-based, and
		            // TraningStart adds 1.
		            if( x > l && x < r && y > b && y < t && c.bOnOff ){
		            	bReady = true;
		            	nSelectedStage = i;
		            	thisLayer.schedule( "TraningStart", 0.1f );
		            	CVibratorManager.SetVibe( 20 );
		            }
		      }
		}
		
		
	};
}
