package asia.wemeet.videochat.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A plain box blur for header backgrounds.
 */
public class BlurHelper {

    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    /**
     * Returns a blurred copy shrunk by SCALE (a background stretches it back), or null when there
     * is no memory for it. The given bitmap is left as it is.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        try {
            int w = Math.max(1, bitmap.getWidth() / SCALE);
            int h = Math.max(1, bitmap.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
            int[] pixels = new int[w * h];
            int[] temp = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            // Rows, then (transposed) columns.
            blurRows(pixels, temp, w, h);
            blurRows(temp, pixels, h, w);
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Averages each pixel of each row of src (w wide, h rows) with RADIUS neighbours on each side,
     * edges repeated, and writes the result transposed into dst (h wide, w rows).
     */
    private static void blurRows(int[] src, int[] dst, int w, int h) {
        int n = 2 * RADIUS + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = src[row + clamp(i, w)];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                int in = src[row + clamp(x + RADIUS + 1, w)];
                int out = src[row + clamp(x - RADIUS, w)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int size) {
        return Math.min(size - 1, Math.max(0, i));
    }
}
