package la.velvirex.baibulibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageDispose {

	/** Decodes the file, sampled down by powers of two until it fits in maxWidth x maxHeight. */
	public static Bitmap getBitmapFromFile(File f, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), opts);
		int sample = 1;
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getPath(), opts);
	}

	/**
	 * A copy of the bitmap scaled by scale and rotated by degree; reverseFlag 1 mirrors it
	 * left to right, 2 upside down, 0 not at all.
	 */
	public static Bitmap toMatrix(Bitmap bm, float degree, float scale, int reverseFlag) {
		Matrix matrix = new Matrix();
		matrix.postScale(reverseFlag == 1 ? -scale : scale, reverseFlag == 2 ? -scale : scale);
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/** The bitmap as JPEG bytes at the quality FileUtil uploads with. */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}
}
