package qualeren.jun.sniper.googleplay;

import org.cocos2d.types.CGPoint;

public class CJunMath {
	static float getJunVec2Length(CGPoint vec) {
		return (float) Math.sqrt(vec.x * vec.x + vec.y * vec.y);
	}

	/**
	 * Counts decimal digits as CGoldUI.GetCiphers does: 12345 gives 5, zero and negative values
	 * give 1.
	 */
	static int GetCiphers(int nNum) {
		int nCiphers = 1;
		while (nNum >= 10) {
			nNum /= 10;
			nCiphers++;
		}
		return nCiphers;
	}
}
