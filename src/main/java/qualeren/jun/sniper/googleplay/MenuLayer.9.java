package qualeren.jun.sniper.googleplay;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGAffineTransform;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.BufferProvider;

public class MenuLayer extends CCLayer {
	
	class CSubMenu {
		void visit(GL10 gl) {}
		void Release() {}
		void FrameMove(float fElapsedTime) {}
		void SetTouchBegin(MotionEvent event) {}
		void SetTouchMove(MotionEvent event) {}
		void SetTouchEnd(MotionEvent event) {}
		boolean isInArea(float x, float y) {
			float fWidth = 541;
			float fHeight = 375;
			float fPosX = 259;
			// Accepts x 259..800 and y from height-454 to height-79, edges included; with height
			// 480 that is y 26..401.
			float fPosY = MenuLayer.this.height-454;
			if (x < fPosX) return false;
			if (x > fPosX + fWidth) return false;
			if (y < fPosY) return false;
			if (y > fPosY + fHeight) return false;
			return true;
		}
		void onRestoreInstanceState(Bundle inState) {}
		void onSaveInstanceState(Bundle outState) {}
	}
	
	class CMyRoom extends CSubMenu{

		class CMenu {
			CCSprite sprBG;
			CCSprite sprBtnOn;

			void visit(GL10 gl) {
				if (sprBtnOn!=null)
					sprBtnOn.visit(gl);
				if (sprBG!=null)
					sprBG.visit(gl);
			}
			void Init() {}
			void SetTouchBegin(MotionEvent event) {}
			void SetTouchMove(MotionEvent event) {}
			void SetTouchEnd(MotionEvent event) {}
			void FrameMove(float fElapsedTime) {}
			void onSaveInstanceState(Bundle outState) {}
			void onRestoreInstanceState(Bundle inState) {}
		}

