/*
 * Previews a local image named by the "path" extra, scaled to fit the screen and turned by its
 * EXIF orientation, and, when the title bar's text action is tapped, returns the path and whether
 * the original-image checkbox is checked. loadPreview first reads only the image bounds to drop
 * missing or undecodable files, then picks a power-of-two sample size, decodes, and draws the
 * bitmap through one Matrix that combines screen scaling and orientation. The checkbox label shows
 * the file size as formatted by formatSize.
 */
package asia.wemeet.videochat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.im.ui.TemplateTitle;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends Activity {

    private String imagePath;
    private CheckBox originalCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        imagePath = this.getIntent().getStringExtra("path");
        originalCheckBox = (CheckBox) this.findViewById(R.id.isOri);
        ((TemplateTitle) findViewById(R.id.imagePreviewTitle)).setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives RESULT_OK with "path" and "isOri" extras.
                Intent intent = new Intent();
                intent.putExtra("path", imagePath);
                intent.putExtra("isOri", originalCheckBox.isChecked());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        loadPreview();
    }

    private void loadPreview() {
        // An empty path leaves the page open but blank, whereas a path to a missing file closes
        // the page.
        if (imagePath.equals("")) {
            return;
        }
        File file = new File(imagePath);
        if (!file.exists()) {
            finish();
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);

        // 无法解析出宽度时(文件为空或不是图片)直接结束预览页面
        if (opts.outWidth <= 0) {
            finish();
            return;
        }

        long fileSize = file.length();
        if (fileSize == 0) {
            // Size estimate when the file reports zero length: a 1200x900 image gives 1200*900/3 =
            // 360000 bytes, shown as "351K". The product is computed in int before widening to
            // long.
            fileSize = opts.outWidth * opts.outHeight / 3;
        }

        int imageWidth = opts.outWidth;
        int imageHeight = opts.outHeight;
        int maxWidth = 1;
        int maxHeight = 1;
        // The longer side is fitted to the matching screen dimension and the other side follows
        // the aspect ratio; a 4000x3000 image on a 1080-wide screen gives maxWidth 1080 and
        // maxHeight 1080*3000/4000 = 810.
        if (imageWidth > imageHeight) {
            maxWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            maxHeight = (maxWidth * imageHeight) / imageWidth;
        } else {
            maxHeight = this.getWindowManager().getDefaultDisplay().getHeight();
            maxWidth = (maxHeight * imageWidth) / imageHeight;
        }

        // 计算是否需要压缩
        int ratio = 1;
        if (imageHeight > maxHeight || imageWidth > maxWidth) {
            int halfHeight = imageHeight / 2;
            int halfWidth = imageWidth / 2;
            // The ratio doubles while both halves, divided by it, still exceed the target, so it
            // stays a power of two. For 4000x3000 into 1080x810 the halves are 2000x1500: at 1
            // both exceed, so ratio becomes 2; at 2, 1000 is not above 1080, so the loop stops at
            // 2.
            while ((halfHeight / ratio > maxHeight) && (halfWidth / ratio > maxWidth)) {
                ratio *= 2;
            }
        }
        originalCheckBox.setText(getString(R.string.chat_image_preview_ori) + "(" + formatSize(fileSize) + ")");
        try {
            opts.inSampleSize = ratio;
            opts.inJustDecodeBounds = false;
            // Scales the sampled size to the target: 1080 / (4000/2) = 0.54 and 810 / (3000/2) =
            // 0.54.
            float scaleWidth = (float) maxWidth / (imageWidth / ratio);
            float scaleHeight = (float) maxHeight / (imageHeight / ratio);
            Matrix mtx = new Matrix();
            // Scaling is put into the matrix first, so the EXIF flips and rotations below are
            // applied after it.
            mtx.postScale(scaleWidth, scaleHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // EXIF rotations and flips are applied; normal and undefined orientations are shown as
            // stored.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    mtx.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    mtx.postScale(1, -1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    mtx.postRotate(90);
                    mtx.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    mtx.postRotate(270);
                    mtx.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mtx.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mtx.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    mtx.postRotate(270);
                    break;
                default:
                    break;
            }
            // The combined matrix is applied with filtering while copying the decoded bitmap into
            // a new one.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
            ImageView img = (ImageView) this.findViewById(R.id.image);
            img.setImageBitmap(rotatedBitmap);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Integer division truncates each step: 1536 gives "1K", 5500000 gives 5500000/1024 = 5371 and
     * then 5371/1024 = 5, so "5M"; sizes under 1024 keep the "B" unit.
     */
    private String formatSize(long size) {
        final String unit = "B";
        String v;
        StringBuilder sb = new StringBuilder();
        if (size < 1024) {
            v = String.valueOf(size);
            sb.append(v).append(unit);
            return sb.toString();
        }

        if (size < 1024 * 1024) {
            v = String.valueOf(size / 1024);
            sb.append(v).append("K");
            return sb.toString();
        }
        v = String.valueOf(size / 1024 / 1024);
        sb.append(v).append("M");
        return sb.toString();
    }
}
