/*
 * Limits an amount to four digits after the decimal point by cutting incoming text to the digits
 * still allowed once a point is in the field. With four or more digits already after the point,
 * text inserted after it is refused. A lone point typed into an empty field is refused too.
 */
package com.quarinor.commons.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/** 
 * @ClassName: EditDdwFilter
 * @Description: EditText的金额Filter，最多四位小数
 */
public class EditDdwFilter implements InputFilter {
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        Log.i("Alex", "=======source " + source);
        Log.i("Alex", "=======dest " + dest);
        Log.i("Alex", "=======start: " + start + " ,end: " + end + " ,dstart: " + dstart + " ,dend: " + dend);

        String destStr = dest.toString();
        
        int index = destStr.indexOf(".");
        if (index != -1) {
            // is have "."
            
            if (index == destStr.length() - 1) {
                // no digit after "."
                source = source.subSequence(start, Math.min(start + 4, end));
            } else if (index == destStr.length() - 2) {
                // one digit after "."
                source = source.subSequence(start, Math.min(start + 3, end));
            } else if (index == destStr.length() - 3) {
                // two digits after "."
                source = source.subSequence(start, Math.min(start + 2, end));
            } else if (index == destStr.length() - 4) {
                // three digits after "."
                source = source.subSequence(start, Math.min(start + 1, end));
            } else if (index < dstart) {
                source = "";
            }
            
        } else if (destStr.equalsIgnoreCase("") && source.toString().equalsIgnoreCase(".")) {
            // is not have "."
            source = "";
        }

        // Returns the source, cut or not, rather than null, so unchanged input is passed back as
        // its own replacement.
        return source;
    }
}
