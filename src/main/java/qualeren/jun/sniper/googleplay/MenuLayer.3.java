package qualeren.jun.sniper.googleplay;

import android.os.Bundle;
import android.view.MotionEvent;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class MenuLayer extends CCLayer
{
	float height;

	/**
	 * Base for the sections of a menu page. The hooks do nothing here, and subclasses override the
	 * ones they use.
	 */
	class CSubMenu//大项下包含的小项
	{
		void FrameMove( float fElapsedTime )
		{	
		}
		
		void visit(GL10 gl)
		{
		}
		
		void SetTouchBegin( MotionEvent e )
		{
		}
		
		void SetTouchMove( MotionEvent e )
		{
		}
		
		void SetTouchEnd( MotionEvent e )
		{
		}
		
		void Release()
		{
		}
		
		void onSaveInstanceState(Bundle outState)
		{
		}
		
		void onRestoreInstanceState(Bundle savedInstanceState)
		{			
		}
		
		
		boolean isInArea(float x,float y)
		{
			float 	fWidth	 = 541.0f;
			float 	fHeight = 375.0f;
			float   fPosX = 259.0f;
			// The hit box spans x 259 to 800 and y from height - 454 to height - 79, edges
			// included. It reads the enclosing layer's height, so that value must be set before
			// touches arrive.
			float   fPosY = height - 454.0f;

			if ( x < fPosX 
					|| x > fPosX+fWidth 
					|| y < fPosY
					|| y > fPosY + fHeight ) 
			{ 
				return false;
			}
			return true;
		}
	}
	
	class CItemShop extends CSubMenu//道具商店
	{
		CCColorLayer card_mask;
		
		/**
		 * One buyable card: its sprite, its slot index and its price.
		 */
		class CCardIcon
		{
			int m_nIndex = 0;
			int m_nPrice = 0;
			CCSprite sprCard;
			
			public CCardIcon( String strPath, int nIndex, int nPrice )
			{
				m_nIndex = nIndex;
				m_nPrice = nPrice;
				sprCard = CCSprite.sprite(strPath);
			}
			
			public void SetPosition( float fX, float fY )
			{
				sprCard.setPosition(fX, fY);
			}
			
			public void visit(GL10 gl)
			{
				sprCard.visit(gl);
			}
		}
		
		/**
		 * A row of cards plus a highlight sprite. fPosX and fPosY are the row origin, and
		 * SetPosition offsets that origin.
		 */
		class CCardIconSet
		{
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
			
			void SetPosition( float fX, float fY )
			{
				int n = listCards.size();
				for ( int i = 0 ; i < n ; i++ )
				{
					// Cards sit 127 apart, left to right. With fPosX 100 and fX 0, the third card
					// (i = 2) lands at x 354.
					listCards.get(i).SetPosition(fPosX + fX + i * 127, fPosY + fY);
				}
			}
			
			void SetLightPosition( float fX, float fY )
			{
				sprLight.setPosition(fX, fY);
			}
			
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
						// Cards are drawn centred on their position, while the colour layer is
						// placed by its lower-left corner. Shifting by half the texture size lines
						// the mask up with the card.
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
		
		class CCardMall extends CMall//卡卷之家
		{
			CCSprite[] texFronts = new CCSprite[8];
			CCSprite[] texBacks = new CCSprite[8];
			CCSprite[] texItems = new CCSprite[46];
			boolean[]     bSoldOut = new boolean[8];
			
			LinkedList<Integer> listMetalRifle = new LinkedList<Integer>();
			LinkedList<Integer> listSilverRifle = new LinkedList<Integer>();
			LinkedList<Integer>	listMithrilRifle = new LinkedList<Integer>();
			
			public CCardMall()
			{
				super();
			}
			
			public int RandItem( List<Integer> listRand )
			{
				return 0;
			}
			
			void Init()
			{
				sprBtnOn = CCSprite.sprite(UserInfo.menuPath+"Itemshop_card_on.png");
				// y is measured down from the top of the screen and flipped to cocos2d's bottom-up
				// axis by subtracting from the layer height.
				sprBtnOn.setPosition(528.0f, MenuLayer.this.height - 114.0f );	
				// Labels and cards are added in the same order, so the i-th label names the i-th
				// card. Each card's index also selects its slot in texFronts, texBacks and
				// bSoldOut.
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
					// Every label shares one anchor point, centred at x 521.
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
				
				SetRifle( 0, listMetalRifle,UserInfo.menuPath+"Fullmatal_Rifle_");
				SetRifle( 1, listSilverRifle,UserInfo.menuPath+"Silver_Rifle_");
				SetRifle( 2, listMithrilRifle,UserInfo.menuPath+"Mithril_Rifle_");
				// Sold-out flags are read from the player's owned rifles, so they reflect
				// ownership at the moment the shop is opened.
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
			
			void SetRifle( int nFlag , List<Integer> addList, String path )
			{
				// Rifle kinds 0 to 2 take five texItems slots each, starting at 1: kind 0 fills 1
				// to 5, kind 1 fills 6 to 10, kind 2 fills 11 to 15. Slot 0 is never set here.
				int nOffset = nFlag*5+1;
				for ( int j = 0 ; j < 5 ; j++ )
				{
					texItems[nOffset+j] = new CCSprite(path
							+(j+1)+".png");
					addList.add(nOffset+j);
				}
			}
			
			void SetSoldOutRifle( int nFlag ,  LinkedHashMap<Integer, UserInfo.CHaveItemInfo> getList )
			{
				// The ids checked here are the same global slots SetRifle assigns, so kind 1 looks
				// up ids 6 to 10 in the owned list.
				int nOffset = nFlag*5+1;
				// A kind counts as sold out only when every one of its five ids is owned. One
				// missing id clears the flag.
				bSoldOut[nFlag] = true;
				for ( int j = 0 ; j < 5 ; j++ )
				{
					if ( !IsHaveItem( nOffset + j , getList) )
					{
						bSoldOut[nFlag] = false;
					}
				}
			}
			
			void SetShopItem( int nFlag, String path)
			{
				// Part kinds 3 to 7 take six slots each, starting at 16: kind 3 fills 16 to 21,
				// kind 7 fills 40 to 45, which is the last slot of the 46-entry array. Adding a
				// kind or an item means growing texItems.
				int nOffset = (nFlag-3)*6+16;
				for ( int j = 0 ; j < 6 ; j++ )
				{
					texItems[nOffset+j] = new CCSprite(path
								+(j+1)+".png");
				}
			}
			
			void SetSoldOutItem( int nFlag, LinkedHashMap<Integer, UserInfo.CHaveItemInfo> getList )
			{
				// Same all-owned rule as the rifles, but the ids looked up are 0 to 5 in the list
				// passed in for that kind.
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
				sprBtnOn = null;
				listText.clear();
				listCard.clear();
				
				for ( int i = 0 ; i < 7 ; i++ )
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
					// Texture cache keys must match the exact path strings used when the sprites
					// were loaded in Init and SetRifle, spelling included, or the texture stays
					// cached.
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
		}
//class CCardMall
		
	}//class CItemShop
}
