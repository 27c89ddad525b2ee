package qualeren.jun.sniper.googleplay;
import android.os.Bundle;
import android.view.MotionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

public class MenuLayer extends CCLayer
{
  float height;

  /**
   * This is the base for sub-menus. Every hook is a no-op, so a subclass only overrides what it
   * handles, and isInArea uses the same fixed rectangle for all of them.
   */
  class CSubMenu
  {
    void onSaveInstanceState(Bundle outState) {}
    void onRestoreInstanceState(Bundle inState) {}

    void SetTouchBegin(MotionEvent event) {}
    void SetTouchEnd(MotionEvent event) {}
    void SetTouchMove(MotionEvent event) {}

    void visit(GL10 gl) {}
    void FrameMove(float fElapsedTime) {}

    void Release() {}

    boolean isInArea(float eventX, float eventY)
    {
      float fWidth = 541;
      float fHeight = 375;
      float fPosX = 259;
      // The rectangle is 541 × 375 starting at x 259, with its lower edge 454 below height. With
      // height 480 it spans x 259–800 and y 26–401, edges included. eventY must already be in
      // bottom-up space.
      float fPosY = height - 454;

      // 탭이 영역내에 있는경우
      return !(eventX < fPosX || eventX > fPosX + fWidth || eventY < fPosY || eventY > fPosY + fHeight);
    }
  };


  class CMyRoom extends CSubMenu
  {
    /**
     * The size matches the area in isInArea.
     */
    CCColorLayer mask = CCColorLayer.node(ccColor4B.ccc4(255, 255, 255, 255), 541.0f, 375.0f);

    class CMenu
    {
      CCSprite sprBG;
      CCSprite sprBtnOn;

      public CMenu() {}

      void Init() {}

      void SetTouchBegin(MotionEvent event) {}
      void SetTouchEnd(MotionEvent event) {}
      void SetTouchMove(MotionEvent event) {}

      /**
       * Either sprite may be null and is then skipped. sprBtnOn is drawn before sprBG.
       */
      void visit(GL10 gl)
      {
        if(sprBtnOn != null)
        {
          sprBtnOn.visit(gl);
        }

        if(sprBG != null)
        {
          sprBG.visit(gl);
        }
      }

      void FrameMove(float fElapsedTime) {}
      void onRestoreInstanceState(Bundle inState) {}
      void onSaveInstanceState(Bundle outState) {}
    };

    class CMenu_Equip extends CMenu
    {
      CCSprite[] sprRifleNames = new CCSprite[16];

      List<CCSprite> listLargeRifleIcons = new LinkedList<CCSprite>();
      List<CCSprite> listLargeScopeIcons = new LinkedList<CCSprite>();
      List<CCSprite> listLargeGunBarrelIcons = new LinkedList<CCSprite>();
      List<CCSprite> listLargeGunStockIcons = new LinkedList<CCSprite>();
      List<CCSprite> listLargeMuzzleIcons = new LinkedList<CCSprite>();
      List<CCSprite> listLargeMagazineIcons = new LinkedList<CCSprite>();
      List<CCSprite> listLargeBulletIcons = new LinkedList<CCSprite>();

      CRifleInfo rifleInfo = new CRifleInfo();
      CScopeInfo scopeInfo = new CScopeInfo();
      CGunBarrelInfo gunbarrelInfo = new CGunBarrelInfo();
      CGunStockInfo gunstockInfo = new CGunStockInfo();
      CMagazineInfo magazineInfo = new CMagazineInfo();
      CMuzzlesInfo muzzleInfo = new CMuzzlesInfo();
      CBulletInfo bulletInfo = new CBulletInfo();

      /**
       * This points at one of the seven info objects above, chosen by SetTouchBegin. It receives
       * all later touch events.
       */
      CItemInfo SelInfo = null;

      CCLabelAtlas lblaInfo;

      /**
       * This field hides CMyRoom.mask, and visit uses this one. It starts null, so it must be
       * assigned before the first visit.
       */
      CCColorLayer mask = null;
      List<CCSprite> listPageDark = new LinkedList<CCSprite>();

