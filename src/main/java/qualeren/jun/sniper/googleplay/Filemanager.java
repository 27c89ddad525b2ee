package qualeren.jun.sniper.googleplay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

/**
 * Reads data files from the app's assets, then numbers out of them at a shared read offset,
 * little-endian.
 */
public class Filemanager {
	static int offset = 0;

	/** That asset's bytes, or null when it isn't there. */
	static byte[] getdata(String name) {
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	static void InitOffset() {
		offset = 0;
	}

	static byte getByte(byte[] data) {
		return data[offset++];
	}

	static int getShort(byte[] data) {
		int value = (data[offset] & 0xff) | (data[offset + 1] << 8);
		offset += 2;
		return (short) value;
	}

	static int getInt(byte[] data) {
		int value = (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8) | ((data[offset + 2] & 0xff) << 16)
				| (data[offset + 3] << 24);
		offset += 4;
		return value;
	}

	static short[] getMemCpyShort(byte[] data, int count) {
		short[] values = new short[count];
		for (int i = 0; i < count; i++)
			values[i] = (short) getShort(data);
		return values;
	}
}
