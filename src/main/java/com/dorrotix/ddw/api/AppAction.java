/*
 * Sends every app request to the backend through a single shared Api instance, after first
 * checking that the network is reachable. Callers get the object through getInstance, which builds
 * it lazily on first use. Each public method takes the same path: check NetworkUtils against the
 * application context, then pass the arguments and callback to the matching Api method unchanged.
 * When the device is offline, no request is made and the callback's dataGetCallback gets onError
 * with -8888 straight away. tradeForWallet and tradeForPlatform also pick one of two transfer
 * endpoints from an int tradeType. getDdwBalance takes a DdwCallback instead of a JsonCallback.
 */
package com.dorrotix.ddw.api;

import com.dorrotix.ddw.QuarinorApp;
import com.dorrotix.ddw.api.param.AccountCreateParam;
import com.dorrotix.ddw.api.param.AccountImportParam;
import com.dorrotix.ddw.api.param.BindN1CountParam;
import com.dorrotix.ddw.api.param.CommonTokenParam;
import com.dorrotix.ddw.api.param.DevBindParam;
import com.dorrotix.ddw.api.param.DevCheckParam;
import com.dorrotix.ddw.api.param.DevUnbindParam;
import com.dorrotix.ddw.api.param.HxwjVerifyParam;
import com.dorrotix.ddw.api.param.MainAccountParam;
import com.dorrotix.ddw.api.param.OrangeActiveParam;
import com.dorrotix.ddw.api.param.PlatformAccountParam;
import com.dorrotix.ddw.api.param.PlatformBindParam;
import com.dorrotix.ddw.api.param.PlatformVerifyCheckParam;
import com.dorrotix.ddw.api.param.PlatformVerifyCodeParam;
import com.dorrotix.ddw.api.param.TransferFromWalletParam;
import com.dorrotix.ddw.api.param.TransferPlatformParam;
import com.dorrotix.ddw.api.param.TransferToWalletParam;
import com.dorrotix.ddw.api.param.UserInfoParam;
import com.dorrotix.ddw.utils.NetworkUtils;

public class AppAction {
    /**
     * Created once in the constructor and never reassigned, so every request from every caller
     * goes through this one ApiImpl.
     */
    private Api api;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * cannot see a reference to an object whose constructor has not finished.
     */
    private static volatile AppAction mInstance;

    private AppAction() {
        // ApiImpl is the only place the concrete implementation is chosen, so swapping it here
        // changes the backend for every method below.
        api = new ApiImpl();
    }

    /**
     * 单例
     *
     * @return
     */
    public static AppAction getInstance() {
        // The first null check skips the lock on every call after the instance exists. Only the
        // first calls pay for synchronisation.
        if (mInstance == null) {
            synchronized (AppAction.class) {
                // Checked again inside the lock because two threads can both pass the outer check
                // before either takes the lock. Without this, the second thread would build a
                // second instance and overwrite the first.
                if (mInstance == null) {
                    mInstance = new AppAction();
                }
            }
        }
        return mInstance;
    }

    /**
     * Both the callback and its dataGetCallback are null-checked, so a caller may pass a null
     * callback; an offline call then does nothing at all. onBefore is never called on this path,
     * so a caller that sets up UI in onBefore sees only the onError.
     */
    private void onNetError(JsonCallback callback) {
        if (callback != null && callback.dataGetCallback != null) {
            // -8888 is the same code JsonCallback and DdwCallback use for failed or unparsable
            // responses. Callers can therefore tell being offline apart from those cases only by
            // the message, not by the code.
            callback.dataGetCallback.onError(-8888, "请检查网络");
        }
    }