      CCSprite sprPlus;
      CCSprite sprMinus;
      CCSprite sprPercent;
      CCSprite sprWMeter;
      CCSprite sprWPercent;
      CCSprite sprWMPS;

      void visit(GL10 gl)
      {
        // The parent sprites are drawn first, so the stats and icons below land over them.
        super.visit(gl);

        // The two branches differ only in the stat column (615 vs 653) and the dot sprite paths
        // (menuPath vs a fixed folder). Any other change must be made in both.
        if(UserInfo.getLocale().equals("ko") == true)
        {
          // nEquipedRifle must be below 16, and that slot must already hold a sprite.
          sprRifleNames[UserInfo.nEquipedRifle].visit(gl);

          float fRifleDmg;
          float fBulletDmg;
          float fRifleRange;
          float fGunBarrelRange;
          float fRifleAccurcy;
          float fGunStockPlus;

          {
            UserInfo.CRifleInfo rifleInfo = (UserInfo.CRifleInfo)UserInfo.listRifle.get(UserInfo.nEquipedRifle);
            UserInfo.CBulletInfo bulletInfo = (UserInfo.CBulletInfo)UserInfo.listBullet.get(UserInfo.nEquipedBullet);
            UserInfo.CGunBarrelInfo gunbarrelInfo = (UserInfo.CGunBarrelInfo)UserInfo.listGunBarrel.get(UserInfo.nEquipedGunBarrel);
            UserInfo.CGunStockInfo gunstockInfo = (UserInfo.CGunStockInfo)UserInfo.listGunStock.get(UserInfo.nEquipedGunStock);
            UserInfo.CScopeInfo scopeInfo = (UserInfo.CScopeInfo)UserInfo.listScope.get(UserInfo.nEquipedScope);
            UserInfo.CMuzzleInfo muzzleInfo = (UserInfo.CMuzzleInfo)UserInfo.listMuzzle.get(UserInfo.nEquipedMuzzle);

            // 위력
            fRifleDmg = rifleInfo.fDamage;
            fBulletDmg = bulletInfo.fDamage;
            // Rifle damage is a factor and bullet damage a percentage. fDamage 1.25 shows 125, and
            // a bullet at 115 shows +15.
            int nDamage = (int)(100.f * fRifleDmg);
            int nPlusDmg = (int)fBulletDmg - 100;
            DrawStatNum(gl, 615, 297, nDamage, null, sprPlus, nPlusDmg, sprPercent);

            // 사거리
            fRifleRange = rifleInfo.fRange;
            fGunBarrelRange = gunbarrelInfo.fRange;
            int nRange = (int)(fRifleRange);
            // The barrel value is a percentage: 130 shows +30, and below 100 gives a negative
            // bonus.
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
            // The muzzle value is shown as a reduction: fRecoil 80 displays as −20.
            int nMinusRecoil = 100 - (int)muzzleInfo.fRecoil;
            DrawStatNum(gl, 615, 196, nRecoil, null, sprMinus, nMinusRecoil, sprPercent);

            // 재장전 시간
            int nDelay = (int)(rifleInfo.fDelay * 1000);
            // The gun stock value acts as a divisor on the status delay. Status 100 with stock 0.8
            // gives 100 × 1.25 − 100 = +25. A stock fDelay of 0 makes this infinite, and the int
            // cast then yields Integer.MAX_VALUE.
            fGunStockPlus = 1.f / gunstockInfo.fDelay;
            int nPlusDelay = (int)(UserInfo.listStatus.get(UserInfo.nDelayLV).fDelay * fGunStockPlus) - 100;
            DrawStatNum(gl, 615, 171, nDelay, null, sprPlus, nPlusDelay, sprPercent);

            // 줌 스케일
            int nScopeScale = (int)(scopeInfo.fScale);
            DrawStatNum(gl, 615, 146, nScopeScale, sprWPercent, null, 0, null);

            // 줌 줌범위
            int nSize = (int)(scopeInfo.fSize);
            DrawStatNum(gl, 615, 121, nSize, sprWPercent, null, 0, null);

            // 장전수
            UserInfo.CMagazineInfo magazineInfo = (UserInfo.CMagazineInfo)UserInfo.listMagazine.get(UserInfo.nEquipedMagazine);
            DrawStatNum(gl, 615, 96, magazineInfo.nMaxBullet, null, null, 0, null);
          }

          // Each icon list is indexed by the equipped index, so every list needs an entry for
          // every index that can be equipped.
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
          // 289 + 51 places the muzzle and magazine on the same row as the bullet at height − 340.
          sprMuzzle.setPosition(326, height - 289 - 51);
          sprMuzzle.visit(gl);

          CCSprite sprMagazine = listLargeMagazineIcons.get(UserInfo.nEquipedMagazine);
          sprMagazine.setPosition(412, height - 289 - 51);
          sprMagazine.visit(gl);

          CCSprite sprBullet = listLargeBulletIcons.get(UserInfo.nEquipedBullet);
          sprBullet.setPosition(498, height - 340);
          sprBullet.visit(gl);

          lblaInfo.setString(""+UserInfo.listHaveBullets.get(UserInfo.nEquipedBullet).nQuntity);
          // Anchor x 1 right-aligns the count at x 530, so longer numbers grow to the left.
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
          // SelInfo must already be non-null here, since nothing in this method sets it.
          SelInfo.visit(gl);

          gl.glDisable(GL10.GL_STENCIL_TEST);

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


          for(int n = listPageDark.size();i < n;i++)
          {
            float fX = 420;
            // The row starts 10 left of 420 per dot, and dots are 20 apart. With 3 dots, start is
            // 390 and the dots sit at 390, 410 and 430.
            fX -= listPageDark.size()*10;
            listPageDark.get(i).setPosition(fX + i * 20, height - 369);
            listPageDark.get(i).visit(gl);
          }

          CCSprite sprLight = CCSprite.sprite(UserInfo.menuPath + "menu_page_light.png");

          float fStartX = 420;
          fStartX -= listPageDark.size()*10;
          // Every 240 units that fTargetX moves left shifts the light dot one 20-unit step.
          // fTargetX 0 puts it on the first dot, and -480 on the third.
          float fLightX = fStartX + ((-SelInfo.fTargetX / 240.f) * 20.f);

          sprLight.setPosition(fLightX, height - 369);
          sprLight.visit(gl);

          // The dots are rebuilt each frame. Without this clear the list would keep growing, and
          // the positions above, which depend on its size, would drift.
          listPageDark.clear();
        }
        else
        {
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
        // This always writes 0 whatever the state, and onRestoreInstanceState reads nothing back.
        outState.putInt("ActiveMyRoomMenu", 0);
      }

      void onRestoreInstanceState(Bundle inState) {}

      void SetTouchBegin(MotionEvent event)
      {
        float eventX = event.getX();
        float eventY = event.getY();

        eventX *= UserInfo.fScreenWidthScale;
        // This flips the touch into the bottom-up space the sprites use. With height 480, a scaled
        // raw y of 100 becomes 380.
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

          // The sprite position is treated as the center, and the full texture size is the hit
          // box, edges included. The positions come from the last visit, so a touch before the
          // first draw tests default positions.
          if( (Math.abs(eventX - pos.x) <= fWidth/2) &&
                  (Math.abs(eventY - pos.y) <= fHeight/2)
                  )
          {
            // The icon tests run in a fixed order and each hit overwrites SelInfo. Where icons
            // overlap, the later test wins, with bullet last.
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

        // SelInfo starts null and only changes when an icon is hit. A touch that misses every icon
        // before any selection reaches this call with null.
        SelInfo.TouchBegin(event);
      }
      void SetTouchEnd(MotionEvent event)
      {
        SelInfo.TouchEnd(event);
      }
      void SetTouchMove(MotionEvent event)
      {
        SelInfo.TouchMove(event);
      }
    };

  };
};
