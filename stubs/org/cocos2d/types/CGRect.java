// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.types;

public class CGRect {
	public CGPoint origin = new CGPoint();
	public CGSize size = new CGSize();

	public static CGRect make(float x, float y, float w, float h) {
		CGRect rect = new CGRect();
		rect.origin.x = x;
		rect.origin.y = y;
		rect.size.width = w;
		rect.size.height = h;
		return rect;
	}
}
