// Stand-in for the Facebook SDK's FacebookActivity, the Facebook login screen: a sign-in service
// that can't be had here. It asks for a name or e-mail and returns it as the login result (see
// LoginManager); back cancels. Built in code, no layout. Not the real SDK.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FacebookActivity extends Activity {
    /** Result extra: what the user entered. */
    public static final String EXTRA_USER = "com.facebook.stand_in.user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Log in with Facebook");
        final EditText user = new EditText(this);
        user.setHint("Name or e-mail");
        user.setSingleLine(true);
        Button next = new Button(this);
        next.setText("Continue");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = user.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    user.setError("Required");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER, text));
                finish();
            }
        });
        root.addView(title);
        root.addView(user);
        root.addView(next);
        setContentView(root);
    }
}
