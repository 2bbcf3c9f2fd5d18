// Stand-in for Facebook Account Kit's AccountKitActivity, the phone login screen: a sign-in
// service that can't be had here. It asks for a country code and a phone number and returns them
// (AccountKit.loginResultWithIntent reads them); back cancels. Built in code, no layout.
// Not the real SDK.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccountKit;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving without Continue is a cancelled login.
        setResult(RESULT_CANCELED, new Intent());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Log in with your phone number");
        final EditText code = new EditText(this);
        code.setHint("Country code, e.g. 91");
        code.setInputType(InputType.TYPE_CLASS_NUMBER);
        final EditText number = new EditText(this);
        number.setHint("Phone number");
        number.setInputType(InputType.TYPE_CLASS_PHONE);
        Button next = new Button(this);
        next.setText("Continue");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codeText = code.getText().toString().replaceAll("\\D", "");
                String numberText = number.getText().toString().replaceAll("\\D", "");
                if (TextUtils.isEmpty(codeText)) {
                    code.setError("Required");
                } else if (TextUtils.isEmpty(numberText)) {
                    number.setError("Required");
                } else {
                    setResult(RESULT_OK, new Intent()
                            .putExtra(AccountKit.EXTRA_COUNTRY_CODE, codeText)
                            .putExtra(AccountKit.EXTRA_PHONE_NUMBER, numberText));
                    finish();
                }
            }
        });
        root.addView(title);
        root.addView(code);
        root.addView(number);
        root.addView(next);
        setContentView(root);
    }
}
