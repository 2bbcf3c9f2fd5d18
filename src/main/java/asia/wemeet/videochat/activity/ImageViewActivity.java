/*
 * Shows one image file full screen, decoded small enough to fit about half the display and turned
 * upright from its EXIF orientation. onCreate reads the "filename" extra, resolves it through
 * FileUtils.getFilePath and passes the path to loadScaledBitmap. That method decodes in two
 * passes, first reading only the bounds and then the pixels at the chosen sample size, and returns
 * null when the file can't be decoded or its EXIF data can't be read. A tap anywhere on the root
 * layout closes the screen.
 */
package asia.wemeet.videochat.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import asia.wemeet.videochat.R;

import com.briretix.studio.common.utils.FileUtils;

import java.io.IOException;

public class ImageViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_view);


        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        // The click listener is on the root layout, so a tap on the image or on the empty area
        // around it both finish the activity.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击图片关闭
                finish();
            }
        });

        final String fileName = getIntent().getStringExtra("filename");

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // A null result leaves the ImageView empty; loadScaledBitmap has already shown a toast
        // when the file itself couldn't be decoded.
        Bitmap bitmap = loadScaledBitmap(FileUtils.getFilePath(fileName));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns a bitmap near half the screen in its long dimension, with EXIF orientation applied,
     * or null on a decode or EXIF read failure.
     */
    private Bitmap loadScaledBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this call decodes no pixels; it only fills outWidth and
        // outHeight for the sizing step below.
        BitmapFactory.decodeFile(filePath, options);

        int desiredWidth, desiredHeight, sampleSize = 1;

        int width = options.outWidth, height = options.outHeight;
        // A landscape image is fitted to half the display width and a portrait or square one to
        // half the display height, with the other side scaled to keep the aspect ratio.
        if (width > height) {
            desiredWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
            desiredHeight = desiredWidth * height / width;
        } else {
            desiredHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
            desiredWidth = desiredHeight * width / height;
        }

        if (height > desiredHeight || width > desiredWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Doubles the sample size while both halved sides stay above the target. Example: a
            // 4000x3000 image on a 1080-wide display gives a target of 540x405; halves 2000 and
            // 1500 pass at 1 and 2, and at 4 the height of 375 falls below 405, so the image
            // decodes at 1000x750.
            while ((halfHeight / sampleSize) > desiredHeight
                    && (halfWidth / sampleSize) > desiredWidth) {
                sampleSize *= 2;
            }
        }
        try {
            options.inSampleSize = sampleSize;
            // The second pass decodes real pixels, using the sample size chosen above.
            options.inJustDecodeBounds = false;


            Matrix matrix = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                return null;
            }

            // The ExifInterface constructor can throw IOException; the catch below then drops the
            // decoded bitmap and returns null.
            android.media.ExifInterface exif = new android.media.ExifInterface(filePath);
            int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Normal and undefined orientations leave the matrix as identity, so the copy below is
            // not rotated.
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.postScale(-1, 1);
                    break;
                case android.media.ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.postScale(1, -1);
                    break;
                case android.media.ExifInterface.ORIENTATION_TRANSPOSE:
                    // Transpose is a 90 degree rotation followed by a horizontal mirror, and
                    // transverse is 270 degrees plus the same mirror.
                    matrix.postRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case android.media.ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.postRotate(270);
                    matrix.postScale(-1, 1);
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }
            // Draws the decoded bitmap through the matrix into the returned bitmap, with filtering
            // turned on for smoother rotation and mirroring.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            return bitmap;

        } catch (IOException e) {
            return null;
        }

    }
}
