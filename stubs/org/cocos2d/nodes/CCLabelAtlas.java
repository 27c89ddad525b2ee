// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

public class CCLabelAtlas extends CCNode {
	CCTexture2D texture;
	String string;
	int itemWidth;
	int itemHeight;
	char startChar;

	public static CCLabelAtlas label(String string, String charMapFile, int itemWidth, int itemHeight, char startChar) {
		CCLabelAtlas label = new CCLabelAtlas();
		label.texture = CCTextureCache.sharedTextureCache().addImage(charMapFile);
		label.itemWidth = itemWidth;
		label.itemHeight = itemHeight;
		label.startChar = startChar;
		label.setString(string);
		return label;
	}

	public void setString(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
