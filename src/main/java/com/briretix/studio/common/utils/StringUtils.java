/*
 * One emptiness test over unrelated kinds of value, checked in order: null, text, collection, map,
 * array. Any other object counts as not empty.
 */
package com.briretix.studio.common.utils;

import android.widget.TextView;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class StringUtils {

    /**
     * True for null, empty text (a TextView's too), an empty collection, map or array.
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof TextView) {
            // A TextView is swapped for its text so that the CharSequence check below decides it;
            // e.g. a TextView showing "" is empty.
            value = ((TextView) value).getText();
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }
}
