package com.quarinor.framework.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText that also keeps the last error message it was given, in getError2.
 */
public class XEditText extends AppCompatEditText {
    private CharSequence mError2;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setError(CharSequence error) {
        mError2 = error;
        super.setError(error);
    }

    public CharSequence getError2() {
        return mError2;
    }
}
