// Stand-in for CountryCodePicker (com.hbb20:ccp; the served versions need AndroidX): a small
// country calling code picker written for this app; not the real library. It shows "+<code>" of
// the selected country and, when tapped, a list of a dozen countries to choose from. It starts on
// the device's country when that is in the list, else on the first one.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends TextView {
    /** Name, ISO code and calling code of each country offered. */
    private static final String[][] COUNTRIES = {
            {"India", "IN", "91"},
            {"United States", "US", "1"},
            {"United Kingdom", "GB", "44"},
            {"Indonesia", "ID", "62"},
            {"Pakistan", "PK", "92"},
            {"Bangladesh", "BD", "880"},
            {"Philippines", "PH", "63"},
            {"Nigeria", "NG", "234"},
            {"Brazil", "BR", "55"},
            {"Egypt", "EG", "20"},
            {"China", "CN", "86"},
            {"Vietnam", "VN", "84"},
    };

    private int selected;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String country = Locale.getDefault().getCountry();
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][1].equalsIgnoreCase(country)) {
                selected = i;
            }
        }
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
            }
        });
    }

    /** The selected country's calling code without "+", e.g. "91". */
    public String getSelectedCountryCode() {
        return COUNTRIES[selected][2];
    }

    /** Selects the first country with this calling code; an unknown code changes nothing. */
    public void setCountryForPhoneCode(int phoneCode) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][2].equals(String.valueOf(phoneCode))) {
                selected = i;
                show();
                return;
            }
        }
    }

    private void show() {
        setText("+" + getSelectedCountryCode());
    }

    private void choose() {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i][0] + " (+" + COUNTRIES[i][2] + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        show();
                    }
                })
                .show();
    }
}
