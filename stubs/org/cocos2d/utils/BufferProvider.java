// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferProvider {
	public static FloatBuffer createFloatBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
