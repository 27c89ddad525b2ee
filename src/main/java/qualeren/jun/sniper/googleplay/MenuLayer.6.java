package qualeren.jun.sniper.googleplay;
import android.os.Bundle;
import android.view.MotionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

/**
 * Inner classes read height when they are built or tested, so it must be set before a CMyRoom is
 * created, and later changes do not move sprites already placed.
 */
public class MenuLayer extends CCLayer 
{
    class CSubMenu
    {
        void visit(GL10 gl)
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

        /**
         * Bounds are inclusive. With height 480 the area covers x 259 to 800 and y 26 to 401, the
         * same rectangle CMyRoom fills with its mask.
         */
        boolean isInArea(float x, float y)
        {
            float fWidth = 541, fHeight = 375;
            // Y is measured up from the bottom, so a distance from the top edge is subtracted from
            // height.
            float fPosX =  259, fPosY =   height - 454;

            if(x < fPosX) return false;
            if(x > fPosX + fWidth) return false;
            if(y < fPosY) return false;
            if(y > fPosY + fHeight) return false;

            return true;
        }

        void onRestoreInstanceState(Bundle state)
        {
        }
        void onSaveInstanceState(Bundle outInstanceState)
        {
        }

        void FrameMove(float fElapsedTime)
        {
        }
        void Release()
        {
        
        }

    }

    
    //////////////////////////////////////////////////////////////////////////
    // CMyRoom
    class CMyRoom extends CSubMenu
    {
        CCSprite[] sprBtnOffs = new CCSprite[2];
        
        CCColorLayer mask;
        CCSprite sprLine;
        
        
        CMenu activeMenu;
        CMenu_Equip equipMenu;
        CMenu_Status statusMenu;

        class CMenu
        {
            CCSprite sprBG, sprBtnOn;
            public CMenu()
            {
            }
            
            void Init()     {}
            
            /**
             * The on button is drawn before the background, so the background covers it where they
             * overlap. Either sprite may be null.
             */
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
            
            CItemInfo SelInfo = null;
            CCColorLayer mask = null;

            boolean bMoved = false;
            
            List<CCSprite> listPageDark = new LinkedList<CCSprite>();
            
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
                
                // Glyphs are 7 by 10 and the atlas starts at '0', so text may only use characters
                // from '0' up that the image holds.
                lblaInfo = CCLabelAtlas.label("", UserInfo.menuPath + "EQ_font_nomal.png", 7, 10, '0');
                // Anchored at the left edge and vertical middle, so a following unit sprite can be
                // placed right after the text on the same line.
                lblaInfo.setAnchorPoint(0, 0.5f);
                
                lblaInfoGr = CCLabelAtlas.label("", UserInfo.menuPath + "EQ_font_green.png", 7, 10, '0');
                lblaInfoGr.setAnchorPoint(0, 0.5f);

                sprFrBracket = CCSprite.sprite(UserInfo.menuPath + "EQ_font_unit_green.png");
                // The unit sprites are cut from one shared strip; changing the image layout means
                // updating every rectangle below.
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
                // Uses the same rectangle as sprWPercent, but in the green texture.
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
                    sprRifleNames[i] = CCSprite.sprite(UserInfo.menuPath + "font_rifle.png");
                    // Each name is a 10 pixel row of the strip, so name 15 starts at y 150 and the
                    // image must be at least 160 by 105 pixels.
                    sprRifleNames[i].setTextureRect(0, i * 10, 105, 10, false);
                    sprRifleNames[i].setAnchorPoint(0.5f, 0.5f);
                    // All names share one spot, so drawing more than one overlaps them.
                    sprRifleNames[i].setPosition(410, 232);
                    
                }
                
                // 큰 아이템 아이콘.
                for(int i = 0 ; i < 16 ; i++)
                {
                    // File numbers start at 1, so list index 0 loads "_1". Rifles have 16 entries,
                    // every other category 6.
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
                SelInfo = rifleInfo;
                
                // A white 238 by 32 block.
                mask = CCColorLayer.node(ccColor4B.ccc4(0xff, 0xff, 0xff, 0xff), 238, 32);
                mask.setPosition(291, height - 410);
                
                sprEquipMark = CCSprite.sprite(UserInfo.menuPath + "EQ_Icon.png");
                sprEquipMark.setAnchorPoint(0.5f, 0.5f);
            }
            
            
        }
        
        public CMyRoom()
        {
            super();
            
            // Same size and position as the area isInArea tests.
            mask = CCColorLayer.node(ccColor4B.ccc4(0xff, 0xff, 0xff, 0xff), 541, 375);
            mask.setPosition(259, height - 454);
            
            sprBtnOffs[0] = CCSprite.sprite(UserInfo.menuPath + "Myroom_EQ_off.png");
            // The equip on button uses this same position, so the active menu's button covers this
            // one.
            sprBtnOffs[0].setPosition(405 , height - 114);
            sprBtnOffs[1] = CCSprite.sprite(UserInfo.menuPath + "Myroom_Status_off.png");
            sprBtnOffs[1].setPosition(651 , height - 114);
                        
            sprLine = CCSprite.sprite(UserInfo.menuPath + "Itemshop_line.png");
            sprLine.setPosition(528, height - 145);
            
            // Both menus must exist before SetMenu runs, or activeMenu would be set to null.
            equipMenu = new CMenu_Equip();
            statusMenu = new CMenu_Status();
            
            SetMenu(0);
        }
                
        /**
         * Equip is always set up before status, and Release keeps the same order.
         */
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
            // Off buttons go first so the active menu drawn next lays its on button over them, and
            // the line is drawn last on top.
            for(int i = 0 ; i < 2 ; i++)    sprBtnOffs[i].visit(gl);
            if(activeMenu != null)    activeMenu.visit(gl);
            sprLine.visit(gl);
            
            super.visit(gl);
        }

        void onRestoreInstanceState(Bundle inState)
        {
            // Bundle.getInt returns 0 for a missing key, which selects the equip menu.
            SetMenu(inState.getInt("ActiveMyRoomMenu"));
        }
        void onSaveInstanceState(Bundle outState)
        {
            outState.putInt("ActiveMenu", 3);
            // activeMenu is set in the constructor, so it is not null here.
            activeMenu.onSaveInstanceState(outState);
        }
        
        void SetMenu(int i)
        {
            // Values other than 0 and 1 leave the current menu unchanged.
            switch(i)
            {
                case 0:
                    activeMenu = equipMenu;
                break;
                case 1:
                    activeMenu = statusMenu;
                break;
            }
        }

    }
    //////////////////////////////////////////////////////////////////////////
    
    float height;
}
