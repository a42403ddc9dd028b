package com.dorrotix.ddw.api;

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

/**
 * Network calls of the app. Every call reports through a JsonCallback, except getDdwBalance, which
 * takes a DdwCallback. Some calls take the token as a plain string (refreshToken,
 * getBills, getDdwRate, executePay). The others wrap it in a parameter
 * object. transferFromPlatform and transferToPlatform share TransferPlatformParam, so the
 * direction is set only by which method is called. Amounts such as money and ddw are passed
 * as strings, so the caller formats them. In executePay the payment method is an int.
 * postCommonRequest sends the given body string as is to the given url.
 */
public interface Api {

    /**
     * As an interface constant, this value is built once, when the interface is first initialized.
     * Later changes to the server address do not update it.
     */
    public static final String SERVICE_AGREEMENT = ServerConfiger.getServerUrl()
            + "phicoin/service/agreement";

    /**
     * 从服务器获取最新的app版本信息
     *
     * @param callback 回调接口
     */
    void checkAppVersion(JsonCallback callback);

    /**
     * 获取开屏广告
     *
     * @param callback 回调接口
     */
    void getOpeningScreenAdv(JsonCallback callback);

    /**
     * 登录
     *
     * @param mobile   手机
     * @param password 密码
     * @param callback 回调接口
     */
    void login(String mobile, String password, JsonCallback callback);

    /**
     * 注册
     *
     * @param phone    手机
     * @param password 密码
     * @param code     验证码
     * @param callback 回调接口
     */
    void register(String phone, String password, String code, JsonCallback
            callback);

    /**
     * 发送注册验证码
     *
     * @param phone    手机号
     * @param callback 回调
     */
    void getVerifCode(String phone, JsonCallback callback);

    /**
     * 发送忘记密码验证码
     *
     * @param phone    手机号
     * @param callback 回调
     */
    void getVerifCodeForgetPwd(String phone, JsonCallback callback);

    /**
     * 忘记密码之设置密码
     *
     * @param phone    手机号
     * @param newPwd   新密码
     * @param code     验证码
     * @param callback 回调
     */
    void forgetPwd(String phone, String newPwd, String code, JsonCallback callback);

    /**
     * @param token    token
     * @param callback 回调接口
     */
    void getProtocolToAgree(String token, JsonCallback callback);

    /**
     * 同意列表某项协议
     *
     * @param token            等到的token
     * @param protocolId       列表id
     * @param callback 回调接口
     */
    void agreeProtocol(String token, String protocolId,
                       JsonCallback callback);

    /**
     * 获取用户信息
     *
     * @param userInfoParam 获取用户信息所需参数的json
     * @param callback      请求回调
     */
    void getUserInfo(UserInfoParam userInfoParam, JsonCallback callback);

    /**
     * 刷新token
     *
     * @param token    之前的token
     * @param callback 获取到token
     */
    void refreshToken(String token, JsonCallback callback);

    /**
     * 获取用户的云宝余额信息
     *
     * @param param    获取参数
     * @param callback 获取到
     */
    void getCashStatus(CommonTokenParam param, JsonCallback callback);

    /**
     * 获取用户的钱包账户
     *
     * @param param    获取参数
     * @param callback 获取到 过期
     */
    void getUserAccount(CommonTokenParam param, JsonCallback callback);

    /**
     * 一级设备绑定
     *
     * @param param    绑定参数
     * @param callback 回调
     */
    void deviceBind(DevBindParam param, JsonCallback callback);

    /**
     * 一级设备解绑
     *
     * @param param    解绑参数
     * @param callback 回调
     */
    void deviceUnbind(DevUnbindParam param, JsonCallback callback);

    /**
     * 一级设备检查绑定
     *
     * @param param    检查参数
     * @param callback 回调
     */
    void deviceCheck(DevCheckParam param, JsonCallback callback);

    /**
     * 平台账号创建
     *
     * @param param    创建参数
     * @param callback 回调
     */
    void accountCreate(AccountCreateParam param, JsonCallback callback);

    /**
     * 平台账号导入
     *
     * @param param    导入参数
     * @param callback 回调
     */
    void importAccount(AccountImportParam param, JsonCallback callback);

