package qualeren.jun.sniper.googleplay;
import android.os.Bundle;
import android.view.MotionEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

public class MenuLayer extends CCLayer
{
	// 서브 메뉴의 기본 정보를 가지고 있는 클래스
	class CSubMenu
	{
		void visit(GL10 gl) {}
		void SetTouchBegin(MotionEvent event) {}
		void SetTouchMove(MotionEvent event) {}
		void SetTouchEnd(MotionEvent event) {}
		
		void onSaveInstanceState(Bundle outState) {}
		void onRestoreInstanceState(Bundle inState) {}
		
		void FrameMove(float fElapsedTime) {}
		
		/**
		 * Accepts a point inside the 541 x 375 box from x 259 to 800 and y height-454 to
		 * height-79, edges included.
		 */
		boolean isInArea(float fTouchX, float fTouchY)
		{
			float fWidth = 541;
			float fHeight = 375;
			float fPosX = 259;
			float fPosY = height - 454;
			
			if(fTouchX < fPosX || fTouchX > (fPosX + fWidth) || fTouchY < fPosY || fTouchY > (fPosY + fHeight))
				return false;
			
			return true;
		}
		
		void Release() {}
	}
	
	// 아이템 상점
	class CItemShop extends CSubMenu
	{
		// 구입하고자 하는 카드에 대한 정보
		class CCardIcon
		{
			int				m_nIndex = 0;	// 카드 인덱스
			int				m_nPrice = 0;	// 카드 가격
			
			CCSprite		sprCard;		// 카드의 앞면 질감을 가지고 있는 스프라이트
			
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
					// Every set is given the same scroll offset each frame; the set's own position
					// supplies its page spacing.
					listCardSet.get(i).SetPosition(fScrollX, 0);
					listCardSet.get(i).visit(gl);
				}
				// activeCardSet must already be set by InitCardSet before the first draw.
				activeCardSet.visitLight(gl);

				if(sprLeftButton != null) sprLeftButton.visit(gl);
				if(sprLeftDButton != null) sprLeftDButton.visit(gl);
				if(sprRightButton != null) sprRightButton.visit(gl);
				if(sprRightDButton != null) sprRightDButton.visit(gl);
			}
			
			public void ItemBuy() {}
			
