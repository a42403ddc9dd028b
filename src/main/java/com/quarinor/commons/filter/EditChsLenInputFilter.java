/*
 * Caps an EditText's content by a weighted length in which a char accepted by
 * StringUtils.isChineseChar counts 2 and any other char 1. The parent filter is asked first, and
 * its empty result rejects the input. The kept text of the field is weighed, then the incoming
 * chars are added one by one, and the source is cut at the char where the total first reaches or
 * passes mMax.
 */
package com.quarinor.commons.filter;

import android.text.Spanned;

import com.quarinor.commons.BaseApp;
import com.quarinor.commons.R;
import com.quarinor.commons.util.StringUtils;
import com.quarinor.commons.util.ToastUtils;

/** 
 * @ClassName: EditChsLenInputFilter
 * @Description: EditText中限制输入字符数量的类，中文算两个字符，其他算一个字符
 */
public class EditChsLenInputFilter extends EditEmojiFilter {
    
    private int mMax;
    
    public EditChsLenInputFilter(int max) {
        mMax = max;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if ("".equals(super.filter(source, start, end, dest, dstart, dend))) {
            return "";
        }
        // 上次剩下长度
        int keep = mMax;
        if (dest != null && source != null) {
            // 已经输入的长度
            int nowLen = 0;
            // The text kept around the replaced range is weighed. Reaching mMax there rejects the
            // input with a toast.
            for (int i = 0; i < dest.length(); i++) {
                if (i >= dstart && i < dend) {
                    continue;
                }
                if (StringUtils.isChineseChar(dest.charAt(i))) {
                    nowLen = nowLen + 2;
                } else {
                    nowLen++;
                }
                if (nowLen >= mMax) {
                    ToastUtils.showShortToast(BaseApp.context().getString(R.string.tips_input_max_length2, mMax));
                    return "";
                }
            }
            // For example, with mMax 10 and 8 units already kept in the field, "a中" reaches 9 and
            // then 11, so only "a" is kept and a toast shows.
            for (int i = start; i < end; i++) {
                if (StringUtils.isChineseChar(source.charAt(i))) {
                    nowLen = nowLen + 2;
                } else {
                    nowLen++;
                }
                if (nowLen >= mMax) {
                    // Landing exactly on mMax keeps chars up to and including i, with no toast;
                    // any chars after i are dropped.
                    if (nowLen == mMax) {
                        // 刚好达到最大长度
                        return source.subSequence(start, i + 1);
                    } else {
                        ToastUtils.showShortToast(BaseApp.context().getString(R.string.tips_input_max_length2, mMax));
                        return i > start ? source.subSequence(start, i) : "";
                    }
                }
            }
        }
        // 当前 这次
        keep = keep - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            ToastUtils.showShortToast(BaseApp.context().getString(R.string.tips_input_max_length2, mMax));
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            // Turns keep from a count into an end index in source, then steps back one char if
            // that end would split a surrogate pair.
            keep += start;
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
