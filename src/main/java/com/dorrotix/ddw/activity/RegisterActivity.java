/*
 * Creates an account from a mobile number, an SMS verification code and a password entered twice,
 * then signs the new user in. Tapping the code button sends the number through getVerifCode and
 * starts a countdown on that button; a failed send resets the button. The commit button runs
 * checkData, which checks each field in turn and calls register. On success, register chains
 * straight into login, which saves the user, records the token timestamp and opens MainAty in a
 * cleared task. The loading dialog and the disabled commit button stay in place across both
 * requests.
 */
package com.dorrotix.ddw.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dorrotix.ddw.bean.PhiUser;
import com.dorrotix.ddw.constant.Constants;
import com.dorrotix.ddw.ui.aty.MainAty;
import com.dorrotix.ddw.ui.widget.TimeCount;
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
 * @desc 注册界面，提供用户注册
 */
public class RegisterActivity extends BaseActivity {
    @BindView(R.id.register_username_edit)
    EditText register_username_edit;
    @BindView(R.id.register_password_edit)
    EditText register_password_edit;
    @BindView(R.id.repeat_password_edit)
    EditText repeat_password_edit;
    /**
     * 验证码输入框
     */
    @BindView(R.id.register_code_edit)
    EditText register_code_edit;
    @BindView(R.id.register_commit_btn)
    Button register_commit_btn;
    /**
     * 获取验证码按钮
     */
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;

    @BindView(R.id.tv_error_pwd)
    TextView tv_error_pwd;
    /**
     * Drives the countdown on the get-code button. It is created in init with 60000 ms in total
     * and 1000 ms steps, which gives sixty one-second ticks, and it is cancelled on a send error
     * and in onDestroy.
     */
    private TimeCount timeCount;
    private String username;
    private String password;
    private String code;
    private String repeat_pwd;
    private final String TAG = RegisterActivity.class.getSimpleName();
    @BindView(R.id.register_ll)
    LoadingLayout register_ll;

    /**
     * 初始化数据
     */
    @Override
    public void init() {
        super.init();
        //弹出输入法时，整体上移！不遮挡当前布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_register);
        unbinder = ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because tv_get_code is still null before binding.
        timeCount = new TimeCount(60000L, 1000L, tv_get_code);
        setContext(this);
        //监听密码输入框的变换
        repeat_password_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * 事件点击处理
     *
     * @param view
     */
    @OnClick({R.id.register_commit_btn, R.id.register_login_txt, R.id.tv_get_code,R.id.tv_service_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_commit_btn:
                checkData();
                break;
            case R.id.tv_get_code:
                // Only an empty field is refused here; the mobile format rule is applied by
                // checkData at commit. The countdown starts as soon as the request is sent, and
                // onError in getVerifCode undoes it.
                if (!TextUtils.isEmpty(TextUtil.getText(register_username_edit))) {
                    getVerifCode(TextUtil.getText(register_username_edit));
                    timeCount.start();
                } else {
                    ToastUtil.showShortToast("请先输入手机号");
                }
                break;
            case R.id.register_login_txt:
                // Closing this screen returns to the previous activity in the task.
                finish();
                break;
            case R.id.tv_service_agreement:
                ActivityUtil.jumpActivity(this,
                        ServiceAgreementActivity.class);
                break;
        }
    }

    // 校验注册填写的内容是否有问题
    private void checkData() {
        username = TextUtil.getText(register_username_edit);
        password = TextUtil.getText(register_password_edit);
        repeat_pwd = TextUtil.getText(repeat_password_edit);
        code = TextUtil.getText(register_code_edit);
        // Checks run in a fixed order and stop at the first failure: mobile, code, password
        // present, password length, confirmation present, then the two passwords matching.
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
        // This method enforces only the lower bound: a 5-character password stops here, while a
        // 6-character one goes on.
        if (password.length() < 6) {
            ToastUtil.showShortToast(context, "请输入长度为6-20的密码!");
            return;
        }
        if (StringUtil.isEmpty(repeat_pwd)) {
            ToastUtil.showShortToast(context, "请输入确认密码!");
            return;
        }
        if (!repeat_pwd.equals(password)) {
            ToastUtil.showShortToast(context, "您两次输入的密码不一致!");
            return;
        }

        register(username, password, code);
    }


    /**
     * 注册账户
     */
    private void register(final String account, final String password, String code) {
        AppAction.getInstance().register(account, password, code, newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                // On success the dialog and the disabled button are left as they are, because
                // login carries on under them and clears them in its own handlers.
                showLoadDialog("请稍后");
                register_commit_btn.setEnabled(false);
            }

            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                ToastUtil.showShortToast(msg);
                // Signs in with the same credentials at once, so the login form is never shown
                // after registering.
                login(account, password);
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadDialog();
                register_commit_btn.setEnabled(true);
                ToastUtil.showShortToast(msg);
            }
        }));
    }

    /**
     * 用户登录请求
     * 登录成功之后 去MainAty
     */
    public void login(String mobile, String password) {
        AppAction.getInstance().login(mobile, password,
                newJsonCallBack(new OnDataGetCallback() {
                    // Nothing is shown here because the dialog opened by register is still up.
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void onResponse(String response,
                                           String metadataBean, String msg) {
                        register_commit_btn.setEnabled(true);
                        hideLoadDialog();
                        PhiUser user = GsonUtils.fromJSON(PhiUser.class,
                                response);
                        PhiUserUtils.saveInfo(user);
                        // 保存上一次token更新的时间戳
                        Constants.TOKEN_STAMP = user.getId() + "token_stamp";
                        PrefUtils.putLong(Constants.TOKEN_STAMP,
                                System.currentTimeMillis());
                        Intent intent = new Intent(context, MainAty.class);
                        // 清空任务栈，并标记来自注册
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Marks this start as coming from registration, for MainAty to read.
                        intent.putExtra("from_register", true);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        register_commit_btn.setEnabled(true);
                        hideLoadDialog();
                        ToastUtil.showShortToast(msg);
                    }
                }));

    }

    /**
     * 将手机号获取验证码
     */
    private void getVerifCode(String mobile) {
        AppAction.getInstance().getVerifyCode(mobile,
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void onResponse(String response,
                                           String metadataBean, String msg) {
                        ToastUtil.showShortToast(msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShortToast(msg);
                        // On failure the countdown is cancelled, and the button is re-enabled and
                        // its label reset, so the user can ask for a code again straight away.
                        timeCount.cancel();
                        timeCount.setTimeCounting(false);
                        setGetcodeEnabled(true);
                        tv_get_code.setText("获取验证码");
                    }
                }));
    }


    //设置获取验证码按钮生效状态
    private void setGetcodeEnabled(boolean isEnabled) {
        if (isEnabled) {
            tv_get_code.setEnabled(true);
        } else {
            tv_get_code.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep ticking on this screen's button after it is gone.
        timeCount.cancel();
        super.onDestroy();
    }
}
