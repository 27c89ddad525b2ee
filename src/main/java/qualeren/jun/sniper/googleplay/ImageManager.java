package qualeren.jun.sniper.googleplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Copies parts of bitmaps onto canvases, plainly or with the map's light (add) and multiply
 * effects and an alpha.
 */
public class ImageManager {
	Paint paint = new Paint();

	void DrawBMP(Canvas canvas, Bitmap bitmap, int destX, int destY, int srcX, int srcY, int width, int height,
			float scaleX, float scaleY) {
		Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
		Rect dest = new Rect(destX, destY, destX + (int) (width * scaleX), destY + (int) (height * scaleY));
		canvas.drawBitmap(bitmap, src, dest, paint);
	}

	/** 8: the light layer, added to what is under it; 4: the multi layer, multiplied. */
	void SetBMPEffect(int nEffect) {
		if (nEffect == 8)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
		else if (nEffect == 4)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	}

	/** A percentage. */
	void SetBMPAlpha(float fAlpha) {
		paint.setAlpha((int) (255 * fAlpha / 100));
	}

	void InitBMPConfig() {
		paint = new Paint();
	}
}
