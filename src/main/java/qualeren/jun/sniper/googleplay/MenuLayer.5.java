package qualeren.jun.sniper.googleplay;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.ccColor4B;

// Nested sub-menu classes used by the game's menu screen: item shop, mission select,
// my room, and the animated sprite helper, with their drawing and touch handling.
// Members of MenuLayer used here, declared in other parts of the class:
//   void SetMenu(int i)
//   class CMall
//   class CMenu_Equip extends CMenu
//   class CMenu_Status extends CMenu
public class MenuLayer extends CCLayer
{
	boolean bReady = false;
	AudioManager m_audioManager;
	SoundPool sound_pool;
	int sound_button;
	MenuLayer thisLayer;
	float height;

	//////////////////////////////////////////////////
	class CMyRoom extends CSubMenu
	{
		//////////////////////////////////////////////////
		class CMenu
		{
			//////////////////////////////////////////////////

			public CMenu()
			{

			}
			CCSprite sprBtnOn;
			CCSprite sprBG;
			void visit( GL10 gl )
			{
				if( sprBtnOn != null )
				{
					sprBtnOn.visit( gl );
				}
				if( sprBG != null )
				{
					sprBG.visit( gl );
				}
			}
			void Init()
			{
				
			}
			void SetTouchBegin( MotionEvent event )
			{
				
			}
			void SetTouchMove( MotionEvent event )
			{
				
			}
			void SetTouchEnd( MotionEvent event )
			{
				
			}
			void FrameMove( float fElapsedTime )
			{
				
			}
			void onRestoreInstanceState( Bundle inState )
			{
				
			}
			void onSaveInstanceState( Bundle outState )
			{
				
			}
		}
		static final int nBtnEquip = 0;
		static final int nBtnStatus = 1;
		CMenu activeMenu;
		CMenu_Equip equipMenu;
		CMenu_Status statusMenu;
		CCColorLayer mask = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255), 541, 375);
		CCSprite[] sprBtnOffs = new CCSprite[2];
		CCSprite sprLine;
		
		void SetTouchBegin( MotionEvent event )
		{
			// Touch Y is flipped, because MotionEvent measures from the top while the scene's
			// positions measure from the bottom.
			float fEventX = event.getX() * UserInfo.fScreenWidthScale;
			float fEventY = height - event.getY() * UserInfo.fScreenHeightScale;
			for( int i = 0 ; i < 2 ; i++ )
			{
				float fhWidth = sprBtnOffs[i].getTexture().getWidth() / 2.0f;
				float fhHeight = sprBtnOffs[i].getTexture().getHeight() / 2.0f;
				float fPosX = sprBtnOffs[i].getPosition().x;
				float fPosY = sprBtnOffs[i].getPosition().y;
				// Hit test on a box of the texture size centred on the sprite position. This
				// assumes the default centre anchor.
				if ( fEventX > fPosX - fhWidth
					&& fEventX < fPosX + fhWidth
					&& fEventY > fPosY - fhHeight
					&& fEventY < fPosY + fhHeight )
				{
					// The button index 0 or 1 matches nBtnEquip / nBtnStatus.
					SetMenu( i );
					
					float fVolume = m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					sound_pool.play( sound_button,fVolume,fVolume,0,0, 1);
					CVibratorManager.SetVibe(20);
				}
			}
			// activeMenu must be set before any touch or frame call reaches this sub-menu.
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
		void FrameMove( float fElapsedTime )
		{
			activeMenu.FrameMove( fElapsedTime );
		}

	}
	//////////////////////////////////////////////////
	class CJunAniSprite extends CJunObject
	{
		ArrayList<HashMap<Integer, CCNode>> aniSet = new ArrayList<HashMap<Integer, CCNode>>();
		SpriteManager.STSpriteData m_data;
		
		int nFrameCount = 0;
		int nSelectedAni = 0;
		
		
		/**
		 * Builds one map per animation, from frame index to node. The first animation must have at
		 * least one frame, because frame 0 is positioned right away.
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
			// Returns to animation 0, frame 0 before the base release.
			nSelectedAni = 0;
			nFrameCount = 0;
			super.Relese();
		}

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
		 * Advances one frame per call regardless of fElapsedTime and wraps to 0. With 4 frames the
		 * sequence is 0,1,2,3,0. Each frame is a separate node, so the current one is repositioned
		 * every time.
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
		 * nAni must be a valid animation index. Playback restarts from frame 0.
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
		CCColorLayer mask;
		//////////////////////////////////////////////////
		class CMissionIcon
		{
			CCSprite spriteOn;
			CCSprite spriteOff;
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
		float fOrgScrollY = 0;
		float fScrollY = 0;
		boolean m_bTouched = false;
		CCSprite sprScrollBar;
		CCSprite sprScroll;
		CCSprite sprSuccesedMark;
		CCLabelAtlas lblaKill;
		List<CMissionIcon> listIcon = new LinkedList<CMissionIcon>();
		int nSelectedStage = -1;
		boolean m_bIsDrag = false;
		boolean m_bInited = false;
		public CMissionSelect()
		{
			super();
		}
		void Init()
		{
			// Init runs once until Release clears m_bInited. Calling it again without Release
			// would otherwise add a second set of 16 icons.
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
				for( i = 0 ; i < 16 ; i++ )
				{
					// An icon is unlocked whenever the stage state is non-zero.
					if( UserInfo.MissionStageInfo[i].nState == 0 )
					{
						listIcon.get(i).bOnOff = false;
					}
					else
					{
						listIcon.get(i).bOnOff = true;
					}
				}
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
				for( int i = 0 ; i < 15 ; i++ )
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
		void visit( GL10 gl )
		{
			// Stencil clipping: the mask quad is drawn with GL_NEVER, so it never reaches the
			// colour buffer but increments the stencil under its 541x375 rectangle. The icons then
			// draw only where the stencil is non-zero, which clips them to that window.
			gl.glEnable( gl.GL_STENCIL_TEST );
			// ------------- 스텐실 테스트를 위한 세팅
			gl.glStencilFunc( gl.GL_NEVER, 1, 1 );
			gl.glStencilOp( gl.GL_INCR, gl.GL_INCR, gl.GL_INCR ); // 스텐실 설치 세팅
			// -------------
			if( mask != null )
			{
				mask.visit( gl );
			}
			// From here on, pixels pass only inside the mask area, and the stencil values are left
			// unchanged.
			gl.glStencilFunc( gl.GL_NOTEQUAL, 0, 1 );
			gl.glStencilOp( gl.GL_KEEP, gl.GL_KEEP, gl.GL_KEEP );
			int n = listIcon.size();
			for( int i = 0 ; i < n ; i++ )
			{
				CMissionIcon icon = listIcon.get(i);
				// Icons are spaced 100 units apart, starting 134 below the top. A larger fScrollY
				// moves every icon up.
				icon.SetPosition( 514, height - 134 - 100*i + fScrollY );
				icon.visit( gl );
				// Index 15 is assumed to be the last of the 16 icons. Any other index checks
				// MissionStageInfo for the completed state 2.
				if( i == 15 ) // 마지막 임무는 킬카운트 표시
				{
					// The kill-count label sits 36 units below the icon centre (170 vs 134), so it
					// moves with the same scroll offset.
					lblaKill.setPosition(563, height - 170 - 100*i + fScrollY );
					lblaKill.visit(gl);
				}
				else
				{
					if ( UserInfo.MissionStageInfo[i].nState == 2 && sprSuccesedMark != null ) // 완료된 곳
					{
						this.sprSuccesedMark.setPosition(661, height - 134 - 100*i + fScrollY );
						this.sprSuccesedMark.visit( gl );
					}
				}
			}
			// The scroll bar is drawn after the stencil test is disabled, so it is not clipped to
			// the window.
			gl.glDisable( gl.GL_STENCIL_TEST );
			if( sprScrollBar != null && sprScroll != null )
			{
				sprScrollBar.visit( gl );
				// The thumb starts at the top of the bar and moves down by fScrollY * freeSpace /
				// maxScroll. With 16 icons the maximum scroll is 100*16 + 13 - 375 = 1238, so
				// fScrollY = 619 puts the thumb halfway down. This formula must match the clamp in
				// SetTouchMove.
				float fBaseY = sprScrollBar.getPosition().y + sprScrollBar.getTexture().getHeight()/2.0f - sprScroll.getTexture().getHeight() / 2.0f;
				float fFreeSpace = sprScrollBar.getTexture().getHeight() - sprScroll.getTexture().getHeight();
				float fFreeSpace2 = 100 * listIcon.size() + 13 - 375;
				sprScroll.setPosition( sprScrollBar.getPosition().x ,fBaseY - fScrollY * fFreeSpace / fFreeSpace2 );
				sprScroll.visit( gl );
			}
		}
		void onRestoreInstanceState( Bundle inState )
		{
			fOrgScrollY = inState.getFloat("OrgScrollY");
			fScrollY = inState.getFloat("ScrollY");
		}
		void onSaveInstanceState( Bundle outState )
		{
			// Saves 1 under "ActiveMenu" together with the scroll state, which
			// onRestoreInstanceState reads back.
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
				fOrgScrollY = event.getY() * UserInfo.fScreenHeightScale;
				m_bIsDrag = false;
			}
		}

		void SetTouchMove( MotionEvent event )
		{
			float fMoveY = event.getY() * UserInfo.fScreenHeightScale;
			// fOrgScrollY is kept in unflipped screen Y, unlike the hit-test coordinates. Moving
			// the finger down gives a positive distance, which lowers fScrollY.
			float fMoveDistance = fMoveY - fOrgScrollY;
			// Movements of 5 units or less do not count as a drag, so a slightly shaky tap still
			// reaches the icon check in SetTouchEnd.
			if( m_bTouched && Math.abs( fMoveDistance ) > 5.0f )
			{
				m_bIsDrag = true;
				fScrollY -= fMoveDistance;
				// Keeps fScrollY within 0..(100*count + 13 - 375). When the list is shorter than
				// the 375-tall window, the limit is 0 and no scrolling happens.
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
				// Resets the reference point so the next move applies only the new distance.
				fOrgScrollY = fMoveY;
			}
		}
		void SetTouchEnd( MotionEvent event )
		{
			m_bTouched = false;
			// A drag never selects a stage. Only a tap released inside the list window is
			// hit-tested against the icons.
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
						if ( fEventX > obj.fPosX - fWidth/2.0f
							&& fEventX < obj.fPosX + fWidth/2.0f
							&& fEventY > obj.fPosY - fHeight/2.0f
							&& fEventY < obj.fPosY + fHeight/2.0f )
						{
							// Only unlocked icons (bOnOff) start a game. The start is scheduled
							// 0.1 s later through GameStart, not run here.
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
	//////////////////////////////////////////////////
	class CSubMenu
	{
		/**
		 * Inclusive bounds check against the same 541x375 rectangle at (259, height - 454) that
		 * the mission list uses as its stencil mask.
		 */
		boolean isInArea( float px, float py )
		{
			float fWidth = 541;
			float fHeight = 375;
			float fPosX = 259;
			float fPosY = height - 454;
			if( px < fPosX )
			{
				return false;
			}
			if( px > fPosX + fWidth )
			{
				return false;
			}
			if( py < fPosY )
			{
				return false;
			}
			if( py > fPosY + fHeight )
			{
				return false;
			}
			return true;
		}
		void visit(GL10 gl)
		{
			
		}
		void SetTouchBegin( MotionEvent event )
		{
			
		}
		void SetTouchMove( MotionEvent event )
		{
			
		}
		void SetTouchEnd( MotionEvent event )
		{
			
		}
		void onRestoreInstanceState( Bundle outState )
		{
			
		}
		void onSaveInstanceState( Bundle outState )
		{
			
		}
		void FrameMove( float fElapsedTime )
		{
			
		}
		void Release()
		{
			
		}
	}
	//////////////////////////////////////////////////
	class CItemShop extends CSubMenu
	{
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
			void PointBuy()
			{
				ZombieVSSniperActivity zvssa = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
				// The purchase flow goes through the activity's handler as a message, not a direct
				// call from this touch code.
				zvssa.m_PointBuyHandler.sendMessage( zvssa.m_PointBuyHandler.obtainMessage() );
			}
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
					// All price labels share one spot; each is placed at the same position below
					// the cards.
					listText.get(i).setPosition( 521, height - 398 );
				}
			}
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
				// Records 0 as the active mall when the state is saved.
				outState.putInt( "ActiveMall", 0);
			}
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
					// A card is hit within 60 units horizontally and 85 vertically of its centre.
					// The first tap on a card does not buy; only tapping the already selected card
					// opens the confirmation.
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
									// The global index is setIndex*3 + cardIndex, so the third
									// card of set 1 gives 5. This matches the card indexes 0..5
									// only while each set holds three cards.
									UserInfo.nSelectBuyCash = j*3 + i;
									ZombieVSSniperActivity zvssa = (ZombieVSSniperActivity)CCDirector.sharedDirector().getActivity();
									zvssa.m_PointBuyConfirmHandler.sendMessage( zvssa.m_PointBuyConfirmHandler.obtainMessage() );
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
		//////////////////////////////////////////////////
		class CCardIcon
		{
			public CCardIcon( String strPath, int nIndex, int nPrice )
			{
				m_nIndex = nIndex;
				m_nPrice = nPrice;
				sprCard = CCSprite.sprite( strPath );
			}
			public void SetPosition(float fX, float fY)
			{
				sprCard.setPosition( fX, fY );
			}
			public void visit( GL10 gl )
			{
				sprCard.visit( gl );
			}
			int m_nIndex = 0;
			int m_nPrice = 0;
			CCSprite sprCard;
			
		}
		//////////////////////////////////////////////////
	}
	//////////////////////////////////////////////////
}
