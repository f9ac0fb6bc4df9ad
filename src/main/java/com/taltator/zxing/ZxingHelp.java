/*
 * Builds square QR code bitmaps sized by the dp118 dimension of the current game activity. It
 * either calls the journeyapps BarcodeEncoder or encodes directly and crops the blank border away.
 * ZxingHelp is a lazily created singleton holding one encoder. createQrCodeNoMargin encodes as
 * UTF-8 and passes the matrix through updateBit to trim it to the code's enclosing rectangle. It
 * then paints black and white pixels into an RGB_565 bitmap. Both builders return null when
 * encoding throws WriterException.
 */
package com.taltator.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.plugin_zxing.R;

import java.util.HashMap;
import java.util.Map;

public class ZxingHelp {

    private static ZxingHelp zxingHelp;

    private BarcodeEncoder barcodeEncoder;

    private ZxingHelp() {
        barcodeEncoder = new BarcodeEncoder();
    }

    /**
     * Double-checked lock: the outer test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from each creating one.
     */
    public static ZxingHelp getInstance() {
        if (zxingHelp == null) {
            synchronized (ZxingHelp.class) {
                if (zxingHelp == null) {
                    zxingHelp = new ZxingHelp();
                }
            }
        }
        return zxingHelp;
    }


    /**
     * 创建qrCode
     */
    public Bitmap createQRCode(String content) {
        try {
            // Width and height come from the same dimension resource, so the result is square.
            return barcodeEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE,(int)ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp118),(int)ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp118) );
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the dark area of matrix into a new matrix the size of its enclosing rectangle plus
     * margin cells on every side. For rec = {10, 10, 98, 98} and margin 2, the result is 102 by
     * 102. Cell (2, 2) takes source cell (10, 10), and the outer two-cell ring stays clear.
     */
    private static BitMatrix updateBit(BitMatrix matrix, int margin) {
        int bothMargins = margin * 2;
        int[] rec = matrix.getEnclosingRectangle();   //获取二维码图案的属性
        int resWidth = rec[2] + bothMargins;
        int resHeight = rec[3] + bothMargins;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
        resMatrix.clear();
        for (int i = margin; i < resWidth - margin; i++) {   //循环，将二维码图案绘制到新的bitMatrix中
            for (int j = margin; j < resHeight - margin; j++) {
                if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    public Bitmap createQrCodeNoMargin(String content){
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType,String> map = new HashMap<>();
        map.put(EncodeHintType.CHARACTER_SET,"utf-8");
        Bitmap bm= null;
        try {
            BitMatrix m = writer.encode(content, BarcodeFormat.QR_CODE,(int)ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp118),(int)ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp118), map);
            // With margin 0 the matrix becomes exactly the enclosing rectangle, so the bitmap has
            // no white border and may be smaller than the requested dp118 size.
            m = updateBit(m, 0);
            //获取二维码的宽高
            int qrWidth = m.getWidth();
            int qrHeight = m.getHeight();

            int blackColor = 0xff000000;
            int whiteColor = 0xffffffff;
            //二维码像素数组
            // Bitmap.createBitmap reads the array row by row: pixel (x, y) is at y * width + x.
            int[] pixels = new int[qrWidth * qrHeight];
            for (int x = 0; x < qrWidth; x++) {
                for (int y = 0; y < qrHeight; y++) {
                    if (m.get(x, y)) {   //如果二维码数据为true,则设置为黑色
                        pixels[y * qrWidth + x] = blackColor;
                    } else {//反之设置为白色
                        pixels[y * qrWidth + x] = whiteColor;
                    }
                }
            }
            //创建bitmap，并将像素数据填充会bitmap
            bm = Bitmap.createBitmap(pixels, qrWidth, qrHeight, Bitmap.Config.RGB_565);
           return bm;
        } catch (WriterException e) {
            e.printStackTrace();
        }
       return null;
    }
}