		class CMenu_Status extends CMenu{
			class CStatusNode {
				/**
				 * m_nBasePoint is the saved level and m_nPoint holds points added but not yet
				 * saved; their sum never goes above 9.
				 */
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
					if (m_nStatPoint>0) 
						if (m_nPoint+m_nBasePoint<9) {
							m_nStatPoint--;
							lblaStatPoint.setString(""+m_nStatPoint);
							m_nPoint++;
						}
				}
				/**
				 * Only unsaved points can be taken back, so a level never drops below its saved
				 * value.
				 */
				public void PointDown() {
					if (m_nPoint>0) {
						m_nPoint--;
						m_nStatPoint++;
						lblaStatPoint.setString(""+m_nStatPoint);
					}
				}
				public void visit(GL10 gl) {
					if (m_nPoint>0) {
						sprButtonDown.visit(gl);
					}
					// Medals are 18 apart from fX+30, so nine of them end at fX+174, left of the
					// plus button at fX+205.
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
			int m_nStatPoint = 0;

			public CMenu_Status() {
				sprBtnOn = CCSprite.sprite(UserInfo.menuPath+"Myroom_Status_on.png");
				sprBtnOn.setPosition(651, height-114);

				lblaStatPoint = CCLabelAtlas.label("0", UserInfo.menuPath+"Stat_font_levelup.png", 6, 10, '0');
				lblaStatPoint.setPosition(326, height-411);
				lblaStatPoint.setAnchorPoint(0, 0.5f);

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
				
				m_nStatPoint = UserInfo.nStatPoint;
				lblaStatPoint.setString(m_nStatPoint+"");
			}

			/**
			 * The background texture is dropped from the cache here; Init loads it again.
			 */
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
				outState.putInt("ActiveMyRoomMenu", 1);
			}
			@Override
			void onRestoreInstanceState(Bundle inState) {
			}
			/**
			 * UserInfo must take the m_nPoint values before Reset sets them to zero.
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
			@Override
			void SetTouchEnd(MotionEvent event) {
				// Scales the touch to layer units and flips y, because Android counts y downward
				// and cocos2d counts it upward.
				float fEventX = event.getX()*UserInfo.fScreenWidthScale;
				float fEventY = height - event.getY()*UserInfo.fScreenHeightScale;
				float fWidth = sprBtnOK.getTexture().getWidth();
				float fHeight = sprBtnOK.getTexture().getHeight();
				float fX = sprBtnOK.getPosition().x;
				float fY = sprBtnOK.getPosition().y;
				// Allows up to one full texture width or height from the sprite's centre, so the
				// hit area is twice the sprite's size.
				if (Math.abs(fEventX - fX) <= fWidth) {
					if (Math.abs(fEventY - fY) <= fHeight) {
						{
							ZombieVSSniperActivity activity = (ZombieVSSniperActivity) CCDirector.sharedDirector().getActivity();
							// The save is posted as a handler message, not done inside this touch
							// call.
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
					// Plus and minus share the same y, so the plus button's height and y are used
					// for both.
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
	}

	class	CSpinCard {
		boolean	bActived;

		float	m_fCardAngle;
		float	m_fTimer;
		float	m_fLoopSpeed;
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

			lblaCount = null;
			lblaCount = CCLabelAtlas.label("", UserInfo.menuPath+"EQ_font_nomal.png", 7, 10, '0');
			lblaCount.setAnchorPoint(0,0.5f);
			
			transformGL_ = new float[16];
			transform_ = CGAffineTransform.identity();
			
			texCoords = BufferProvider.createFloatBuffer(4*2);
			vertexes = BufferProvider.createFloatBuffer(4*3);
			colors = BufferProvider.createFloatBuffer(4*4);

			// All-white, fully opaque vertex colours leave the texture untinted.
			colors.put(1).put(1).put(1).put(1);
			colors.put(1).put(1).put(1).put(1);
			colors.put(1).put(1).put(1).put(1);
			colors.put(1).put(1).put(1).put(1);
			colors.position(0);

			vertexes.position(0);
			// Quad is 120 x 170 units, centred on the origin, listed as top-left, bottom-left,
			// top-right, bottom-right for the triangle strip; this winding is counter-clockwise
			// from the front, which back-face culling relies on.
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
			
			left = 0;
			top = 0;
			// Normalised: u runs 0 to 0.9375 and v 0 to about 0.664, which is 240 x 170 texels on
			// a 256 x 256 texture.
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

			filter = CCColorLayer.node(	ccColor4B.ccc4(0, 0, 0, 128),	// 불투명도 0~255
					width, height );
		}
		public void FrameMove(float fElapsedTime) {
			if (bActived) {	
				// 회전 연출(6초간)
				m_fTimer += fElapsedTime;
				// Spin timeline: 0-2 s speeds up by 720 deg/s each second to a 720 deg/s cap, 2-4
				// s slows by 360 deg/s each second to a 90 deg/s floor, 4-6 s holds still, and
				// after 6 s it ends.
				if (m_fTimer < 2.0f) {
					m_fLoopSpeed += 720*fElapsedTime;
					if (m_fLoopSpeed >= 720) m_fLoopSpeed = 720;
					m_fCardAngle += m_fLoopSpeed*fElapsedTime;
					if (m_fCardAngle >= 360) m_fCardAngle -= 360;
				} else if (m_fTimer >= 2.0f && m_fTimer < 4.0f) {
					m_fLoopSpeed -= 360*fElapsedTime;
					// 360/4 is integer division, so the floor is exactly 90 deg/s.
					if (m_fLoopSpeed <= 360/4) m_fLoopSpeed = 360/4;

					m_fCardAngle += m_fLoopSpeed*fElapsedTime;
					if (m_fCardAngle >= 360) m_fCardAngle -= 360;

					// Snaps to 0 only after a wrap at floor speed: at 90 deg/s and 16 ms a frame
					// one step is 1.44 degrees, so an angle under 1.44 means it has just passed
					// 360.
					if (m_fCardAngle <= m_fLoopSpeed*fElapsedTime && m_fLoopSpeed <= 360/4) m_fCardAngle = 0;
				} else if (m_fTimer > 6.0f) {
					// 카드뒤집기(보여지는 연출) 2초 후 종료
					m_itemshopSelect.bulletMall.nSelectedRnd = -1; // for dis activate label
					bActived = false;
					
					ZombieVSSniperActivity activity = (ZombieVSSniperActivity) CCDirector.sharedDirector().getActivity();
					activity.m_ItemBuyCompleteHandler.sendMessage(activity.m_ItemBuyCompleteHandler.obtainMessage());
				}
			}
		}
		public void SetActive() {
			bActived = true;
			m_fTimer = 0;
			m_fLoopSpeed = 0;
			m_fCardAngle = 0;

			float volume = (float) m_audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			sound_pool.play(sound_button, volume, volume, 0, 0, 1);
		}
		/**
		 * texFront and texBack are shown while spinning; tex and tex2 after 4 s.
		 */
		public void SetTextures(CCTexture2D tex, CCTexture2D tex2, CCTexture2D texBack, CCTexture2D texFront) {
			textures[0] = texFront;
			textures[1] = texBack;
			textures[2] = tex;
			textures[3] = tex2;
		}
		public void visit(GL10 gl) {
			if (bActived) {	
				for (int i=0; i<2; i++) {
					filter.visit(gl);

					gl.glPushMatrix();
					transform_.setToIdentity();

					transform_.translate(width/2, height/2);
					transform_.scale(1, 1);

					CGAffineTransform.CGAffineToGL(transform_, transformGL_);
					gl.glMultMatrixf(transformGL_,0);

					// From 4 s the card is drawn flat with textures[2] and textures[3] instead of
					// spinning.
					if (m_fTimer >= 4.0f) {
						if (textures[i+2] != null) {
							gl.glRotatef(0, 0, 1.0f, 0);
							if (i==1)
								gl.glTranslatef(20, 0, 0);
							// Stretches the 170-unit-tall quad to the texture's own height.
							gl.glScalef(1, textures[i+2].getHeight()/170.0f, 1);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i+2].name());
						} else {
							gl.glRotatef(0, 0, 1.0f, 0);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2].name());
						}
					} else {
						// The second quad is turned a further 180 degrees, and back-face culling
						// hides whichever quad faces away, so textures[0] and textures[1] act as
						// the two sides of one card.
						gl.glRotatef(m_fCardAngle+i*180, 0, 1.0f, 0);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[i].name());
					}

					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexes);
					gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		        	
					gl.glEnable(GL10.GL_CULL_FACE);
					gl.glCullFace(GL10.GL_BACK );
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);				
					gl.glDisable(GL10.GL_CULL_FACE);
		        	
					gl.glPopMatrix();
				}
				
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

	CItemShop					m_itemshopSelect;
	CSubMenu					m_activeSubMenu;
	
	float	width, height;
	int		sound_button; 
	SoundPool sound_pool;
	AudioManager m_audioManager;
	
	
}
