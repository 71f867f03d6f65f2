/*
 * Turns a photo's EXIF orientation tag into a rotation angle and rotates a bitmap by an angle, so
 * the two can be chained to stand a camera picture upright.
 */
package la.velvirex.baibulibrary.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtil {

	/** The rotation (0, 90, 180 or 270) that the picture's EXIF orientation asks for. */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// A file whose EXIF cannot be read counts as upright.
			return 0;
		}
	}

	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// With degree 0 the matrix is identity, and the platform may then return the source bitmap
		// itself rather than a new one.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
