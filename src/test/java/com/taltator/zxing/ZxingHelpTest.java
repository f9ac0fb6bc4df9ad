package com.taltator.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.taltator.common.services.SDKActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QR: the pay URL comes back from the bitmap, read the right way round. */
@RunWith(RobolectricTestRunner.class)
public class ZxingHelpTest {

    @Test
    public void payUrlDecodesBackFromTheBitmap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKActivityManager.getInstance().setGameActivity(activity);
        String url = "weixin://wxpay/bizpayurl?pr=Ab12Cd3";
        Bitmap bitmap = ZxingHelp.getInstance().createQrCodeNoMargin(url);

        DecoderResult result = new Decoder().decode(modules(bitmap));
        assertEquals(url, result.getText());
        // zxing also reads a transposed code, as a mirrored one, and says so here.
        assertNull(result.getOther());
    }

    /** Reads the modules of a QR code that fills the bitmap, as a phone's camera would: the top-left finder pattern is 7 modules wide. */
    public static BitMatrix modules(Bitmap bitmap) {
        int black = 0;
        while (bitmap.getPixel(black, 0) == 0xff000000) {
            black++;
        }
        int module = black / 7, dimension = bitmap.getWidth() / module;
        BitMatrix bits = new BitMatrix(dimension);
        for (int y = 0; y < dimension; y++) {
            for (int x = 0; x < dimension; x++) {
                if (bitmap.getPixel(x * module + module / 2, y * module + module / 2) == 0xff000000) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }
}
