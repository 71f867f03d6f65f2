/*
 * Provides file and bitmap helpers that keep no state between calls. They format byte counts as K
 * or M text, write bitmaps as JPEG to external storage, and decode images with sampling or shrink
 * them until they fit a pixel and byte limit. They also resolve a content URI to a path and delete
 * files. The shrinking loops rely on ImageDispose for decoding, scaling and measuring.
 */
package la.velvirex.baibulibrary.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {

	public static String getFileSize(String filePath) {
		File file = new File(filePath);
		long fileLen = file.length();
	 	return transformUnit(fileLen);
	}
	public static String transformUnit(long fileSize) {
		float kiloBytes = (float) fileSize / 1024;
		String sizeText;
		// Example: 2,621,440 bytes is 2560 KB, over 1024, so the text is "2.50M"; exactly
		// 1,048,576 bytes stays "1024.00K" because the test is strictly greater.
		if(kiloBytes>1024.f){
			sizeText = twoDecimals(kiloBytes/1024) + "M";
		}else{
			sizeText = twoDecimals(kiloBytes) + "K";
		}
		return sizeText;
	}

	public static String twoDecimals(float f) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(f);
	}

	public static String saveMyBitmap(Bitmap mBitmap, String imageName) {
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/albumus/" + imageName);
		// Creates the albumus folder first so the stream below can open; a failed createNewFile is
		// only logged.
		f.getParentFile().mkdirs();
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		// The path is returned even if compression or flushing fails; only a failure to open the
		// stream yields null.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getPath();
	}

	public static Bitmap getCompressImage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight, then the flag is
		// cleared so the second decode returns pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float minHeight = 1280f;
		float minWidth = 720f;
		int be = 1;
		// Example: a 1080x1920 image has height at least 1280 and both sides under 3000, so it
		// decodes at half size, 540x960; a 4000x3000 image gets a quarter.
		if (h >= minHeight || w >= minWidth) {
			if (w < 3000 && h < 3000) {
				be = 2;
			} else {
				be = 4;
			}
		}
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	public static Bitmap getCompressImage2(String srcPath) {
		int FILE_MAX_SIZE = 120 * 1024;
		int MAX_WIDTH = 1280;
		float scale = 1.0f;
		float degree = 0;
		int reverseflag = 0;

		File mFile = new File(srcPath);
		Bitmap bm = ImageDispose.getBitmapFromFile(mFile, 1800, 1800);
		ImageDispose.toMatrix(bm, degree, scale, reverseflag);
		// Each pass lowers scale by 0.1 until the longest side is at most 1280 and the JPEG bytes
		// are at most 120 KB, or until scale has fallen to 0.1.
		while (true) {
			Bitmap bmp = ImageDispose.toMatrix(bm, degree, scale, reverseflag);
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int maxSize = 0;
			if (width > height) {
				maxSize = width;
			} else {
				maxSize = height;
			}
			if (maxSize > MAX_WIDTH) {
				scale -= 0.1f;
			} else {
				int imageSize = ImageDispose.Bitmap2Bytes(bmp).length;
				if (imageSize <= FILE_MAX_SIZE || scale <= 0.1f) {
					// toMatrix may hand back bm itself, so each bitmap is recycled only when it
					// differs from the one being kept.
					if (bmp != bm) bm.recycle();
					return bmp;
				} else {
					scale -= 0.1f;
				}
			}
			if (bmp != bm) bmp.recycle();
		}
	}
	/**
	 * Runs the same loop as getCompressImage2, with the byte limit passed in.
	 */
	public static Bitmap getCompressImage3(String srcPath,int fileMaxSize) {
		int MAX_WIDTH = 1280;
		float scale = 1.0f;
		float degree = 0;
		int reverseflag = 0;

		File mFile = new File(srcPath);
		Bitmap bm = ImageDispose.getBitmapFromFile(mFile, 1800, 1800);
		ImageDispose.toMatrix(bm, degree, scale, reverseflag);
		while (true) {
			Bitmap bmp = ImageDispose.toMatrix(bm, degree, scale, reverseflag);
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			int maxSize = 0;
			if (width > height) {
				maxSize = width;
			} else {
				maxSize = height;
			}
			if (maxSize > MAX_WIDTH) {
				scale -= 0.1f;
			} else {
				int imageSize = ImageDispose.Bitmap2Bytes(bmp).length;
				if (imageSize <= fileMaxSize || scale <= 0.1f) {
					if (bmp != bm) bm.recycle();
					return bmp;
				} else {
					scale -= 0.1f;
				}
			}
			if (bmp != bm) bmp.recycle();
		}
	}

	public static InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	public static int calculateSampleSize(int size, float minSize) {
		int SampleSize = 1;
		// Example: size 3000 with minSize 720 is above 2880 and at most 5760, so the result is 4;
		// any size up to twice minSize keeps 1.
		if (size > minSize * 2 && size <= minSize * 4) {
			SampleSize = 2;
		} else if (size > minSize * 4 && size <= minSize * 8) {
			SampleSize = 4;
		} else if (size > minSize * 8 && size <= minSize * 16) {
			SampleSize = 8;
		} else if (size > minSize * 16) {
			SampleSize = 16;
		}
		return SampleSize;
	}

	public static String getRealPathFromURI(Activity act, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Returns null when the query gives no cursor or no rows.
		if (!cursor.moveToFirst()) return null;
		return cursor.getString(column_index);
	}
	    public static void deleteAllFile(File oldPath) {  
	        try {  
	        	// Only direct children of a directory are deleted and the directory itself is
	        	// kept; a null from listFiles makes the loop throw, which the empty catch
	        	// swallows.
	        	if(oldPath.isDirectory()){
	        		File[] files = oldPath.listFiles();
	        		for (File file : files) {
	        			file.delete();
	        		}
	        	}else{
	        		oldPath.delete();
	        	}
	        } catch (Exception e) {  
	        }  
	    }
}
