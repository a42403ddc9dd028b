package com.quarinor.commons.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects input that holds an emoji (a surrogate pair or a symbol from the emoji blocks).
 */
public class EditEmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return "";
            }
        }
        return null;
    }
}
