/*
 * Resets a password by phone number. The get-code button requests a verification code and starts a
 * 60-second countdown on itself, and submit validates the form before sending the account, the new
 * password and the code through AppAction. Both requests go through BaseActivity.newJsonCallBack.
 * A successful reset shows the server's tip and closes the screen, while a failed code request
 * stops the countdown and restores the button.
 */
package com.dorrotix.ddw.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.ui.widget.TimeCount;
import com.dorrotix.ddw.utils.StringUtil;
import com.dorrotix.ddw.utils.TextUtil;
import com.dorrotix.ddw.utils.ToastUtil;

import okhttp3.Request;

/***
 * 忘记密码界面
 */

public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.username_edit)
    EditText username_edit;
    @BindView(R.id.password_edit)
    EditText password_edit;
    @BindView(R.id.repeat_password_edit)
    EditText repeat_password_edit;
    @BindView(R.id.code_edit)
    EditText code_edit;
    @BindView(R.id.commit_btn)
    Button commit_btn;

    private String username;
    private String password;
    private String repeat_pwd;
    private String code;

    @BindView(R.id.tv_get_code)
    TextView tv_get_code;

    private TimeCount timeCount;

    @Override
    public void init() {
        super.init();
        // ADJUST_PAN keeps the layout size fixed when the keyboard opens and pans the window so
        // the focused field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_forgetpwd);
        // Binding must follow setContentView so the views exist; BaseActivity.onDestroy releases
        // the unbinder.
        unbinder = ButterKnife.bind(this);
        // A 60000 ms countdown in 1000 ms steps, shown on the get-code text view.
        timeCount = new TimeCount(60000, 1000, tv_get_code);
        // Sets the context that showLoadDialog and the context-taking toasts in checkData use.
        setContext(this);
    }

    @OnClick({R.id.tv_get_code, R.id.register_login_txt, R.id.commit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                // The countdown starts as soon as the request is sent, without waiting for a
                // reply; only an empty phone field stops it here.
                if (!TextUtils.isEmpty(TextUtil.getText(username_edit))) {
                    getVerifCode(TextUtil.getText(username_edit));
                    timeCount.start();
                } else {
                    ToastUtil.showShortToast("请先输入手机号");
                }
                break;
            case R.id.register_login_txt:
                finish();
                break;
            case R.id.commit_btn:
                checkData();
                break;
        }
    }

    private void checkData() {
        username = TextUtil.getText(username_edit);
        password = TextUtil.getText(password_edit);
        repeat_pwd = TextUtil.getText(repeat_password_edit);
        code = TextUtil.getText(code_edit);
        // The checks run in order and stop at the first failure with a toast: phone format, code,
        // password, minimum length, confirmation, match. For example, a five-character password
        // passes the first three checks and stops at the length check.
        if (StringUtil.isEmpty(username) || !StringUtil.isMobileNO(username)) {
            ToastUtil.showShortToast(context, "请输入正确的手机号码!");
            return;
        }
        if (StringUtil.isEmpty(code)) {
            ToastUtil.showShortToast(context, "请输入手机验证码!");
            return;
        }
        if (StringUtil.isEmpty(password)) {
            ToastUtil.showShortToast(context, "请输入密码!");
            return;
        }
        if (password.length() < 6) {
            ToastUtil.showShortToast(context, "请输入长度为6-20的密码!");
            return;
        }
        if (StringUtil.isEmpty(repeat_pwd)) {
            ToastUtil.showShortToast(context, "请输入确认密码!");
            return;
        }
        // The confirmation must equal the password exactly, including case and any spaces.
        if (!repeat_pwd.equals(password)) {
            ToastUtil.showShortToast(context, "您两次输入的密码不一致!");
            return;
        }
        forgetPwd(username, password, code);
    }

    private void setGetcodeEnabled(boolean isEnabled) {
        if (isEnabled) {
            tv_get_code.setEnabled(true);
        } else {
            tv_get_code.setEnabled(false);
        }
    }

    private void forgetPwd(String account, String password, String captcha) {
        AppAction.getInstance().forgetPwd(account, password, captcha, newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // The submit button stays disabled while the request is pending so it cannot be
                // sent twice; both outcomes hide the dialog and enable the button again.
                showLoadDialog("请稍后");
                commit_btn.setEnabled(false);
            }

            @Override
            public void onResponse(String response, String metadataBean, String tips) {
                hideLoadDialog();
                commit_btn.setEnabled(true);
                ToastUtil.showShortToast(tips);
                // On success the screen closes after showing the server's tip.
                finish();
            }

            @Override
            public void onError(int errorState, String errorMsg) {
                hideLoadDialog();
                commit_btn.setEnabled(true);
                ToastUtil.showShortToast(errorMsg);
            }
        }));
    }

    private void getVerifCode(String mobile) {
        AppAction.getInstance().getVerifyCodeForgetPwd(mobile, newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String response, String metadataBean, String tips) {
                ToastUtil.showShortToast(tips);
            }

            @Override
            public void onError(int errorState, String errorMsg) {
                ToastUtil.showShortToast(errorMsg);
                // The countdown is cancelled and its flag cleared before the button is enabled and
                // relabelled, so the user can ask for a new code at once.
                timeCount.cancel();
                timeCount.setTimeCounting(false);
                setGetcodeEnabled(true);
                tv_get_code.setText("获取验证码");
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep ticking on this screen's button after it is gone.
        timeCount.cancel();
        // super.onDestroy also releases the ButterKnife bindings through BaseActivity.
        super.onDestroy();
    }
}
