package qualeren.jun.sniper.googleplay;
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
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.ccColor4B;

public class MenuLayer extends CCLayer {
	boolean m_bInited				= false;
	float height;
	CCSprite	m_BGSprite;
	AudioManager	m_audioManager;
	MediaPlayer		m_mp;
	SoundPool		sound_pool;
	int				sound_button;
	CCColorLayer	m_ReadyFillter;

	class CSubMenu {
		/**
		 * This is the same rectangle as the item shop mask, with y measured up from the bottom
		 * (height - 454).
		 */
		boolean isInArea(float x, float y) {
			float fWidth = 541;
			float fHeight = 375;
			float fPosX = 259;
			float fPosY = height - 454;

			if (x < fPosX)
				return false;
			if (x > (fPosX + fWidth))
				return false;
			if (y < fPosY)
				return false;
			if (y > (fPosY + fHeight))
				return false;

			return true;
		}

		void FrameMove(float fElapsedTime) {
		}

		void visit(GL10 gl) {
		}

		void Release() {
		}

		void onRestoreInstanceState(Bundle inState) {
		}

		void onSaveInstanceState(Bundle outState) {
		}

		void SetTouchBegin(MotionEvent event) {
		}

		void SetTouchMove(MotionEvent event) {
		}

		void SetTouchEnd(MotionEvent event) {
		}
	}

	CTrainingSelect		m_trainingSelect;
	CMissionSelect		m_missionSelect;
	CItemShop			m_itemshopSelect;
	CMyRoom				m_myroom;
	CCLabelAtlas		lblaOP;
	HashMap<String, Boolean> loopMap;

	class CItemShop extends CSubMenu {

		final static int nBtnPoint	= 0;
		final static int nBtnCard	= 1;
		final static int nBtnBullet	= 2;

		CCSprite[] sprBtnOffs = new CCSprite[3];
		CCSprite sprLine;
		CCSprite sprMsgBase;

		CMall activeMall = null;

		CPointMall	pointMall;
		CCardMall	cardMall;
		CBulletMall	bulletMall;
		CCColorLayer mask;
		CCColorLayer card_mask;
		CSpinCard spinCard = null;
		CCardIcon m_BuyItem = null;

		boolean bInit = false;

		void Init() {
			if (bInit)
				bInit = true;

			mask = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255), 541, 375);
			mask.setPosition(259, height-454);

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

		@Override
		void Release() {
			if (!bInit)
				pointMall.Release();
			pointMall = null;
			cardMall.Release();
			cardMall = null;
			bulletMall.Release();
			bulletMall = null;

			activeMall = null;
			mask = null;
			card_mask = null;

			sprBtnOffs[0] = null;
			sprBtnOffs[1] = null;
			sprBtnOffs[2] = null;

			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_point_off.png");
			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_card_off.png");
			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_bullet_off.png");
			sprLine = null;
			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_line.png");
			CCTextureCache.sharedTextureCache().removeTexture(UserInfo.menuPath + "Itemshop_mesage.png");
			
			bInit = false;
		}

		@Override
		void FrameMove(float fElapsedTime) {
			activeMall.FrameMove(fElapsedTime);
			spinCard.FrameMove(fElapsedTime);
		}

		@Override
		void visit(GL10 gl) {
			// mark the mask area in the stencil buffer, then draw only inside it
			gl.glEnable(GL10.GL_STENCIL_TEST);
			gl.glStencilFunc(GL10.GL_NEVER, 1, 1);
			gl.glStencilOp(GL10.GL_INCR, GL10.GL_INCR, GL10.GL_INCR);
			mask.visit(gl);
			// From here on, pixels are drawn only where the mask raised the stencil, which clips
			// the buttons and mall content to the 541x375 mask rectangle.
			gl.glStencilFunc(GL10.GL_NOTEQUAL, 0, 1);
			gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);

			sprBtnOffs[nBtnPoint].visit(gl);
			sprBtnOffs[nBtnCard].visit(gl);
			sprBtnOffs[nBtnBullet].visit(gl);

			if (activeMall != null)
				activeMall.visit(gl);

