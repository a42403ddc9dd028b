package com.quarinor.framework.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText that also keeps the last error message it was given, in getLastError.
 */
public class XEditText extends AppCompatEditText {
    private CharSequence mLastError;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setError(CharSequence error) {
        mLastError = error;
        super.setError(error);
    }

    public CharSequence getLastError() {
        return mLastError;
    }
}
