package qualeren.jun.sniper.googleplay;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.ccColor4B;

public class MenuLayer extends CCLayer {
	float height;
	boolean bReady = false;
	class CSubMenu{
		void visit( GL10 gl ){
		
		}
		void Release(){
			
		}
		void FrameMove( float fElapsedTime ){
			
		}
		boolean isInArea( float x, float y ){
			// This is the same rectangle as the mask in Init: 541x375 with its corner at (259,
			// height-454).
			float area_x = 259.0f, area_y = height - 454.0f, area_w = 541.0f, area_h = 375.0f;
	        if( x < area_x ) return false;
	        if( x > area_x + area_w ) return false;
	        if( y < area_y ) return false;
	        if( y > area_y + area_h ) return false;
	        return true;        
		}
		void onSaveInstanceState( Bundle outState ){
			
		}
		void onRestoreInstanceState( Bundle savedInstanceState ){
			
		}
		void SetTouchBegin( MotionEvent event ){
			
		}
		void SetTouchMove( MotionEvent event ){
			
		}
		void SetTouchEnd( MotionEvent event ){
			
		}
	};
	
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
		long lTouchedTime;
		
		int nSelectedStage = -1;
		boolean m_bIsDrag = false;
		boolean bInited = false;
		public CTrainingSelect() {
			super();
			
		}
		void Init(){
			// Init builds the sprites only once, until Release resets bInited.
			if( !bInited ){
				
				mask = CCColorLayer.node( ccColor4B.ccc4(255, 255, 255, 255) , 541.0f, 375.0f );
				mask.setPosition( 259.0f, height - 454.0f );
				listIcon.add( new CTrainingIcon( UserInfo.menuPath+"menu_training_1_on.png", UserInfo.menuPath+"menu_training_1_on.png" ) );
				listIcon.add( new CTrainingIcon( UserInfo.menuPath+"menu_training_2_on.png", UserInfo.menuPath+"menu_training_2_off.png" ) );
				listIcon.add( new CTrainingIcon( UserInfo.menuPath+"menu_training_3_on.png", UserInfo.menuPath+"menu_training_3_off.png" ) );
				listIcon.add( new CTrainingIcon( UserInfo.menuPath+"menu_training_4_on.png", UserInfo.menuPath+"menu_training_4_off.png" ) );
				
				sprScrollBar = CCSprite.sprite( UserInfo.menuPath+"menu_scrollBar.png" );
				sprScrollBar.setPosition( 787.0f, height - 265.0f);
				sprScroll = CCSprite.sprite( UserInfo.menuPath+"menu_scroll.png" );
				
				sprSuccesedMark = CCSprite.sprite( UserInfo.menuPath+"menu_success.png" );
				
				// State 0 leaves an icon off, so it cannot be tapped. State 2 also shows the
				// success mark, and any other state turns the icon on.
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
		
		@Override
		void Release() {
			// A second Release is a no-op. Clearing bInited lets Init rebuild everything later.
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
		
		@Override
		void onRestoreInstanceState( Bundle outState ){
			fOrgScrollY = outState.getFloat( "OrgScrollY" );
			fScrollY = outState.getFloat( "ScrollY" );
		}
		@Override
		void onSaveInstanceState( Bundle outState ){
			// ActiveMenu 0 identifies this submenu in the saved state.
			outState.putInt( "ActiveMenu", 0 );
			outState.putFloat( "OrgScrollY", fOrgScrollY );
			outState.putFloat( "ScrollY", fScrollY );
		}
		@Override
		void visit( GL10 gl ){
			// Mark the mask area in the stencil buffer so the icon list is clipped to it
			gl.glEnable(GL10.GL_STENCIL_TEST);
			// GL_NEVER keeps the white mask out of the color buffer, while GL_INCR still writes 1
			// into the stencil wherever the mask covers.
			gl.glStencilFunc(GL10.GL_NEVER, 1, 1);
			gl.glStencilOp(GL10.GL_INCR, GL10.GL_INCR, GL10.GL_INCR);
			
			if( mask != null )
				mask.visit( gl );
			
			// From here on, only pixels whose stencil low bit the mask set are drawn, and KEEP
			// leaves the stencil unchanged while the icons draw.
			gl.glStencilFunc(GL10.GL_NOTEQUAL, 0, 1);
			gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
			
			int n = listIcon.size();
			
			for( int i=0;i < n; ++i ){
				CTrainingIcon icon = listIcon.get( i ); 
				// Rows sit 100 units apart, starting 134 below the top, and are shifted by the
				// scroll offset.
				icon.SetPosition( 514.0f, height - 134.0f - i * 100.0f + fScrollY );
				icon.visit( gl );
				
				// TrainingStageInfo is indexed by icon position, so it needs at least as many
				// entries as listIcon.
				if( UserInfo.TrainingStageInfo[i].nState == 2 && sprSuccesedMark != null ){
					sprSuccesedMark.setPosition( 661.0f, height - 134.0f - i * 100.0f + fScrollY  );
					sprSuccesedMark.visit( gl );
				}
			}
			
			gl.glDisable( GL10.GL_STENCIL_TEST );
			
			if( sprScrollBar != null && sprScroll != null ){
				sprScrollBar.visit( gl );
				float tposy, sqsize, ccsize;
				// This puts the thumb center at the top of the bar: the bar center plus half the
				// bar height, minus half the thumb height.
				tposy = sprScrollBar.getPosition().y + sprScrollBar.getTexture().getHeight() / 2.0f ;
				tposy -= sprScroll.getTexture().getHeight() / 2.0f;
				
				sqsize = sprScrollBar.getTexture().getHeight() - sprScroll.getTexture().getHeight();
				// The scroll range is the list height minus the 375-unit window. With four icons
				// it is 4*100+13-375 = 38, so fScrollY 38 moves the thumb down the whole free
				// length sqsize.
				ccsize = listIcon.size() * 100.0f + 13.0f - 375.0f; 
				sprScroll.setPosition( sprScrollBar.getPosition().x, tposy - fScrollY * sqsize /ccsize );
				sprScroll.visit( gl );
			}
		}
		@Override
		void SetTouchBegin(MotionEvent event) {
			if( isInArea( event.getX() * UserInfo.fScreenWidthScale, event.getY() * UserInfo.fScreenHeightScale ) ){
				lTouchedTime = System.currentTimeMillis();
				m_bTouched = true;
				fOrgScrollY = event.getY() * UserInfo.fScreenHeightScale;
				m_bIsDrag = false;
			}
		}
		@Override
		void SetTouchMove(MotionEvent event) {

			float fMoveY, fMoveDistance;
			
			if( fOrgScrollY <= 0.0f )
				fOrgScrollY = event.getY() * UserInfo.fScreenHeightScale; 
			
			fMoveY = event.getY() * UserInfo.fScreenHeightScale;
			fMoveDistance = fMoveY - fOrgScrollY;
			Log.i("movecheck", "fMoveY=" + fMoveY + "fOrgScrollY=" + fOrgScrollY + "fMoveDistance=" + fMoveDistance);
			
			// Moves of 5 units or less count as jitter within a tap. Passing the threshold marks a
			// drag, which cancels selection in SetTouchEnd.
			if( Math.abs(fMoveDistance) > 5.0f && m_bTouched ){
				// Moving the finger up makes fScrollY larger, and visit adds fScrollY to each row,
				// so the list moves up with the finger.
				fScrollY -= fMoveDistance;
				// This uses the same range as the scroll bar. It clamps fScrollY to [0, 38] for
				// four icons, or to 0 when the list fits in the window.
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
			if( m_bIsDrag )
					return;
			
			float x = event.getX() * UserInfo.fScreenWidthScale;
			// The touch y is flipped so it can be compared with sprite positions, which count y
			// from the bottom.
			float y = height - event.getY() * UserInfo.fScreenHeightScale;
			
			float fLeft = 258.0f, fRight = 767.0f, fTop = height - 454.0f, fBottom = height - 77.0f;
			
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
		            
		            // Only icons that are on can be selected. The game starts through the
		            // TraningStart selector after 0.1 s, so thisLayer must already be set.
		            if( x > l && x < r && y > b && y < t && c.bOnOff ){
		            	bReady = true;
		            	nSelectedStage = i;
		            	thisLayer.schedule( "TraningStart", 0.1f );
		            	CVibratorManager.SetVibe( 20 );
		            }
		      }
		}
		
		
	};
	MenuLayer thisLayer;
}
