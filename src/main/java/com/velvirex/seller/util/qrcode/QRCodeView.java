/*
 * Adapts a GoodShopQRCodeFragment to IView by forwarding drawable updates and data requests to the
 * wrapped fragment.
 */
package com.velvirex.seller.util.qrcode;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.velvirex.seller.fragment.GoodShopQRCodeFragment;

public class QRCodeView implements IView {

	private final GoodShopQRCodeFragment view;

	public QRCodeView(GoodShopQRCodeFragment view) {
		this.view = view;
	}

	@Override
	public void Update(BitmapDrawable drawable) {
		// The fragment does the actual display; this class holds no drawable of its own.
		view.Update(drawable);

	}

	@Override
	public void showMessage(String message) {

	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public String getData() {
		// Each call reads from the fragment; nothing is cached here, so the text is whatever the
		// fragment returns at that moment.
		return view.getData();
	}

	@Override
	public String getHiddenData() {
		return view.getHiddenData();
	}
}
