/*
 * Shows short toasts by text or by string resource through BaseApp.context(), so BaseApp.onCreate
 * must have run first.
 */
package com.quarinor.commons.util;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.quarinor.commons.BaseApp;

public class ToastUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(BaseApp.context(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(@StringRes int resId) {
        Toast.makeText(BaseApp.context(), resId, Toast.LENGTH_SHORT).show();
    }
}
