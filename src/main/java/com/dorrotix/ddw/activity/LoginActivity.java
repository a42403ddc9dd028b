/*
 * Shows the login form and signs the user in with a mobile number and password. init binds the
 * views and then calls autoLogin, unless the starting intent flags a failed token; autoLogin goes
 * straight to MainAty when a user token is already stored. A tap on the commit button runs
 * checkData, which validates the input and calls login. login sends the request through AppAction
 * and, on success, saves the returned user, records a token timestamp and opens MainAty. Other
 * taps open the registration, password reset or service agreement screens.
 */
package com.dorrotix.ddw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.bean.PhiUser;
import com.dorrotix.ddw.constant.Constants;
import com.dorrotix.ddw.ui.aty.MainAty;
import com.dorrotix.ddw.utils.ActivityUtil;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.dorrotix.ddw.utils.PrefUtils;
import com.dorrotix.ddw.utils.StringUtil;
import com.dorrotix.ddw.utils.TextUtil;
import com.dorrotix.ddw.utils.ToastUtil;
import com.weavey.loading.lib.LoadingLayout;

import okhttp3.Request;

/**
 * @desc 登录Activity,提供用户登录
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.login_username_edit)
    EditText login_username_edit;
    @BindView(R.id.login_password_edit)
    EditText login_password_edit;
    @BindView(R.id.login_commit_btn)
    Button login_commit_btn;
    private String password;
    private String username;
    private final String TAG = LoginActivity.class.getSimpleName();
    @BindView(R.id.login_ll)
    LoadingLayout login_ll;

    /**
     * Set from the starting intent; when true, init skips autoLogin, so the form stays up even if
     * a token is still stored.
     */
    private boolean isTokenFailed = false;

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.activity_login);
        setContext(this);
        // Binding must come after setContentView, because the views it injects only exist once the
        // layout is inflated.
        unbinder = ButterKnife.bind(this);

        isTokenFailed = getIntent().getBooleanExtra(
                "id_token_failed", false);

        if (!isTokenFailed) {
            autoLogin();
        }
    }

    private void autoLogin() {
        // Only the presence of a non-empty stored token is checked; no request is sent to the
        // server before jumping.
        if (!TextUtils.isEmpty(PhiUserUtils.getUserToken())) {
            // 自动跳转到首页
            ActivityUtil.jumpActivity(context, MainAty.class);
            // Finishing takes the login screen out of the back stack, so pressing back in MainAty
            // does not return here.
            finish();
        }
    }

    @OnClick({R.id.login_commit_btn, R.id.login_register_txt,
            R.id.tv_forget_pwd, R.id.tv_service_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_commit_btn:
                checkData();
                break;
            case R.id.login_register_txt:
                ActivityUtil.jumpActivity(context, RegisterActivity.class);
                break;
            case R.id.tv_forget_pwd:
                ActivityUtil.jumpActivity(context, ForgetPwdActivity.class);
                break;
            case R.id.tv_service_agreement:
                ActivityUtil.jumpActivity(context,
                        ServiceAgreementActivity.class);
                break;
        }
    }

    // 校验用户输入的用户名，密码
    private void checkData() {
        username = TextUtil.getText(login_username_edit);
        password = TextUtil.getText(login_password_edit);

        // The mobile check runs first, so when both fields are bad only the phone number message
        // is shown.
        if (StringUtil.isEmpty(username) || !StringUtil.isMobileNO(username)) {
            ToastUtil.showShortToast(context, "请先输入正确的手机号码");
            return;
        }

        if (StringUtil.isEmpty(password)) {
            ToastUtil.showShortToast(context, "请先输入密码!");
            return;
        }

        login(username, password);
    }

    /**
     * 用户登录请求 登录成功之后 去MainAty
     */
    public void login(String mobile, String password) {
        AppAction.getInstance().login(mobile, password,
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoadDialog("登录中");
                        // The button stays disabled while the request is in flight and is
                        // re-enabled in both onResponse and onError, so a second tap cannot send
                        // another login meanwhile.
                        login_commit_btn.setEnabled(false);
                    }

                    @Override
                    public void onResponse(String response,
                                           String metadataBean, String msg) {
                        //设置登陆的用户数据
                        hideLoadDialog();
                        login_commit_btn.setEnabled(true);
                        PhiUser user = GsonUtils.fromJSON(PhiUser.class,
                                response);
                        PhiUserUtils.saveInfo(user);
                        // 保存上一次token更新的时间戳
                        Constants.TOKEN_STAMP = user.getId() + "token_stamp";

                        // Stores the login time in milliseconds under that per-user key.
                        PrefUtils.putLong(Constants.TOKEN_STAMP,
                                System.currentTimeMillis());

                        ToastUtil.showShortToast(msg);
                        jump2MainAty();
                        finish();
                    }

                    @Override
                    public void onError(int errorcode, String msg) {
                        hideLoadDialog();
                        login_commit_btn.setEnabled(true);
                        ToastUtil.showShortToast(msg);
                    }
                }));

    }

    private void jump2MainAty() {
        Intent intent = new Intent(this, MainAty.class);
        startActivity(intent);
        finish();
    }
}
