// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * Only stores its texture, rect, opacity and color and draws nothing, unlike the engine's sprite;
 * setTextureRect ignores the rotated flag.
 */
public class CCSprite extends CCNode {
	CCTexture2D texture;
	CGRect textureRect;
	int opacity = 255;
	ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	public static CCSprite sprite(String path) {
		return new CCSprite(path);
	}

	public CCSprite(String path) {
		setTexture(CCTextureCache.sharedTextureCache().addImage(path));
		setAnchorPoint(0.5f, 0.5f);
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
		textureRect = CGRect.make(0, 0, texture.getWidth(), texture.getHeight());
	}

	public void setTextureRect(float x, float y, float w, float h, boolean rotated) {
		textureRect = CGRect.make(x, y, w, h);
	}

	public CGRect getTextureRect() {
		return textureRect;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}
}
