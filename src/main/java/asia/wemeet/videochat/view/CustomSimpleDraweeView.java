package asia.wemeet.videochat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import asia.wemeet.videochat.activity.PhotoZoomActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * A photo cell of a moment. It knows the moment's whole photo list and its own place in it, and a
 * tap opens the full-screen viewer on that photo.
 */
public class CustomSimpleDraweeView extends SimpleDraweeView {

    public CustomSimpleDraweeView(Context context) {
        super(context);
    }

    public CustomSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPhotos(final Context context, final ArrayList<String> photos, final int index) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoZoomActivity.start(context, photos, index);
            }
        });
    }
}
