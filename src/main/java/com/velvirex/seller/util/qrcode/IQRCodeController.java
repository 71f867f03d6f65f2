/*
 * Declares the controller contract for a QR code screen: analysing a bitmap, saving the picture,
 * rebuilding the code from text and a supplier, and binding a view.
 */
package com.velvirex.seller.util.qrcode;

import android.graphics.Bitmap;

public interface IQRCodeController {
	public void analyseImage(Bitmap bm);
	public void savePicture();
	public Bitmap updateQRCode(String info, String supplier);
	public void askForUpdate();
	public void destroyController();
	public void setActiveView(QRCodeView view);
}
