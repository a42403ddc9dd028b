/*
 * onCreateDialog builds the dialog, lets the subclass fill it, then sets up its window: a
 * transparent background, the stored gravity, and the animation if one is given. onStart widens
 * the window to full width each time the fragment starts. setDialogGravity works only before the
 * dialog is created, and setCanceledOnTouchOutside only after. Dismissal is passed on to at most
 * one listener.
 */
package com.quarinor.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog base: builds a plain dialog, lets initDialog fill it, and shows it at the chosen gravity
 * with the animation of getAnimStyle() (0: none).
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * Null until onCreateDialog, so helpers that use it work only from initDialog on.
     */
    private Dialog mDialog;
    /**
     * Read only in onCreateDialog, so a change after the dialog exists does not move it.
     */
    private int mGravity = Gravity.CENTER;
    private OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    protected abstract void initDialog(Dialog dialog);

    protected int getAnimStyle() {
        return 0;
    }

    protected void onAttachToContext(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mDialog = new Dialog(getActivity());
        // A window feature must be requested before content is set, which initDialog may do, so
        // this comes first.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initDialog(mDialog);
        Window window = mDialog.getWindow();
        if (window != null) {
            // The transparent background lets the content's own background and shape show instead
            // of the default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(mGravity);
            // 0 means no animation, so the window keeps its default.
            if (getAnimStyle() != 0) {
                window.setWindowAnimations(getAnimStyle());
            }
        }
        return mDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() can be null, for example when the fragment is used without a dialog, so the
        // window is checked first.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Spans the full width and is as tall as the content. It is applied on every start,
            // after the dialog is shown.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected void setDialogGravity(int gravity) {
        mGravity = gravity;
    }

    protected View inflateContentView(@LayoutRes int layoutId) {
        return LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }

    protected void setCanceledOnTouchOutside(boolean cancel) {
        // Throws NullPointerException if called before onCreateDialog has built mDialog.
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    public BaseDialog setOnDismissListener(OnDismissListener listener) {
        // Returns this so it can be chained before show.
        mOnDismissListener = listener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }
}