			/**
			 * Runs every frame; it animates only after release and once the drag has passed 20
			 * units.
			 */
			public void FrameMove(float fElapsedTime)
			{
				// While the spin card is showing, any pending page change is cancelled by
				// targeting the current set.
				if(CItemShop.this.spinCard.bActived)
					TargetSet = activeCardSet;
				
				// 터치가 끝난 뒤 대상 카드 셋트 위치까지 스크롤
				if(!m_bTouched && Math.abs(fMoveXDistance) > 20)
				{
					float fTargetX = 0;
					if(TargetSet != null)
						fTargetX = -(TargetSet.fPosX - listCardSet.getFirst().fPosX);
					
					float fMoveX = fTargetX - fScrollX;
					// At 2000 units per second a 60 fps frame moves about 33 units; once the gap
					// is one step or less, the scroll snaps exactly onto the target.
					float fSpeed = 2000 * fElapsedTime;
					
					if(Math.abs(fMoveX) <= fSpeed)
					{
						// With a single set it is both first and last, and this branch shows only
						// the right arrow.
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
						
						// Resetting the distance ends the animation and lets SetTouchBegin accept
						// touches again.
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
			
			public void DrawText(GL10 gl)
			{
				int nSize = listCard.size();
				for(int i=0; i<nSize; i++)
				{
					// listText must run parallel to listCard, one price label per card.
					if(activeCardSet.selCard == listCard.get(i))
						listText.get(i).visit(gl);
				}
			}
			
			// 카드를 3장씩 카드 셋트로 묶고 페이지 표시를 배치
			protected void InitCardSet()
			{
				// At least one set and one page marker always exist, even when listCard is empty.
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
				
				nSize = listPageDark.size();
				for(int i=0; i<nSize; i++)
				{
					float fCenter = 528;
					// Markers are 20 apart and centred on 528; with 3 pages they sit at 498, 518
					// and 538.
					float fOrg = fCenter - listPageDark.size() * 10;
					listPageDark.get(i).setPosition(i * 20 + fOrg, height - 170);
					// listPageDark and listCardSet grow together, so the same index is valid in
					// both.
					listCardSet.get(i).SetLightPosition(listPageDark.get(i).getPosition().x, listPageDark.get(i).getPosition().y);
				}
				
				activeCardSet = listCardSet.getFirst();
				TargetSet = activeCardSet;
			}
			
			void SetTouchBegin(MotionEvent event)
			{
				float fTouchX = event.getX() * UserInfo.fScreenWidthScale;;	// 터치된 좌표 저장 변수
				float fTouchY = height - event.getY() * UserInfo.fScreenHeightScale;;	// 터치된 좌표 저장 변수
				float fUnitX = 20f / UserInfo.fScreenWidthScale;
				float fUnitY = 20f / UserInfo.fScreenHeightScale;
				
				// Touches are ignored while the snap-back animation is still running.
				if(Math.abs(fMoveXDistance) > 20) return;
				
				if(!CItemShop.this.isInArea(event.getX() * UserInfo.fScreenWidthScale, event.getY() * UserInfo.fScreenHeightScale)) return;
				
				m_bTouched = true;

				fOrgScrollX = event.getX() * UserInfo.fScreenWidthScale;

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

						// When cards overlap, the last one hit in the list becomes the selection.
						float eventY = height - event.getY() * UserInfo.fScreenHeightScale;
						if(event.getX() * UserInfo.fScreenWidthScale > (fX - fhWidth) && event.getX() * UserInfo.fScreenWidthScale < (fX + fhWidth) &&
								eventY > (fY - fhHeight) && eventY < (fY + fhHeight))
						{
							activeCardSet.selCard = obj;
						}
					}
				}

				// A new drag starts with zero distance, so a tap alone never triggers a page
				// change.
				fMoveXDistance = 0;
			}
			
			void SetTouchMove(MotionEvent event)
			{
				float fMoveX = event.getX() * UserInfo.fScreenWidthScale;
				
				// Once the drag passes 20 units, further moves are ignored until the touch ends.
				if(Math.abs(fMoveXDistance) > 20) return;
				if(!m_bTouched) return;

				fMoveXDistance += fMoveX - fOrgScrollX;
				
				// Small moves under 5 units keep the original origin, so they are measured against
				// the touch-down point.
				if(Math.abs(fMoveXDistance) > 5)
				{
					fScrollX += fMoveX - fOrgScrollX;
					fScrollOffSet = fMoveX - fOrgScrollX;
					fOrgScrollX = fMoveX;
				}
			}
			
			void SetTouchEnd(MotionEvent event)
			{
				int nSize = listCardSet.size();
				for(int i=0; i<nSize; i++)
				{
					if(activeCardSet == listCardSet.get(i))
					{
						// A positive last move means the finger moved right and goes to the
						// previous set; the ends of the list keep the current set.
						if(fScrollOffSet > 0 && i > 0)	// 오른쪽으로 이동
						{
							TargetSet = listCardSet.get(i-1);
							// The selection is cleared when leaving a set so a hidden card cannot
							// be bought.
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
			
			void onSaveInstanceState(Bundle outState) {}
			void onRestoreInstanceState(Bundle inState) {}
		}

		CSpinCard				spinCard = null;
		CCardIcon				m_BuyItem = null;
		

		// 카드 아이템을 판매 하는 클래스
		class CCardMall extends CMall
		{
			/**
			 * The arrays below are indexed by a card's m_nIndex, so card indices must stay within
			 * 0..7.
			 */
			CCSprite[]					texFronts = new CCSprite[8];		// 카드에 쓰일 앞면 질감
			CCSprite[]					texBacks = new CCSprite[8];			// 카드에 쓰일 뒷면 질감
			/**
			 * Item textures share one array: rifles start at 0, scopes at 16, barrels at 22,
			 * muzzles at 28, magazines at 34 and stocks at 40, 46 in all.
			 */
			CCSprite[] 					texItems = new CCSprite[46];		// 아이템 리스트 질감
			boolean[]					bSoldOut = new boolean[8];			// 매진 상태 저장 변수
			
			LinkedList<Integer> listMetalRifle = new LinkedList<Integer>();		// 판매중인 소총 무기 리스트
			LinkedList<Integer> listSilverRifle = new LinkedList<Integer>();
			LinkedList<Integer> listMithrilRifle = new LinkedList<Integer>();
			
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

				// A sold-out card is never charged; m_BuyItem is still cleared below.
				if(bSoldOut[CItemShop.this.m_BuyItem.m_nIndex] == false)
				{
					// 보유하지 않은 아이템 중 하나를 무작위로 지급
					switch(CItemShop.this.m_BuyItem.m_nIndex)
					{
					// Each case expects at least one unowned item; with an empty list, get(0)
					// throws.
					case 0:
						listRandomItem = GetRandomRifle(listMetalRifle, UserInfo.listHaveRifles);
						nSize = listRandomItem.size();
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

					// Points are deducted and saved only after the item has been granted and the
					// sold-out state refreshed.
					UserInfo.nOneKillPoint -= CItemShop.this.m_BuyItem.m_nPrice;
					UserInfo.FileSave();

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
				// Only a marker of the active mall is saved; the scroll and selection are not.
				outState.putInt("ActiveMall", 1);
			}
			@Override
			void onRestoreInstanceState(Bundle inState) {}

			boolean IsHaveItem(int nIndex, LinkedHashMap<Integer,UserInfo.CHaveItemInfo> listHaveItem)
			{
				Iterator<Integer> iter = listHaveItem.keySet().iterator();
				while(iter.hasNext())
				{
					// Unboxing makes this a value comparison, not a reference comparison.
					if(iter.next() == nIndex)
						return true;
				}
					
				return false;
			}

			// 보유하지 않은 소총 목록을 반환
			List<Integer> GetRandomRifle(List<Integer> listRifles, LinkedHashMap<Integer,UserInfo.CHaveItemInfo> listHaveItem)
			{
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
			
			@Override
			void SetTouchBegin(MotionEvent event)
			{
				// While a purchase is pending, touches are ignored so m_BuyItem cannot be replaced
				// before ItemBuy runs.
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
			
			void BuyItem(int nIndex){}
		}
	}
	
	float height;
}
