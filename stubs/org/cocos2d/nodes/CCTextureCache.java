// Stand-in for the cocos2d-android engine (not served by any registry): only what the game calls.
package org.cocos2d.nodes;

import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static CCTextureCache sharedTextureCache;
	final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		if (sharedTextureCache == null)
			sharedTextureCache = new CCTextureCache();
		return sharedTextureCache;
	}

	/** One texture per path; the image is read from the app's assets. */
	public CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture == null) {
			texture = new CCTexture2D(path);
			textures.put(path, texture);
		}
		return texture;
	}

	public void removeTexture(String path) {
		textures.remove(path);
	}

	public void removeAllTextures() {
		textures.clear();
	}
}
