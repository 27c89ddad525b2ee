package qualeren.jun.sniper.googleplay;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * Animated sprites. A .app file is read with Filemanager in this project's own plain layout,
 * little-endian: short name length, the image's asset path (ASCII), byte animation count, then
 * per animation a byte frame count and per frame four shorts x, y, width, height of its
 * rectangle in the image.
 */
public class SpriteManager {
	private static SpriteManager m_spm = null;

	static class STFrame {
		int x, y, width, height;
	}

	static class STAni {
		int frameLinkCount;
		STFrame[] pFrame;
	}

	static class STSpriteData {
		String imagePath;
		int aniCount;
		STAni[] pAni;
	}

	static SpriteManager SharedSPM() {
		if (m_spm == null)
			m_spm = new SpriteManager();
		return m_spm;
	}

	STSpriteData LoadSpriteData(String path) {
		byte[] data = Filemanager.getdata(path);
		Filemanager.InitOffset();
		STSpriteData sprite = new STSpriteData();
		int nLength = Filemanager.getShort(data);
		sprite.imagePath = new String(data, Filemanager.offset, nLength, java.nio.charset.StandardCharsets.US_ASCII);
		Filemanager.offset += nLength;
		sprite.aniCount = Filemanager.getByte(data);
		sprite.pAni = new STAni[sprite.aniCount];
		for (int i = 0; i < sprite.aniCount; i++) {
			STAni ani = new STAni();
			ani.frameLinkCount = Filemanager.getByte(data);
			ani.pFrame = new STFrame[ani.frameLinkCount];
			for (int j = 0; j < ani.frameLinkCount; j++) {
				STFrame frame = new STFrame();
				frame.x = Filemanager.getShort(data);
				frame.y = Filemanager.getShort(data);
				frame.width = Filemanager.getShort(data);
				frame.height = Filemanager.getShort(data);
				ani.pFrame[j] = frame;
			}
			sprite.pAni[i] = ani;
		}
		return sprite;
	}

	/** That frame as a sprite cut from the sprite's image. */
	CCNode getNewFrame(STSpriteData data, int nAni, int nFrame) {
		STFrame frame = data.pAni[nAni].pFrame[nFrame];
		CCSprite sprite = CCSprite.sprite(data.imagePath);
		sprite.setTextureRect(frame.x, frame.y, frame.width, frame.height, false);
		return sprite;
	}
}
