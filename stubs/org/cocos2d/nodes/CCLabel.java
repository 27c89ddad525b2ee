// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.nodes;

public class CCLabel extends CCNode {
	String string;
	String fontName;
	float fontSize;

	public static CCLabel makeLabel(String string, String fontName, float fontSize) {
		CCLabel label = new CCLabel();
		label.string = string;
		label.fontName = fontName;
		label.fontSize = fontSize;
		return label;
	}
}
