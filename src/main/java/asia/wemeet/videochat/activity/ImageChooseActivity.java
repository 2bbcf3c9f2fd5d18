package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ImageChooseAdapter;
import asia.wemeet.videochat.model.AlbumItem;
import asia.wemeet.videochat.view.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks images from the device's gallery, newest first. With one image left to choose, a tap
 * returns its path under EXTRA_IMAGE_PATH; with more, images are checked and the toolbar's done
 * button returns them as a List of File under "files".
 */
public class ImageChooseActivity extends BaseToolBarTitleActivity
        implements AdapterView.OnItemClickListener, ImageChooseAdapter.OnImageCheckedListener {

    public static final int MAX_PICTURE_COUNT = 6;
    public static final String EXTRA_IMAGE_PATH = "FILEPATH";
    private static final String EXTRA_FILES = "files";
    private static final String EXTRA_COUNT = "count";

    private ArrayList<AlbumItem> items = new ArrayList<>();
    private ImageChooseAdapter adapter;
    private int maxCount;

    /**
     * count is the size of the caller's picture list including its "add" cell, so up to
     * MAX_PICTURE_COUNT + 1 - count images may be chosen; pass MAX_PICTURE_COUNT to pick one.
     */
    public static Intent newIntent(Context context, int count) {
        Intent intent = new Intent(context, ImageChooseActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.detail_popup_choosepicture));
        maxCount = MAX_PICTURE_COUNT + 1 - getIntent().getIntExtra(EXTRA_COUNT, MAX_PICTURE_COUNT);
        loadImages();
        // Mode 1 hides the check boxes.
        adapter = new ImageChooseAdapter(this, items, maxCount > 1 ? 2 : 1);
        adapter.setListener(this);
        GridView gridView = (GridView) findViewById(R.id.image_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        if (maxCount > 1) {
            setRightImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_FILES, adapter.getSelectedFiles());
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_choose;
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AlbumItem item = new AlbumItem();
                item.file = new File(cursor.getString(0));
                items.add(item);
            }
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (maxCount > 1) {
            ((CheckBox) view.findViewById(R.id.checkbox)).toggle();
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_IMAGE_PATH, adapter.getAlbumItem(position).file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onImageChecked(CompoundButton buttonView, File file, boolean isChecked) {
        // A check box changed from inside its own callback tells no one, so the file is taken
        // out of the selection here.
        if (isChecked && adapter.getSelectedFiles().size() > maxCount) {
            adapter.getSelectedFiles().remove(file);
            buttonView.setChecked(false);
            ToastUtils.showToast(this, R.string.moments_max_six_picture);
        }
    }
}
