/*
 * Drives a verification-code TextView from a countdown: each tick disables it and shows whole
 * seconds left, so 59400 ms shows "59秒", and finishing re-enables it with the get-code label and
 * default background.
 */
package com.dorrotix.ddw.ui.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dorrotix.ddw.R;

public class TimeCount extends CountDownTimer {
    private TextView tvCode;
    /**
     * True from the first tick until onFinish, or as set through setTimeCounting.
     */
    private boolean isTimeCounting = false;

    public TimeCount(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tvCode = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tvCode.setEnabled(false);
        tvCode.setBackgroundResource(R.drawable.selector_get_code);
        tvCode.setText(millisUntilFinished / 1000 + "秒");
        isTimeCounting = true;
    }

    @Override
    public void onFinish() {
        tvCode.setEnabled(true);
        isTimeCounting = false;
        tvCode.setBackgroundResource(R.drawable.base_btn_shape);
        tvCode.setText("获取验证码");
    }

    public void setTimeCounting(boolean timeCounting) {
        isTimeCounting = timeCounting;
    }
}
