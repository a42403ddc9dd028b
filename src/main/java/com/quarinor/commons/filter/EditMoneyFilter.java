/*
 * Limits an amount to two digits after the decimal point, cutting incoming text to the digits
 * still allowed once a point is in the field. With two or more digits already after the point,
 * text inserted after it is refused, and a lone point in an empty field is refused.
 */
package com.quarinor.commons.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/** 
 * @ClassName: EditMoneyFilter
 * @Description: EditText的金额Filter
 */
public class EditMoneyFilter implements InputFilter {
    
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
                
                source = source.subSequence(start, Math.min(start + 2, end));
            } else if (index == destStr.length() - 2) {
                // one digit after "."
                
                source = source.subSequence(start, Math.min(start + 1, end));
            } else if (index < dstart) {
                source = "";
            }
            
        } else if (destStr.equalsIgnoreCase("") && source.toString().equalsIgnoreCase(".")) {
            // is not have "."
            source = "";
        }

        return source;
    }
}
