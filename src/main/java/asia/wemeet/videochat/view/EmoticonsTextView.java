/*
 * Every setText call goes through replaceEmoticons. That method copies the text into a spannable
 * and lays an image span over each occurrence of each key. The key characters stay in the text, so
 * its length and copied content are unchanged.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import asia.wemeet.videochat.common.AppState;

import com.briretix.studio.common.utils.DensityUtils;

/**
 * A TextView that draws the emoticon keys in its text (AppState.emoticonKeys) as their pictures.
 */
public class EmoticonsTextView extends AppCompatTextView {

    public EmoticonsTextView(Context context) {
        super(context);
    }

    public EmoticonsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text == null ? null : replaceEmoticons(getContext(), text), type);
    }

    /** The text with a 20dp picture over each emoticon key. */
    public static CharSequence replaceEmoticons(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String plain = text.toString();
        int size = DensityUtils.dpToPx(context, 20);
        for (String key : AppState.emoticonKeys) {
            // Searching resumes after the end of each match, so overlapping repeats are not both
            // marked; key "aa" in "aaaa" is spanned at 0 and 2 only.
            for (int i = plain.indexOf(key); i >= 0; i = plain.indexOf(key, i + key.length())) {
                // A fresh drawable is made for each match, since each span holds its own bounded
                // drawable.
                Drawable drawable = context.getResources().getDrawable(AppState.emoticonResIds.get(key));
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