    /**
     * 获取平台列表
     *
     * @param param    获取参数
     * @param callback 回调
     */
    void getPlatforms(CommonTokenParam param, JsonCallback callback);

    /**
     * 获取平台账号列表
     *
     * @param param    获取参数
     * @param callback 回调
     */
    void getPlatformAccounts(CommonTokenParam param, JsonCallback callback);

    /**
     * 平台账号绑定
     *
     * @param param    绑定参数
     * @param callback 回调
     */
    void bindPlatform(PlatformBindParam param, JsonCallback callback);

    /**
     * 平台账号解绑
     *
     * @param param    解绑参数
     * @param callback 回调
     */
    void deletePlatform(PlatformAccountParam param, JsonCallback callback);

    /**
     * 获取平台验证码
     *
     * @param param    获取参数
     * @param callback 回调
     */
    void getPlatformVerifyCode(PlatformVerifyCodeParam param, JsonCallback callback);

    /**
     * 检查平台验证码
     *
     * @param param    检查参数
     * @param callback 回调
     */
    void checkPlatformVerifyCode(PlatformVerifyCheckParam param, JsonCallback callback);

    /**
     * 获取一级云盘绑定数
     *
     * @param param    获取参数
     * @param callback 回调
     */
    void getBindN1Count(BindN1CountParam param, JsonCallback callback);

    /**
     * 设置主账号
     *
     * @param param    设置参数
     * @param callback 回调
     */
    void setMasterAccount(MainAccountParam param, JsonCallback callback);

    /**
     * 获取收益总额
     *
     * @param param    获取参数
     * @param callback 回调
     */
    void getTotalProfit(CommonTokenParam param, JsonCallback callback);

    /**
     * 把平台余额转入钱包
     * @param param 平台参数
     * @param callback 回调
     */
    void transferFromPlatform(TransferPlatformParam param, JsonCallback callback);

    /**
     * 把钱包转入平台
     * @param param 平台参数
     * @param callback 回调
     */
    void transferToPlatform(TransferPlatformParam param, JsonCallback callback);

    /**
     * 把钱包转入微信或支付宝
     * @param param 转账参数
     * @param callback 回调
     */
    void transferToWallet(TransferToWalletParam param, JsonCallback callback);

    /**
     * 从微信或者支付宝转入钱包
     * @param param 转账参数
     * @param callback 回调
     */
    void transferFromWallet(TransferFromWalletParam param, JsonCallback callback);

    /**
     * 通过JSON body的键值对，获取POST请求
     *
     * @param apiName  请求地址
     * @param body     包含参数的JSON
     * @param callback 回调
     */
    void postCommonRequest(String apiName, String body, JsonCallback callback);

    /**
     * 获取橙牌权限
     *
     * @param param    获取参数
     * @param callback 回调
     */
    void orangeActive(OrangeActiveParam param, JsonCallback callback);

    /**
     * 执行橙牌权限
     *
     * @param param    执行参数
     * @param callback 回调
     */
    void verifyHxwjCode(HxwjVerifyParam param, JsonCallback callback);

    /**
     * 查询是否在工作时间
     * @param url 请求地址
     * @param callback 回调
     */
    void isWorkingHoursRequest(String url, JsonCallback callback);

    /**
     * 获取流量包账单
     * @param token token
     * @param callback 回调
     */
    void getBills(String token, JsonCallback callback);

    /**
     * 获取云宝订单流量和购买比例
     * @param token token
     * @param money 金额
     * @param callback 回调
     */
    void getDdwRate(String token, String money, JsonCallback callback);

    /**
     * 获取云宝Token余额
     * @param callback 回调
     */
    void getDdwBalance(DdwCallback callback);

    /**
     * 执行支付
     * @param payWay 支付方式
     * @param token token
     * @param billId 流量订单号
     * @param cycleuuid 账单周期
     * @param money 金额
     * @param ddw 云宝
     * @param callback 回调
     */
    void executePay(int payWay, String token, String billId, String cycleuuid, String money, String ddw, JsonCallback callback);
}
