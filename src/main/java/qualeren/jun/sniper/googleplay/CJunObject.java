package qualeren.jun.sniper.googleplay;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

/**
 * Base of the game's drawable objects: a position, a frame step, a draw and a release.
 */
public class CJunObject {
	CGPoint m_PosXY = new CGPoint();

	void Relese() {
	}

	void visit(GL10 gl, float fScale) {
	}

	boolean FrameMove(float fElapsedTime) {
		return true;
	}
}
