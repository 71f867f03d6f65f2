/*
 * Renders the model's data into a black-and-white QR bitmap with the ZXing writer and keeps the
 * result for getBitmap. Callers set data and hidden data first; generateBitmap hands both to
 * DataInQRCode and encodes the string that DataInQRCode.getData returns.
 */
package com.velvirex.seller.util.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.DataInQRCode;

import java.util.EnumMap;

public class QRcodeModel implements IQRCodeModel {
	public String data;
	public String hiddenData;
	/**
	 * Last bitmap produced by generateBitmap; null until a generation succeeds.
	 */
	private Bitmap bitmap;

	public Bitmap generateBitmap() {
		QRCodeWriter writer = new QRCodeWriter();

		int QR_WIDTH = 250;
		int QR_HEIGHT = 250;

		try {
			EnumMap<EncodeHintType, Object> encodeHintTypeObjectEnumMap = new
					EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			encodeHintTypeObjectEnumMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// ECC达到30%的数据可识别
			// The encoded text is whatever DataInQRCode.getData returns after these two calls, not
			// the data field passed directly.
			DataInQRCode.setData(data);
			DataInQRCode.setHiddenData(hiddenData);
			BitMatrix bitMatrix = writer.encode(DataInQRCode.getData(), BarcodeFormat.QR_CODE, QR_WIDTH,
					QR_HEIGHT, encodeHintTypeObjectEnumMap);
			int byteWidth = bitMatrix.getWidth(); // 二维码的宽度
			int byteHeight = bitMatrix.getHeight(); // 二维码的高度
			// The size comes from the matrix rather than the 250 constants, since the writer can
			// return a larger matrix than requested; RGB_565 has no alpha, so every pixel is
			// opaque.
			Bitmap bitmap = Bitmap.createBitmap(byteWidth, byteHeight, Bitmap.Config.RGB_565);

			for (int i = 0; i < byteHeight; i++) {
				for (int j = 0; j < byteWidth; j++) {
					int grey;
					// A set bit is a dark module: grey 0 paints black and 255 paints white; get
					// takes x (column) then y (row).
					if (!bitMatrix.get(j, i)) {
						grey = 255;
					} else {
						grey = 0;
					}
					bitmap.setPixel(j, i, grey == 0 ? Color.BLACK : Color.WHITE);
				}
			}

			this.bitmap = bitmap;
			return bitmap;

		} catch (WriterException e) {
			// On an encoding failure the caller gets null and the cached bitmap keeps its previous
			// value.
			return null;
		}
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public void setHiddenData(String hiddenData) {
		this.hiddenData = hiddenData;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}
}
