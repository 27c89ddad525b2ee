// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.types;

public class ccColor3B {
	public int r, g, b;

	public static ccColor3B ccc3(int r, int g, int b) {
		ccColor3B color = new ccColor3B();
		color.r = r;
		color.g = g;
		color.b = b;
		return color;
	}
}
