/*
 * Renders a view into a fixed 720x400 bitmap and saves it as a PNG in a hidden folder on external
 * storage, returning the saved file's absolute path. getProductImagePath lays the view out at
 * exactly the bitmap's size and copies its drawing cache onto the bitmap. It then hands the bitmap
 * to saveBitmapImage, which writes the file and broadcasts a media scan request for it. A failed
 * save yields null rather than an exception.
 */
package com.velvirex.seller.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.velvirex.seller.entity.BuyerDemand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawImageUtil {

	/**
	 * 将需求转为图片
	 *
	 * @param layout
	 * @param demand 需求
	 */
	public static String getProductImagePath(Context context, View layout, BuyerDemand demand) {
        if (demand == null || layout == null || context == null) {
			return null;
		}
		Bitmap bm = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		layout.setDrawingCacheEnabled(true);
		// The view is measured with EXACTLY specs and then laid out, so it is sized to the full
		// 720x400 bitmap whatever its own layout params say, before getDrawingCache captures it.
		layout.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec
				.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
		Paint paint = new Paint();
		canvas.drawBitmap(layout.getDrawingCache(), 0f, 0f, paint);

		String goodsImagePath = null;
		if (bm != null) {
			// The file name carries the demand id, so rendering the same demand again overwrites
			// the earlier image rather than adding a new one.
			goodsImagePath = saveBitmapImage(context, "demand_item_" + demand.getId() + ".png", bm);
			if (bm != null) {
				// The bitmap is recycled once it is saved; callers get back only the file path.
				bm.recycle();
			}

		}
		return goodsImagePath;
	}

	/**
	 * 保存bitmap到本地
	 *
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static String saveBitmapImage(Context context, String imageName, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		try {
			String folderPath = Environment.getExternalStorageDirectory() + File.separator + ".velvirex_s_images" + File.separator;
			File folder = new File(folderPath);
			if (!folder.exists()) { // 如果不存在
				folder.mkdirs();// 创建文件夹
			}
			File f = new File(folder, imageName);
			FileOutputStream fos = new FileOutputStream(f);
			try {
				// PNG is lossless, so the quality value 90 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			//把文件插入到系统图库
			String goodsImagePath = f.getAbsolutePath();

			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(goodsImagePath));
			intent.setData(uri);
			// Asks the media scanner to index the new file so it shows up in the device gallery.
			context.sendBroadcast(intent);
			return goodsImagePath;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		// Reached when the folder or file cannot be opened or written; callers get null, the same
		// as for a null bitmap.
		return null;
	}
}
