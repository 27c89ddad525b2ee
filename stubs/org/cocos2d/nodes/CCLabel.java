// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
// A label draws nothing here, so it keeps nothing.
package org.cocos2d.nodes;

public class CCLabel extends CCNode {
	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		return new CCLabel();
	}
}
