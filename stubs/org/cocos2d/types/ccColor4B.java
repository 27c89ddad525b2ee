// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.types;

public class ccColor4B {
	public int r, g, b, a;

	public static ccColor4B ccc4(int r, int g, int b, int a) {
		ccColor4B color = new ccColor4B();
		color.r = r;
		color.g = g;
		color.b = b;
		color.a = a;
		return color;
	}
}
