// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.types;

public class CGSize {
	public float width;
	public float height;
}
