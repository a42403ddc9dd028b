/*
 * Counts down on a button: each tick disables it and shows whole seconds left, and when time runs
 * out it is enabled again with a fixed label.
 */
package com.dorrotix.ddw.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCountDownTimer extends CountDownTimer {
    private Button btnCode;
    private boolean isTimeCounting=false;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button btn) {
        super(millisInFuture, countDownInterval);
        this.btnCode = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btnCode.setEnabled(false);
        // Integer division floors, so 59999 ms left shows 59.
        btnCode.setText(millisUntilFinished / 1000 + "秒");
        isTimeCounting = true;
    }

    @Override
    public void onFinish() {
        btnCode.setEnabled(true);
        isTimeCounting = false;
        btnCode.setText("获取验证码");
    }
}
