/*
 * Keeps an Android Context in a protected field for subclasses.
 */
package com.briretix.studio.common.api.base;

import android.content.Context;

public class ContextHolder {
    protected Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
