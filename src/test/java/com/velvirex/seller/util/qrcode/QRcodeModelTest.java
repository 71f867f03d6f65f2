package com.velvirex.seller.util.qrcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRcodeModelTest {

    @Test
    public void bitmapDecodesToTheData() throws Exception {
        QRcodeModel model = new QRcodeModel();
        model.setData("http://shop.example/s/1001");
        Bitmap bitmap = model.generateBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals("http://shop.example/s/1001", new QRCodeReader().decode(image).getText());
    }
}
