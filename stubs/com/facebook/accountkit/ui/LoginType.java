// Stand-in for Facebook Account Kit's LoginType: how the user signs in. Not the real SDK.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
