/*
 * Shows short toasts, either through BaseApp's application context or through a context the caller
 * passes.
 */
package com.dorrotix.ddw.utils;

import android.content.Context;
import android.widget.Toast;

import com.quarinor.commons.util.ToastUtils;

public class ToastUtil {

    public static void showShortToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
