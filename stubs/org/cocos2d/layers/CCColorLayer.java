// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
// A colour layer draws nothing here, so it keeps nothing.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	public static CCColorLayer node(ccColor4B color, float width, float height) {
		return new CCColorLayer();
	}
}
