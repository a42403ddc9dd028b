/*
 * An InputFilter that drops every character of the inserted text that is not in the accepted
 * string.
 */
package com.quarinor.commons.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the accepted characters of the input.
 */
public class DigitsInputFilter implements InputFilter {

    private final String mAccepted;

    public DigitsInputFilter(String acceptedChars) {
        mAccepted = acceptedChars;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (mAccepted.indexOf(source.charAt(i)) >= 0) {
                kept.append(source.charAt(i));
            }
        }
        // Returning null keeps the inserted text as typed, with its spans. A new text replaces it
        // only when something was dropped: for example "1a2" with "0123456789" becomes "12".
        return kept.length() == end - start ? null : kept;
    }
}
