/*
 * A titleless modal loading dialog that shows one message line. The constructor inflates the
 * layout and keeps its text view, so setLoadMsg works from then on. show(content, callback)
 * decides on each call whether the user may cancel it.
 */
package com.quarinor.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarinor.commons.interf.DlgCancelCallback;
import com.quarinor.framework.R;

public class LoadingDialog extends Dialog
{

    private TextView tvLoading;

    public LoadingDialog(Context context)
    {
        super(context, R.style.loading_dialog);
        init(context);
    }

    private void init(Context context)
    {
        // Touching outside only cancels once the dialog is cancelable, and show() with a callback
        // turns that on.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mainLayout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        tvLoading = mainLayout.findViewById(R.id.loading_msg);

        setContentView(mainLayout);
    }

    public void setLoadMsg(String content)
    {
        tvLoading.setText(content);
    }

    /**
     * Shows the dialog; a null message keeps the current text, and only with a cancel callback
     * may the user cancel it.
     */
    public void show(String content, final DlgCancelCallback cancelCallback)
    {
        if (content != null) {
            setLoadMsg(content);
        }
        // Set on every call, so passing null after an earlier callback makes the dialog
        // non-cancelable again.
        setCancelable(cancelCallback != null);
        // The listener is replaced each time, so a callback from an earlier show never fires for a
        // later one.
        setOnCancelListener(cancelCallback == null ? null : new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCallback.onCancel();
            }
        });
        show();
    }
}
