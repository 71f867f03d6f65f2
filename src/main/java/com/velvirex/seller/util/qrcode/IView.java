/*
 * View contract for the QR screen: it receives rendered drawables and messages and supplies the
 * visible and hidden text to encode.
 */
package com.velvirex.seller.util.qrcode;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

public interface IView {
	/**
	 * Interface fields are implicitly public static final, so this single model instance is shared
	 * by every IView implementation.
	 */
	public QRcodeModel model= new QRcodeModel();
	public void Update(BitmapDrawable drawable);
	public void showMessage(String message);
	public Activity getActivity();
	public String getData();
	public String getHiddenData();
}
