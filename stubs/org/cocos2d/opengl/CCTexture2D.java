// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
// Its size is that of the image file in the app's assets; a missing file is an error.
package org.cocos2d.opengl;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

public class CCTexture2D {
	private static int lastName = 0;
	final int name;
	final int width;
	final int height;

	public CCTexture2D(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new RuntimeException("texture not found: " + path, e);
		}
		width = options.outWidth;
		height = options.outHeight;
		name = ++lastName;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int name() {
		return name;
	}
}
