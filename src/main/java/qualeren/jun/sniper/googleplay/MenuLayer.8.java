package qualeren.jun.sniper.googleplay;
import android.os.Bundle;
import android.view.MotionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class MenuLayer extends CCLayer {
	
	/**
	 * This is the screen height used to flip touch y and to place items from the top edge.
	 */
	float height;		
	
	class CMyRoom extends CSubMenu
	{
		class CMenu
		{
			CCSprite sprBG = null;	
			CCSprite sprBtnOn = null;
			public CMenu()
			{
			}
			/**
			 * The button is drawn before the background, so the background is drawn over it.
			 */
			void visit(GL10 gl)
			{
				if(sprBtnOn != null)
					sprBtnOn.visit(gl);
				
				if(sprBG != null)
					sprBG.visit(gl);
			}
			
			void Init()
			{
				
			}			
			void SetTouchBegin(MotionEvent event)
			{
			}
			void SetTouchMove(MotionEvent event)
			{
			}
			void SetTouchEnd(MotionEvent event)
			{
			}		
			void FrameMove( float fElapsedTime )
			{
				
			}
			void onSaveInstanceState(Bundle outState)
			{
			}
			void onRestoreInstanceState(Bundle inState)
			{
			}
		}

		class CMenu_Equip extends CMenu
		{
			CItemInfo SelInfo = null;
			public List<CCSprite> listSmallRifleIcons = new LinkedList<CCSprite>();
			public List<CCSprite> listSmallScopeIcons = new LinkedList<CCSprite>();
			public List<CCSprite> listSmallGunBarrelIcons = new LinkedList<CCSprite>();
			public List<CCSprite> listSmallGunStockIcons = new LinkedList<CCSprite>();
			public List<CCSprite> listSmallMuzzleIcons = new LinkedList<CCSprite>();
			public List<CCSprite> listSmallMagazineIcons = new LinkedList<CCSprite>();
			public List<CCSprite> listSmallBulletIcons = new LinkedList<CCSprite>();
			
			CCSprite sprEquipMark = null;
			CCLabelAtlas lblaInfo;
			CCLabelAtlas lblaInfoGr;
			CCSprite sprFrBracket, sprBkBracket;
			/**
			 * Draws "value unit ( sign valueGr unitGr )". The bracketed part is drawn only when
			 * nNumGr != 0, and then sprFrBracket, sprBkBracket and lblaInfoGr must be set. Widths
			 * are taken as 7 px per unit from CJunMath.GetCiphers. For nNum = 120 with 3 units,
			 * the unit sprite goes at fX + 21 + 2.
			 */
			void DrawStatNum( GL10 gl, float fX, float fY, int nNum, CCSprite sprUnit, CCSprite sprSign, int nNumGr, CCSprite sprUnitGr )
			{
				int nCiper = CJunMath.GetCiphers(nNum);
				int nCiperGr = CJunMath.GetCiphers(nNumGr);
				lblaInfo.setPosition(fX, fY);
				lblaInfo.setString(nNum+"");
				// The anchor is reset here because the bullet list leaves lblaInfo right-anchored.
				lblaInfo.setAnchorPoint(0,0.5f);
				lblaInfo.visit(gl);
				if(sprUnit != null){
					sprUnit.setPosition(lblaInfo.getPosition().x + nCiper*7 + 2, fY);
					sprUnit.visit(gl);
				}
				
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
				// The path must match the one loaded in Init, or the texture stays in the shared
				// cache.
				CCTextureCache.sharedTextureCache().removeTexture( UserInfo.menuPath+"MYROOM_EQ_background.png" );	
			}
			
			@Override
			void FrameMove( float fElapsedTime )
			{
				// SelInfo is null until assigned, so it must be set before the first frame.
				SelInfo.FrameMove( fElapsedTime );
			}
			
			class CScopeInfo extends CItemInfo
			{
				public CScopeInfo() {
					super();			
					// listHaveItems refers to the same map object as UserInfo.listHaveScopes,
					// which visit() reads directly. TouchEnd and visit agree only while that field
					// is not reassigned.
					listHaveItems = UserInfo.listHaveScopes;
				}
				@Override
				void TouchEnd(MotionEvent event)
				{
					float eventX = event.getX()*UserInfo.fScreenWidthScale;
					// Android's y grows downward and cocos2d's grows upward, so the touch is
					// flipped against the screen height.
					float eventY = height - event.getY()*UserInfo.fScreenHeightScale;
					Iterator iter;
					// x 290 to 530 is the 240 px visible strip, exactly one page of 5 slots.
					if(290 <= eventX && 530 > eventX)
					{
						// Indexes by iteration order, like visit(). The LinkedHashMap keeps
						// insertion order, so slot i on screen is the i-th key. Selection does not
						// check m_bMoved, so a swipe that ends over an icon also equips it.
						iter = listHaveItems.keySet().iterator();
						int nIndex;
						float fX, fY;
						int i = 0;
						while (iter.hasNext()) {
							nIndex = (Integer) iter.next();
							fX = fScrollX+314 + i*48;
							fY = height - 394;
							// A slot is 48 px wide and 32 px tall around the icon centre. These
							// bounds and the 314 + i*48 origin must match visit(), or taps pick
							// the wrong item.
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
						// The map key is used as a position in the icon list. Every owned key
						// needs an icon at that index, or get() throws.
						CCSprite spr = listSmallScopeIcons.get(nIndex);
						spr.setPosition(fScrollX+314 + i*48, height - 394);
						spr.visit(gl);

						if(UserInfo.nEquipedScope == nIndex )
						{
							// The equip mark sits 17 px left of and 10 px above the icon centre.
							sprEquipMark.setPosition(fScrollX+314-17 + i*48, height - 394+10);
							sprEquipMark.visit(gl);
						}
						
						i++;
					}
				}
			}
			/**
			 * Same paging and hit test as CScopeInfo, but it equips a rifle and draws rifle icons.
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
						// Right-anchors the quantity at the icon's right edge, 21 px from the
						// centre. This leaves lblaInfo with anchor (1, 0.5), so any other user
						// must set its own anchor first, as DrawStatNum does.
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
			class CItemInfo
			{
				float fScrollX = 0;
				float fOrgScrollX = 0;
				float fOrgScrollX2 = 0;
				boolean m_bTouched = false;
				boolean m_bMoved = false;
				float fTargetX = 0;
				int nDir = 0;//-1:right, 1:left
				LinkedHashMap<Integer, UserInfo.CHaveItemInfo> listHaveItems = null;
				void visit(GL10 gl)
				{
					
				}
				void FrameMove( float fElapsedTime )
				{
					float fMoveSpeed = 500*fElapsedTime;
					// Moves 500 px per second toward the target, for example 8 px at 0.016 s.
					// Within one step it lands exactly on the target, so it never overshoots and
					// jitters.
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
					fOrgScrollX = event.getX()*UserInfo.fScreenWidthScale;
					fOrgScrollX2 = event.getX()*UserInfo.fScreenWidthScale;
				}
				void TouchMove(MotionEvent event)
				{
					float fMoveX = event.getX()*UserInfo.fScreenWidthScale;
					if(m_bTouched)
					{
						if(fMoveX > fOrgScrollX)
							nDir = -1;
						else if( fMoveX < fOrgScrollX)
							nDir = 1;
						// While the finger is down, the strip follows it directly. TouchEnd then
						// sets the snap target that FrameMove eases toward.
						fScrollX += (fMoveX - fOrgScrollX);
						fOrgScrollX = fMoveX;
					}
					// fOrgScrollX2 stays at the touch-down x while fOrgScrollX follows the finger.
					// Only a total drift over 100 px counts as a swipe, so short drags snap back
					// instead of changing page.
					if(Math.abs(fMoveX - fOrgScrollX2) > 100){			
						m_bMoved = true;
					}	
				}
				void TouchEnd(MotionEvent event)
				{
					if(m_bMoved)
					{
						// nDir is -1 when the finger last moved right, so the target moves toward
						// 0, the first page. 1 moves it one page further.
						if(nDir < 0)
							fTargetX += 240;
						else if(nDir > 0)
							fTargetX -= 240;
						
						// 0 is the first page. Scroll targets are never positive after this line.
						if(fTargetX > 0)
							fTargetX = 0;
						// Each page holds 5 icons of 48 px, so one page is 240 px of scroll. A
						// partly filled last page needs its own stop. With 7 items, 7/5 = 1 gives
						// a limit of -240. A full last page does not: with 10 items, the limit is
						// -(2-1)*240 = -240.
						if(listHaveItems.size()%5 > 0)
						{
							// size()/5 is integer division and runs before the multiply, so 7
							// items give -(1)*240, not -(1.4)*240.
							float fLimit = -(listHaveItems.size()/5)*240;
							if(fTargetX <= fLimit)
								fTargetX = fLimit;
						}
						else
						{
							float fLimit = -(listHaveItems.size()/5 - 1)*240;
							if(fTargetX <= fLimit)
								fTargetX = fLimit;						
						}
					}
					
					m_bTouched = false;
					m_bMoved = false;
				}
			}

			
		};
		
	}
	
	class CSubMenu
	{
		void visit(GL10 gl)
		{
			
		}		
		/**
		 * The submenu panel spans x 259 to 800 and y from height-454 to height-79. Its edges count
		 * as inside.
		 */
		boolean isInArea( float x, float y )
		{
			float fWidth = 541;
			float fHeight = 375;		
			float fPosX = 259;
			float fPosY = height - 454;			
			
			if(x<fPosX)
				return false;
			if(x>fPosX+fWidth)
				return false;
			if(y<fPosY)
				return false;
			if(y>fPosY+fHeight)
				return false;
			
			return true;
		}		
		void onSaveInstanceState(Bundle outState)
		{
		}
		void onRestoreInstanceState(Bundle inState)
		{
		}
		void FrameMove( float fElapsedTime )
		{
			
		}		
		void Release()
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
	};	
}
