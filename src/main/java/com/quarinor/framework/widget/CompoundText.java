/*
 * All spans go on one SpannableString kept in mText, and each change sets it as the text again. If
 * setCompoundText was not called, mText is copied from the current text when the first span is
 * added. Offsets are character indexes into that text, with the end exclusive.
 */
package com.quarinor.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * A TextView whose text parts can get their own size, colour or click. Parts add up on the text
 * that setCompoundText (or the layout) gave.
 */
public class CompoundText extends AppCompatTextView {
    private SpannableString mText;

    public CompoundText(Context context) {
        super(context);
    }

    public CompoundText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompoundText(CharSequence text) {
        // Starts a new SpannableString, so spans added before are dropped.
        mText = new SpannableString(text);
        setText(mText);
    }

    public void setSpecialSize(int start, int end, int sizeSp) {
        addSpan(new AbsoluteSizeSpan(sizeSp, true), start, end);
    }

    public void setSpecialColor(int start, int end, int color) {
        addSpan(new ForegroundColorSpan(color), start, end);
    }

    public void setSpecialClick(int start, int end, final int color, final boolean underline,
                                final View.OnClickListener listener) {
        addSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The colour and underline are set in updateDrawState, so they apply every time
                // the span is drawn.
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end);
        // ClickableSpan receives taps only with LinkMovementMethod. The transparent highlight
        // hides the background that would show while a span is pressed.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    private void addSpan(Object span, int start, int end) {
        if (mText == null) {
            // Once mText exists, text set with plain setText is not read here, and the next span
            // call puts mText back.
            mText = new SpannableString(getText());
        }
        // EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge outside the span. A range
        // outside the text throws IndexOutOfBoundsException.
        mText.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(mText);
    }
}
