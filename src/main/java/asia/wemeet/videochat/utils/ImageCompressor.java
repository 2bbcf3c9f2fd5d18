/*
 * Decodes the image twice: first only its bounds, to pick a power-of-two sample size, then the
 * pixels at that size. The pixels are written as a JPEG temp file in the cache folder, and that
 * file is returned. The original file is left as it is.
 */
package asia.wemeet.videochat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo for upload: at most MAX_SIDE pixels on its longer side, saved as JPEG in the
 * app's cache folder.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context context;

    public ImageCompressor(Context context) {
        this.context = context;
    }

    public File compress(File image) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        int sample = 1;
        // Doubles the sample until the longer side fits. For 4000 px, sample 1 gives 4000 and
        // sample 2 gives 2000, so it stops at 4 with about 1000 px, well under MAX_SIDE.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
        // decodeFile returns null for a file it cannot read as an image.
        if (bitmap == null) {
            throw new IOException("not an image: " + image);
        }
        File out = File.createTempFile("compressed_", ".jpg", context.getCacheDir());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
