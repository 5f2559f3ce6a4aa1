/*
 * Renders a Drawable into a new Bitmap the size of its intrinsic width and height. Opaque
 * drawables get RGB_565 and others ARGB_8888, so any transparency is kept.
 */
package Image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ImageTools {

	/** Drawable 转 Bitmap */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// The intrinsic width and height must be positive, because createBitmap rejects a zero or
		// negative size.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
