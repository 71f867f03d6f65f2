package com.velvirex.seller.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Drives the shared QRcodeModel for the active QRCodeView: copies the view's data into the model,
 * generates the bitmap and hands it back to the view. The view has no Activity, so the drawable is
 * made without Resources.
 */
public class QRCodeController implements IQRCodeController {

	private static QRCodeController controller;

	private QRCodeView activeView;

	public static QRCodeController getController(QRCodeView view) {
		if (controller == null) {
			controller = new QRCodeController();
		}
		controller.setActiveView(view);
		return controller;
	}

	@Override
	public void setActiveView(QRCodeView view) {
		activeView = view;
	}

	@Override
	public void askForUpdate() {
		IView.model.setData(activeView.getData());
		IView.model.setHiddenData(activeView.getHiddenData());
	}

	public void generateAndDisplayQRcode() {
		Bitmap bitmap = IView.model.generateBitmap();
		if (bitmap != null) {
			activeView.Update(new BitmapDrawable(null, bitmap));
		}
	}

	public Bitmap getQRCodeImage() {
		return IView.model.getBitmap();
	}

	@Override
	public Bitmap updateQRCode(String info, String supplier) {
		IView.model.setData(info);
		IView.model.setHiddenData(supplier);
		return IView.model.generateBitmap();
	}

	@Override
	public void analyseImage(Bitmap bm) {
	}

	@Override
	public void savePicture() {
	}

	@Override
	public void destroyController() {
		activeView = null;
	}
}
