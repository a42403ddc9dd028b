package com.dorrotix.ddw.utils;

import android.widget.TextView;

/** 
 * @ClassName: TextUtil
 * @Description: 获取TextView文本的工具类
 */
public class TextUtil {
    
    /**
     * 获取TextView的文本
     * 
     * @param textView 文本控件
     * @return 返回处理后的字符串
     */
    public static String getText(TextView textView) {
        // Returns null, not "", when textView is null; otherwise the text with outer whitespace
        // trimmed.
        String text = null;
        if (textView != null) {
            text = textView.getText().toString().trim();
        }
        return text;
    }

}