			// The line, message base, mall text, spin card and children drawn after this point are
			// not clipped.
			gl.glDisable(GL10.GL_STENCIL_TEST);

			sprLine.visit(gl);
			sprMsgBase.visit(gl);

			if (activeMall != null)
				activeMall.DrawText(gl);

			spinCard.visit(gl);

			super.visit(gl);
		}

		@Override
		void onRestoreInstanceState(Bundle inState) {
			// A value other than 0, 1 or 2 leaves activeMall unchanged. The key is written by the
			// active mall's own onSaveInstanceState.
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
			// A value of 2 marks the item shop as the active menu.
			outState.putInt("ActiveMenu", 2);
			activeMall.onSaveInstanceState(outState);
		}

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

			// This clears the selection so a card chosen in another mall does not stay selected
			// after switching.
			if (activeMall != null && activeMall.activeCardSet != null)
				activeMall.activeCardSet.selCard = null;
			
			float fVolume = m_audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
			sound_pool.play(sound_button, fVolume, fVolume, 0, 0, 1.0f);
			
			CVibratorManager.SetVibe(20);
		}

		@Override
		void SetTouchBegin(MotionEvent event) {
			// While the spin card is active, the touch is ignored entirely, including the mall
			// buttons.
			if (!spinCard.bActived)
				activeMall.SetTouchBegin(event);
			else
				return;

			// Touch coordinates are scaled to layer units and y is flipped, because MotionEvent
			// counts from the top and the layer counts from the bottom.
			float fEventX = event.getX() * UserInfo.fScreenWidthScale;
			float fEventY = (height - event.getY() * UserInfo.fScreenHeightScale);

			// The loop index equals nBtnPoint, nBtnCard and nBtnBullet, so it can be passed
			// straight to SetMall. Each hit box is the texture size centred on the sprite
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

		@Override
		void SetTouchEnd(MotionEvent event) {
			activeMall.SetTouchEnd(event);
		}

		class CCardIcon {
			CCSprite sprCard;
			int m_nIndex = 0;
			int m_nPrice  = 0;

			public CCardIcon(String strPath, int nIndex, int nPrice) {
				m_nIndex = nIndex;
				m_nPrice = nPrice;
				sprCard = CCSprite.sprite(strPath);
			}

			public void SetPosition(float fX, float fY) {
				sprCard.setPosition(fX, fY);
			}

			public void visit(GL10 gl) {
				sprCard.visit(gl);
			}
		}

		class CBulletMall extends CMall {
			int nSelectedRnd = -1;

			CCSprite[]	texFronts = new CCSprite[6];
			CCSprite[]	texBacks  = new CCSprite[6];
			CCSprite[]	texItems  = new CCSprite[6];

			void Init() {
				sprBtnOn = CCSprite.sprite(UserInfo.menuPath + "Itemshop_bullet_on.png");
				sprBtnOn.setPosition(694, height-114);

				listText.add(CCLabel.makeLabel(
						CCDirector.sharedDirector().getActivity().getString(R.string.metal_bullet), "", 16));
				// The third argument is the index into texFronts, texBacks and texItems, so it
				// must stay between 0 and 5. Prices rise by 50 per card.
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

				// All six labels share one position.
				for (int i = 0, n = listText.size(); i < n; ++i) {
					listText.get(i).setAnchorPoint(0.5f, 0.5f);
				    listText.get(i).setPosition(521, height-398);
				}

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
				outState.putInt("ActiveMall", 2);
			}

			@Override
			void SetTouchBegin(MotionEvent event) {
				// While a purchase is waiting for confirmation, taps are ignored.
				if (m_BuyItem != null)
					return;

				float fEventX = event.getX() * UserInfo.fScreenWidthScale;
				float fEventY = (height - event.getY() * UserInfo.fScreenHeightScale);
				
		        for (CCardIcon obj : activeCardSet.listCards) {
					float fX = obj.sprCard.getPosition().x;
					float fY = obj.sprCard.getPosition().y;

					// These half extents of 60 and 85 make a 120x170 hit box, the same size as
					// card_mask.
					if ((Math.abs(fEventX - fX) <= 60) && (Math.abs(fEventY - fY) <= 85)) {
						// The first tap selects a card through super.SetTouchBegin. Tapping the
						// card that is already selected starts a purchase.
						if (obj == activeCardSet.selCard) {

							// There is no deduction here. Points are only subtracted in ItemBuy
							// after confirmation.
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
					// This gives an integer from 5 to 10, for example Math.random() = 0.99 gives 5
					// + 5 = 10.
					nSelectedRnd = ((int)(Math.random() * (nMinSize))+(nMaxSize-nMinSize));

					UserInfo.nOneKillPoint -= m_BuyItem.m_nPrice;

					spinCard.SetTextures(texItems[m_BuyItem.m_nIndex].getTexture(), null,
										texBack, texItems[m_BuyItem.m_nIndex].getTexture());
					spinCard.SetActive();
					UserInfo.addBullet(m_BuyItem.m_nIndex, nSelectedRnd);
					UserInfo.FileSave();
					// Clearing this means a repeated confirmation does nothing and card taps are
					// accepted again.
					m_BuyItem = null;
				}
			}
		}
	}
	
	public synchronized void TraningStart(float fElapsedTime) {

		// The callback removes its own schedule so it runs only once.
		this.unschedule("TraningStart");

		// Only loops recorded as running are unscheduled. The null check prevents unboxing a
		// missing entry.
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
		// The stage is read before Release drops m_trainingSelect.
		int nSelStage = m_trainingSelect.nSelectedStage;
		m_trainingSelect.Release();
		m_trainingSelect = null;
		m_itemshopSelect.Release();
		m_itemshopSelect = null;
		m_missionSelect.Release();
		m_missionSelect = null;
		m_myroom.Release();
		m_myroom = null;

		// The player is stopped before release and then dropped, so later calls cannot reach a
		// released player.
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
		// The layer receives the selected stage plus one.
		layer.SetStage(nSelStage + 1);

		ZombieVSSniperActivity.m_activeScene = null;
		ZombieVSSniperActivity.m_activeScene = CCScene.node_2();
		ZombieVSSniperActivity.m_activeScene.addChild(layer, 0);

		CCDirector.sharedDirector().replaceScene(ZombieVSSniperActivity.m_activeScene);
	}

	public synchronized void SetItemBuy(boolean bOK) {
		if (bOK)
			m_itemshopSelect.activeMall.ItemBuy();
		else 
			m_itemshopSelect.m_BuyItem = null;
	}
	
	public synchronized void SetPointBuy() {
		// Set Buy Point
		m_itemshopSelect.pointMall.PointBuy();
	}
	
	public synchronized void StatusUp() {
		// Set Status up
		m_myroom.statusMenu.StatusUp();
	}
	
	public synchronized void setReviewMenuTexture() {
		
		// addImage returns the cached texture, so the texture is only replaced when it differs.
		if (m_BGSprite.getTexture() != CCTextureCache.sharedTextureCache().addImage(UserInfo.menuPath + "Menu_background_ENG_Review.png"))
			m_BGSprite.setTexture(CCTextureCache.sharedTextureCache().addImage(UserInfo.menuPath + "Menu_background_ENG_Review.png"));
	}
	
	class CGoldUI {
		int 				m_nCiphers 			= 0;
		CCLabelAtlas		lblaGold;

		public CGoldUI(long nGold) {
			m_nCiphers = GetCiphers(nGold);
			// The atlas glyphs are 12x15 pixels starting at '0', so the string may contain only
			// digits and the characters that follow '0' in the atlas.
			lblaGold = CCLabelAtlas.label("" + nGold, UserInfo.menuPath + "Font_Score.png", 12, 15, '0');
			lblaGold.setPosition(438, height-60);
			lblaGold.setAnchorPoint(0, 0.5f);
		}

		/**
		 * This counts decimal digits from 1 to 16. For example, 12345 gives 5. Zero and negative
		 * values give 1, and values of 10^16 or more still give 16.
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

		void SetScore() {
			m_nCiphers = GetCiphers(UserInfo.nScore);
			// The position is set again after the string changes.
			lblaGold.setString("" + UserInfo.nScore);
			lblaGold.setPosition(438, height-60);
		}
	}
}
