// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	ccColor4B color;
	float width;
	float height;

	public static CCColorLayer node(ccColor4B color, float width, float height) {
		CCColorLayer layer = new CCColorLayer();
		layer.color = color;
		layer.width = width;
		layer.height = height;
		return layer;
	}
}
