package com.taltator.airisdk.core.manager.bitmap;

import android.graphics.Bitmap;

/**
 * Stack blur: each pixel becomes the mean of its neighbours within the radius, weighted
 * radius + 1 at the centre down to 1 at the edge, across and then down. The triangle weights are
 * two box passes of width radius + 1, one reaching forward and one back.
 */
public class StackBlurManager {
    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    /**
     * A new blurred bitmap; the source stays as it is. A radius below 1 gives an unblurred copy.
     */
    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] a = new int[w * h];
        int[] b = new int[w * h];
        image.getPixels(a, 0, w, 0, 0, w, h);
        if (radius >= 1) {
            box(a, b, w, h, 1, w, radius, 0);
            box(b, a, w, h, 1, w, radius, -radius);
            box(a, b, h, w, w, 1, radius, 0);
            box(b, a, h, w, w, 1, radius, -radius);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(a, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Means over the window [i + from, i + from + radius] of each line; pixels past the ends
     * repeat the edge pixel.
     */
    private static void box(int[] in, int[] out, int len, int lines, int step, int stride, int radius, int from) {
        int div = radius + 1;
        int half = div / 2;
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = from; k <= from + radius; k++) {
                int p = in[base + clamp(k, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((sa + half) / div) << 24 | ((sr + half) / div) << 16
                        | ((sg + half) / div) << 8 | (sb + half) / div;
                int gone = in[base + clamp(i + from, len) * step];
                int next = in[base + clamp(i + from + radius + 1, len) * step];
                sa += (next >>> 24) - (gone >>> 24);
                sr += ((next >> 16) & 0xff) - ((gone >> 16) & 0xff);
                sg += ((next >> 8) & 0xff) - ((gone >> 8) & 0xff);
                sb += (next & 0xff) - (gone & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
