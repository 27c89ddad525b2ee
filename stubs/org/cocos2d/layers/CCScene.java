// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
	public static CCScene node() {
		return new CCScene();
	}
}
