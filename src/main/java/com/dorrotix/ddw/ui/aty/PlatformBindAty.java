/*
 * Links an account on an external platform to the current user: the user picks a platform, enters
 * a phone number, requests a verification code and then binds. Tapping the platform row loads the
 * platform list once and opens a chooser. The code button validates the phone, starts a 60-second
 * countdown and requests a code. The bind button validates all inputs, then sends a check request
 * and, only if that succeeds, the bind request. A single tip line shows one error at a time, and
 * mErrorType records which input it belongs to, so that editing that input or choosing a platform
 * hides it.
 */
package com.dorrotix.ddw.ui.aty;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.api.param.PlatformBindParam;
import com.dorrotix.ddw.api.param.PlatformVerifyCheckParam;
import com.dorrotix.ddw.api.param.PlatformVerifyCodeParam;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.PlatformBean;
import com.dorrotix.ddw.ui.dialog.ChooseDataDialog;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.MyCountDownTimer;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.dorrotix.ddw.utils.StringUtil;
import com.quarinor.commons.util.StringUtils;
import com.quarinor.commons.util.ToastUtils;
import com.quarinor.framework.widget.XEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class PlatformBindAty extends BasePhiAty {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.ly_choose_platform)
    LinearLayout lyChoosePlatform;
    @BindView(R.id.tv_platform)
    TextView tvPlatform;
    @BindView(R.id.et_phone)
    XEditText etPhone;
    @BindView(R.id.et_verification_code)
    XEditText etVerificationCode;
    @BindView(R.id.btn_verification_code)
    Button btnVerificationCode;
    @BindView(R.id.btn_bind)
    Button btnBind;

    /**
     * Created in initViewsAndEvents to drive the countdown on the code button, and cancelled in
     * onDestroy.
     */
    private MyCountDownTimer mCountDownTimer;

    /**
     * Replaced as a whole by the parsed server response; empty until the first successful load.
     */
    private List<PlatformBean> mPlatformList=new ArrayList<>();
    /**
     * Null until the user picks from the chooser. The bind button refuses to proceed while it is
     * null, and executeBind reads its platform code.
     */
    private PlatformBean curPlatform;
    /**
     * Set only after a successful list response, so a failed request leaves it false and the next
     * tap on the platform row requests the list again.
     */
    private boolean isPlatformListLoaded=false;
    /**
     * Which input the visible tip refers to: 0 none, 1 phone, 2 code, 3 platform, 5 a 400 error
     * from the bind request, which edits to the phone or the code, or a new platform choice,
     * clear.
     */
    private int mErrorType=0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_bind;
    }

    @Override
    protected boolean useLightBarStatus() {
        return true;
    }

    protected void initToolBar() {
        toolbar.setNavigationIcon(R.mipmap.nav_icon_back2);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvTitle.setText(R.string.title_bind_platform);
        tvTitle.setTextColor(ContextCompat.getColor(this,R.color.base_black));
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        initToolBar();
        // 60000 ms total with 1000 ms ticks gives 60 one-second steps on the code button.
        mCountDownTimer = new MyCountDownTimer(60000, 1000, btnVerificationCode);

        etPhone.addTextChangedListener(mPhoneEditTextListener);
        etVerificationCode.addTextChangedListener(mCodeEditTextListener);
    }

    private final TextWatcher mPhoneEditTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // An edit to the phone clears a phone error or a bind error; a code or platform error
        // stays visible.
        @Override
        public void afterTextChanged(Editable s) {
            if((mErrorType==1)||(mErrorType==5)){
                clearError();
            }
        }
    };

    private final TextWatcher mCodeEditTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // An edit to the code clears a code error or a bind error only.
        @Override
        public void afterTextChanged(Editable s) {
            if((mErrorType==2)||(mErrorType==5)){
                clearError();
            }
        }
    };

    @OnClick({R.id.ly_choose_platform,R.id.btn_verification_code,R.id.btn_bind})
    void viewClick(View v){
        String phone=etPhone.getText().toString();
        String code=etVerificationCode.getText().toString();
        switch (v.getId()){
            case R.id.ly_choose_platform:
                getPlatforms();
                break;
            case R.id.btn_verification_code:
                // An empty phone is reported before a bad format. For example, "" shows the hint
                // string and "12" shows the format message, both as type 1.
                if(StringUtils.isEmpty(phone)){
                    setError(getString(R.string.hint_input_platform_phone),1);
                }else if(!StringUtil.isMobileNO(phone)){
                    setError("请输入正确的手机号码~",1);
                }else {
                    // The countdown starts as soon as the request is sent, before any response
                    // arrives, so it keeps running whatever the server answers.
                    mCountDownTimer.start();
                    getPlatformVerifyCode(phone);
                }

                break;
            case R.id.btn_bind:
                // Checks run in the order platform, phone, code, and only the first failing one is
                // shown.
                if(curPlatform==null){
                    setError("请选择平台~",3);
                }else if(StringUtils.isEmpty(phone)){
                    setError(getString(R.string.hint_input_platform_phone),1);
                }else if(!StringUtil.isMobileNO(phone)){
                    setError("请输入正确的手机号码~",1);
                }else if(StringUtils.isEmpty(code)){
                    setError("请输入验证码~",2);
                }else {
                    checkPlatformVerifyCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier tip and its type, so at most one error is tracked at a time.
     */
    private void setError(String error,int type){
        mErrorType=type;
        tvTips.setText(error);
        tvTips.setVisibility(View.VISIBLE);
    }
    private void clearError(){
        mErrorType=0;
        tvTips.setText("");
        tvTips.setVisibility(View.GONE);
    }

    /**
     * The chooser is built anew on each call, with curPlatform marked as the current entry.
     * Choosing an entry updates the shown name and clears a platform error or a bind error.
     */
    private void showPlatformChooser(){
        ChooseDataDialog dialog=new ChooseDataDialog<>();
        dialog.setDatas(mPlatformList)
                .setCurData(curPlatform)
                .setTitle("选择平台")
                .setOnDataChooseListener(new ChooseDataDialog.OnDataChooseListener<PlatformBean>() {
                    @Override
                    public void onDataChoose(PlatformBean data) {
                        curPlatform=data;

                        tvPlatform.setText(curPlatform.getPlatformName());

                        if((mErrorType==3)||(mErrorType==5)){
                            clearError();
                        }
                    }
                })
                .show(getSupportFragmentManager(),"__choose_platform_dlg__");
    }

    /**
     * After the first success, taps reuse the cached list and make no request.
     */
    private void getPlatforms(){
        if(!isPlatformListLoaded) {
             AppAction.getInstance().getPlatforms(new CommonTokenParam.Builder()
                             .token(PhiUserUtils.getUserToken()).build(),
                     newJsonCallBack(new OnDataGetCallback() {
                         @Override
                         public void onBefore(Request request, int id) {

                         }

                         @Override
                         public void onResponse(String data, String metadataBean, String msg) {
                             isPlatformListLoaded = true;
                             mPlatformList = GsonUtils.getListFromJSON(PlatformBean.class, data);

                             showPlatformChooser();
                         }

                         @Override
                         public void onError(int code, String msg) {
                             ToastUtils.showShortToast(msg);
                         }
                     }));
        }else {
            showPlatformChooser();
        }

    }

    /**
     * Success and failure both only show the server's message as a toast.
     */
    private void getPlatformVerifyCode(String phone){
       AppAction.getInstance().getPlatformVerifyCode(new PlatformVerifyCodeParam.Builder()
                       .token(PhiUserUtils.getUserToken()).platformAccount(phone)
                       .build(),
               newJsonCallBack(new OnDataGetCallback() {
                   @Override
                   public void onBefore(Request request, int id) {

                   }

                   @Override
                   public void onResponse(String data, String metadataBean, String msg) {
                       ToastUtils.showShortToast(msg);
                   }

                   @Override
                   public void onError(int code, String msg) {
                       ToastUtils.showShortToast(msg);
                   }
               }));
    }
    /**
     * Clears any tip first, so an old error does not stay up while the check runs. On success, the
     * loading dialog shown in onBefore is left up and executeBind continues with its own request.
     */
    private void checkPlatformVerifyCode(){
        clearError();

        String phone=etPhone.getText().toString().trim();
        String code=etVerificationCode.getText().toString().trim();
        AppAction.getInstance().checkPlatformVerifyCode(new PlatformVerifyCheckParam.Builder()
                        .token(PhiUserUtils.getUserToken())
                        .verificationCode(code).platformAccount(phone)
                        .build(),
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoadDialog(null,null);
                    }

                    @Override
                    public void onResponse(String data, String metadataBean, String msg) {
                        executeBind();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideLoadDialog();
                        // A 400 reply is shown on the tip line as a code error (type 2); any other
                        // code becomes a toast.
                        if(code==400){
                            setError(msg,2);
                        }else {
                            ToastUtils.showShortToast(msg);
                        }
                    }
                }));
    }

    /**
     * Reads phone and code again from the fields instead of taking them as arguments, and uses
     * curPlatform, which viewClick has already checked is set.
     */
    public void executeBind(){
        String phone=etPhone.getText().toString().trim();
        String code=etVerificationCode.getText().toString().trim();
        AppAction.getInstance().bindPlatform(
                new PlatformBindParam.Builder()
                .token(PhiUserUtils.getUserToken())
                .platformAccount(phone)
                .platformCode(curPlatform.getPlatformCode())
                .verificationCode(code)
                .build(),
                newJsonCallBack(new OnDataGetCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoadDialog(null,null);
                    }

                    @Override
                    public void onResponse(String data, String metadataBean, String msg) {
                        // Skips all UI work if the activity is already finishing when the reply
                        // arrives; on success it leaves the screen through onBackPressed.
                        if(!isFinishing()) {
                            hideLoadDialog();
                            ToastUtils.showShortToast(R.string.tips_account_bind_success);
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if(!isFinishing()) {
                            hideLoadDialog();
                            if (code == 400) {
                                // Type 5, so editing either field or picking another platform
                                // clears this message.
                                setError(msg, 5);
                            } else {
                                ToastUtils.showShortToast(msg);
                            }
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would keep ticking on this screen's button after it is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }
}