    /**
     * 登录
     *
     * @param account
     * @param pwd
     * @param callback
     */
    public void login(String account, String pwd, JsonCallback callback) {
        // The check only looks at connectivity at the moment of the call. A request sent while
        // online can still fail later, and that failure comes back through JsonCallback.onError
        // instead of this branch.
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.login(account, pwd, callback);
        } else {
            onNetError(callback);
        }
    }


    /**
     * 注册
     *
     * @param account
     * @param pwd
     * @param code
     * @param callback
     */
    public void register(String account, String pwd, String code, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.register(account, pwd, code, callback);
        } else {
            onNetError(callback);
        }
    }


    /**
     * 忘记密码
     *
     * @param account
     * @param pwd
     * @param code
     * @param callback
     */
    public void forgetPwd(String account, String pwd, String code, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.forgetPwd(account, pwd, code, callback);
        } else {
            onNetError(callback);
        }
    }


    /**
     * 检查更新
     *
     * @param callback
     */
    public void checkAppVersion(JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.checkAppVersion(callback);
        } else if (callback != null) {
            onNetError(callback);
        }
    }


    /**
     * 获取验证码
     *
     * @param mobile
     * @param callback
     */
    public void getVerifyCode(String mobile, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            // The Api method is spelled getVerifCode, unlike this wrapper, so search for that name
            // when following the call.
            api.getVerifCode(mobile, callback);
        } else {
            onNetError(callback);
        }
    }


    /**
     * 获取开机屏广告
     *
     * @param callback
     */
    public void getOpeningScreenAdv(JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getOpeningScreenAdv(callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @param callback
     */
    public void getVerifyCodeForgetPwd(String mobile, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            // Uses a separate Api endpoint from getVerifyCode, so a code requested here is for the
            // forgot-password flow and not for registration.
            api.getVerifCodeForgetPwd(mobile, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 刷新token
     *
     * @param refreshToken
     * @param callback
     */
    public void refreshToken(String refreshToken, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            // Runs through the same JsonCallback as other requests. A refresh rejected as
            // token-invalid therefore also posts the event with code 300 from JsonCallback.
            api.refreshToken(refreshToken, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 激活吧啦宝
     *
     * @param param
     */
    public void orangeActive(OrangeActiveParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.orangeActive(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 创建账户
     *
     * @param param
     * @param callback
     */
    public void accountCreate(AccountCreateParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.accountCreate(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 设备绑定接口
     */
    public void deviceBind(DevBindParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.deviceBind(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 设备或该智能设备校验
     */
    public void deviceCheck(DevCheckParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.deviceCheck(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取设备绑定个数
     */
    public void getBindN1Count(BindN1CountParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getBindN1Count(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(UserInfoParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getUserInfo(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取收益总值
     *
     * @param param
     * @param callback
     */
    public void getTotalProfit(CommonTokenParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getTotalProfit(param, callback);
        } else {
            onNetError(callback);
        }
    }


    /**
     * 设备解绑
     */
    public void unbindDev(DevUnbindParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            // The wrapper is named unbindDev but forwards to Api.deviceUnbind.
            api.deviceUnbind(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取果加账户
     * @param param
     * @param callback
     */
    public void getUserAccount(CommonTokenParam param, JsonCallback callback){
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getUserAccount(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 验证互信文件
     *
     * @param param
     */
    public void verifyHxwjCode(HxwjVerifyParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.verifyHxwjCode(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 设置主账户
     *
     * @param param
     */
    public void setMasterAccount(MainAccountParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.setMasterAccount(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 上传导入的主账户
     *
     * @param param
     */
    public void importAccount(AccountImportParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.importAccount(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取账户提现跟换账户状态
     *
     * @param param
     * @param callback
     */
    public void getCashStatus(CommonTokenParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getCashStatus(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * Passthrough for endpoints without a dedicated method. apiName and the already-serialised
     * body go to Api unchanged, with no checking here.
     */
    public void postCommonRequest(String apiName, String body, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            // Only the connectivity check happens here. The endpoint name and body shape are
            // whatever the caller builds.
            api.postCommonRequest(apiName, body, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * Takes a complete URL instead of an endpoint name and passes it through as is. Choosing a
     * test or production address is left to the caller, for example through ServerConfiger.
     */
    public void isWorkingHoursRequest(String url, JsonCallback callback){
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.isWorkingHoursRequest(url, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取支持的种类
     *
     * @param param
     * @param callback
     */
    public void getPlatforms(CommonTokenParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getPlatforms(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取平台验证码
     *
     * @param param
     * @param callback
     */
    public void getPlatformVerifyCode(PlatformVerifyCodeParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getPlatformVerifyCode(param, callback);
        } else {
            onNetError(callback);
        }
    }


    /**
     * 校验平台验证码
     *
     * @param param
     * @param callback
     */
    public void checkPlatformVerifyCode(PlatformVerifyCheckParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.checkPlatformVerifyCode(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 绑定第三方平台
     *
     * @param param
     * @param callback
     */
    public void bindPlatform(PlatformBindParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.bindPlatform(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 删除平台的绑定
     *
     * @param param
     * @param callback
     */
    public void deletePlatform(PlatformAccountParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.deletePlatform(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取平台的账号
     *
     * @param param
     * @param callback
     */
    public void getPlatformAccounts(CommonTokenParam param, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getPlatformAccounts(param, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 交易接口 to 钱包
     *
     * @param token
     * @param amount
     * @param tradeType
     * @param callback
     */
    public void tradeForWallet(String token, String amount, String wallet, int tradeType, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            // tradeType 1 sends money into the wallet and 0 sends it out of the wallet. Any other
            // value sends nothing and never calls the callback, so a caller waiting on it would
            // wait forever.
            if (1 == tradeType) {
                // Only token and amount go into this builder; the wallet argument is not used for
                // this direction.
                api.transferToWallet(new TransferToWalletParam.Builder()
                        .token(token)
                        .amount(amount)
                        .build(), callback);
            } else if (0 == tradeType) {
                // The outgoing transfer is the only one that names the target wallet. Here wallet
                // is passed along with token and amount.
                api.transferFromWallet(new TransferFromWalletParam.Builder()
                        .token(token)
                        .amount(amount)
                        .wallet(wallet)
                        .build(), callback);
            }
        } else {
            onNetError(callback);
        }
    }

    /**
     * 交易接口 to 平台
     *
     * @param param
     * @param tradeType
     * @param callback
     */
    public void tradeForPlatform(TransferPlatformParam param, int tradeType, JsonCallback callback) {
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            // Both directions take the same TransferPlatformParam; tradeType alone decides the
            // endpoint. 1 goes to the platform and 0 comes from it. As with tradeForWallet, any
            // other value sends nothing and reports nothing.
            if (1 == tradeType) {
                api.transferToPlatform(param, callback);
            } else if (0 == tradeType) {
                api.transferFromPlatform(param, callback);
            }
        } else {
            onNetError(callback);
        }
    }


    /**
     *  获取账单
     * @param token
     * @param callback
     */
    public void getBills(String token, JsonCallback callback){
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getBills(token, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 进行缴费
     * @param payWay
     * @param token
     * @param billId
     * @param cycleuuid
     * @param money
     * @param ddw
     * @param callback
     */
    public void executePay(int payWay, String token, String billId, String cycleuuid, String money, String ddw, JsonCallback callback){
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            // All seven values, including the int payWay, are forwarded without checks or
            // conversion. Any formatting of money or ddw has to be done by the caller.
            api.executePay(payWay, token, billId, cycleuuid, money, ddw, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     *  获取用户需要同意的协议详情
     *
     * @param token
     * @param callback
     */
    public void getProtocolToAgree(String token, JsonCallback callback){
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getProtocolToAgree(token, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 同意协议
     *
     * @param token
     * @param ptid
     * @param callback
     */
    public void agreeProtocol(String token, String ptid, JsonCallback callback){
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.agreeProtocol(token, ptid, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 果小云减社区的比例
     * @param token
     * @param money
     * @param callback
     */
    public void getDdwRate(String token, String money, JsonCallback callback){
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getDdwRate(token, money, callback);
        } else {
            onNetError(callback);
        }
    }

    /**
     * 获取余额
     */
    public void getDdwBalance(DdwCallback callback){
        // DdwCallback parses a different response envelope, which takes its payload from a "data"
        // field instead of responseData. That is why this method is typed differently from the
        // rest.
        if (NetworkUtils.isNetworkAvailable(QuarinorApp.context())) {
            api.getDdwBalance(callback);
        } else {
            // The offline handling is written out here because onNetError only accepts a
            // JsonCallback. It keeps the same null checks, code and message.
            if (callback != null && callback.dataGetCallback != null) {
                callback.dataGetCallback.onError(-8888, "请检查网络");
            }
        }
    }
}
