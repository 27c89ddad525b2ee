// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
// No renderer is set, so nothing is drawn; touches go to the running scene's touch-enabled layers.
package org.cocos2d.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCGLSurfaceView extends GLSurfaceView {
	public CCGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene == null)
			return false;
		for (CCNode node : new ArrayList<CCNode>(scene.getChildren())) {
			if (!(node instanceof CCLayer) || !((CCLayer) node).isTouchEnabled())
				continue;
			CCLayer layer = (CCLayer) node;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				layer.ccTouchesEnded(event);
				break;
			}
		}
		return true;
	}
}
