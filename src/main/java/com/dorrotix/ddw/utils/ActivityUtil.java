/*
 * Starts an activity of the given class from the given context through a plain explicit intent.
 */
package com.dorrotix.ddw.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

    public static void jumpActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
