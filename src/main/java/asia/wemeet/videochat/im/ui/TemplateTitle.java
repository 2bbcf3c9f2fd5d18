package asia.wemeet.videochat.im.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.wemeet.videochat.R;

/**
 * A title line: a text and, once an action is set, a "send" text on its right that runs it.
 */
public class TemplateTitle extends LinearLayout {

    private final TextView titleView;
    private final TextView moreView;

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.template_title, this);
        titleView = (TextView) findViewById(R.id.title_text);
        moreView = (TextView) findViewById(R.id.more_text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMoreTextAction(View.OnClickListener listener) {
        moreView.setVisibility(VISIBLE);
        moreView.setOnClickListener(listener);
    }
}
