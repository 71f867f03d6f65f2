/*
 * Contract for a QR model that takes visible and hidden data, generates a bitmap and returns the
 * last one generated.
 */
package com.velvirex.seller.util.qrcode;

import android.graphics.Bitmap;

public interface IQRCodeModel {
	public Bitmap getBitmap();
	public Bitmap generateBitmap();
	public void setData(String data);
	public void setHiddenData(String hiddenData);
}
