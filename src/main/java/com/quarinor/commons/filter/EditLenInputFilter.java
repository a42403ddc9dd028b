/*
 * Caps an EditText at mMax chars by counting what would remain after the replacement and trimming
 * the new text to the room left, with a toast when nothing fits.
 */
package com.quarinor.commons.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.quarinor.commons.BaseApp;
import com.quarinor.commons.R;
import com.quarinor.commons.util.ToastUtils;

/** 
 * @ClassName: EditLenInputFilter
 * @Description: EditText中限制输入字符数量的类
 */
public class EditLenInputFilter implements InputFilter {
    
    private int mMax;
    
    public EditLenInputFilter(int max) {
        mMax = max;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With mMax 5, "abc" in the field and "wxyz" pasted with nothing selected, keep is 2, so
        // "wx" is kept.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            ToastUtils.showShortToast(BaseApp.context().getString(R.string.tips_input_max_length2, mMax));
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            // Ending on a high surrogate would split a pair, so that char is dropped as well.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

}
