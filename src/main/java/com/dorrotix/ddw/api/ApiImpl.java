/*
 * Implements the client's Api by turning each call into one HTTP request through HttpEngine and
 * handing the caller's callback straight to the engine, so results arrive through that callback
 * rather than as return values. Account calls with plain arguments build a string map and
 * serialize it with GsonUtils.toJSON. Calls taking a param object ask it for a ready-made body via
 * getParamString. Most requests use the default sendPostString or sendGet paths; version and
 * advert checks pass an explicit base from ServerConfiger, pay calls use sendPostStringForPay, and
 * the balance query uses sendGetForDdw. The class keeps no fields, so nothing ties one call to
 * another.
 */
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
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields; each method only builds a body and delegates, so the order of calls matters only
 * to the server, not to this class.
 */
public class ApiImpl implements Api {


    @Override
    public void login(String mobile, String password, JsonCallback callback) {

        // The version and devicetype entries are fixed constants added to every login, next to the
        // caller's mobile and password.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("version", "100000");
        map.put("devicetype", "0");
        // The map is serialized with GsonUtils.toJSON and posted as the request body, the same
        // pattern used by register, forgetPwd and refreshToken.
        HttpEngine.sendPostString("phicoin/service/login", GsonUtils.toJSON(map), callback);
    }

    @Override
    public void register(String mobile, String password, String code, JsonCallback callback) {

        // register and forgetPwd build bodies with the same three keys (mobile, password, code);
        // only the endpoint path tells the server which action is meant.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("code", code);
        HttpEngine.sendPostString("phicoin/service/register", GsonUtils.toJSON(map), callback);
    }

    @Override
    public void forgetPwd(String mobile, String password, String code, JsonCallback callback) {

        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("code", code);
        HttpEngine.sendPostString("phicoin/service/forgetPassword", GsonUtils.toJSON(map), callback);
    }

    @Override
    public void getVerifCode(String mobile, JsonCallback callback) {
        // Unlike the POST methods, the map is handed to sendGet unserialized; how it becomes part
        // of the request is left to the engine.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        HttpEngine.sendGet("phicoin/service/getVerificationCode", map, callback);
    }

    @Override
    public void getVerifCodeForgetPwd(String mobile, JsonCallback callback) {
        // Same single-key map as getVerifCode; only the endpoint differs, which keeps the
        // forgot-password code separate from the registration code.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        HttpEngine.sendGet("phicoin/service/getVerificationCodeForgetPassword", map, callback);
    }


    /**
     * 新版本检测接口
     */
    @Override
    public void checkAppVersion(JsonCallback callback) {

        //Type类型：1->安卓 2->IOS
        Map<String, String> params = new HashMap<>();
        // The token is read from PhiUserUtils at call time rather than passed in, unlike the pay
        // methods further down, which take it as an argument.
        params.put("token", PhiUserUtils.getUserToken());
        params.put("type", "1");
        params.put("apptype", "mine");

        // Uses the overload with an explicit base taken from
        // ServerConfiger.getServerCheckAppVersionUrl() instead of the engine's default server.
        HttpEngine.sendPostString(ServerConfiger.getServerCheckAppVersionUrl(), "public/appVersion/version", GsonUtils.toJSON(params), callback);
    }

    @Override
    public void getOpeningScreenAdv(JsonCallback callback) {
        // The map stays empty, so the request carries no parameters; the base comes from the
        // SERVER_URL_CHECKVERSION constant rather than the getter used in checkAppVersion.
        Map<String, String> map = new HashMap<>();
        HttpEngine.sendGet(ServerConfiger.SERVER_URL_CHECKVERSION, "public/advertise/getAd/full", map, callback);
    }

    @Override
    public void refreshToken(String refreshToken, JsonCallback callback) {
        // The refresh token is sent as the only field; the current access token is not included.
        Map<String, String> map = new HashMap<>();
        map.put("refreshToken", refreshToken);
        HttpEngine.sendPostString("phicoin/service/refreshToken", GsonUtils.toJSON(map), callback);
    }

    @Override
    public void getBindN1Count(BindN1CountParam param, JsonCallback callback) {
        // A null param returns at once without calling the callback, so a caller waiting on it
        // gets no response at all; the same guard opens each param-object method below.
        if (param == null)
            return;
        // Only IllegalArgumentException is caught, whether thrown while getParamString builds the
        // body or inside sendPostString; it is printed and dropped without a callback, and any
        // other exception reaches the caller.
        try {
            HttpEngine.sendPostString("phicoin/service/getN1BoundNum", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void orangeActive(OrangeActiveParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/orangeMemberActive", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void accountCreate(AccountCreateParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/createAccount", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceCheck(DevCheckParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/deviceSnVerify", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceBind(DevBindParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/deviceBind", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceUnbind(DevUnbindParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/deviceUnbind", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTotalProfit(CommonTokenParam param, JsonCallback callback) {
        // CommonTokenParam is shared by getTotalProfit, getUserAccount, getCashStatus,
        // getPlatforms and getPlatformAccounts, so these send the same body and differ only by
        // endpoint.
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/getTotalprofit", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUserInfo(UserInfoParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/getAccountDetails", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUserAccount(CommonTokenParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/getAccount", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void verifyHxwjCode(HxwjVerifyParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/hxwjcodeVerify", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMasterAccount(MainAccountParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/setMasterAccount", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void importAccount(AccountImportParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/importAccount", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getCashStatus(CommonTokenParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/getCashStatus", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * apiName is used as given, with no path prefix added, and is not null-checked; only a null
     * body makes this return early without a callback.
     */
    @Override
    public void postCommonRequest(String apiName, String body, JsonCallback callback) {
        if (body == null)
            return;
        try {
            HttpEngine.sendPostString(apiName, body, callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void isWorkingHoursRequest(String url, JsonCallback callback) {
        try {
            // No guard at all: this sends a GET with null params through the other-server path. It
            // does not take the phicoin/service prefix used elsewhere, so url must already
            // name the full target the engine expects.
            HttpEngine.sendOtherServerGet(url, null, callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPlatforms(CommonTokenParam param, JsonCallback callback) {
        // This and the following tradingplatform calls follow the same guard-and-catch pattern;
        // only the endpoint and param type change.
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/tradingplatform/platformEnquiry", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPlatformVerifyCode(PlatformVerifyCodeParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/tradingplatform/verificationCode", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkPlatformVerifyCode(PlatformVerifyCheckParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/tradingplatform/checkVerificationCode", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindPlatform(PlatformBindParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/tradingplatform/accountBinding", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deletePlatform(PlatformAccountParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/tradingplatform/accountDelete", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPlatformAccounts(CommonTokenParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/tradingplatform/accountEnquiry", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void transferToWallet(TransferToWalletParam param, JsonCallback callback) {
        // transferToWallet posts to the withdraw endpoint and transferFromWallet to the deposit
        // endpoint, so the method name and the endpoint name describe opposite sides of the same
        // move.
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/rryaccount/withdraw", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void transferFromWallet(TransferFromWalletParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/rryaccount/deposit", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void transferToPlatform(TransferPlatformParam param, JsonCallback callback) {
        // transferToPlatform and transferFromPlatform take the same TransferPlatformParam type;
        // the direction is chosen only by which endpoint is hit.
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/tradingplatform/transferIntoPlatform", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void transferFromPlatform(TransferPlatformParam param, JsonCallback callback) {
        if (param == null)
            return;
        try {
            HttpEngine.sendPostString("phicoin/service/tradingplatform/transferFromPlatform", param.getParamString(), callback);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    // --------------- Pay Api ---------------
    @Override
    public void getBills(String token, JsonCallback callback) {

        // Pay calls take the token as an argument instead of reading PhiUserUtils, and all of them
        // go through sendPostStringForPay rather than the default sender.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        HttpEngine.sendPostStringForPay("DDWPayService/getBills", GsonUtils.toJSON(params), callback);
    }

    @Override
    public void executePay(int payWay, String token, String billId, String cycleuuid
            , String money, String ddw, JsonCallback callback) {
        // The four shared keys are filled before the switch, so every branch posts the same base
        // body; ddw is ignored unless payWay is 5.
        Map<String, String> params = new HashMap<>();
        params.put("bid", billId);
        params.put("cycleuuid", cycleuuid);
        params.put("money", money);
        params.put("token", token);

        // For example, payWay 2 posts bid, cycleuuid, money and token to aliPay_getSign, while
        // payWay 3 or any other unlisted value hits default, sends nothing and never calls the
        // callback.
        switch (payWay) {
            case 1:
                //微信支付
                HttpEngine.sendPostStringForPay("DDWPayService/wxPay_getSign", GsonUtils.toJSON(params), callback);
                break;
            case 2:
                //支付宝
                HttpEngine.sendPostStringForPay("DDWPayService/aliPay_getSign", GsonUtils.toJSON(params), callback);
                break;
            case 4:
                //线下转账
                HttpEngine.sendPostStringForPay("DDWPayService/offlinePay_getSign", GsonUtils.toJSON(params), callback);
                break;
            case 5:
                //得到网络
                params.put("DDWNeedPay", ddw);
                // The body is serialized after DDWNeedPay was added in this branch, so only this
                // endpoint receives the ddw value.
                HttpEngine.sendPostStringForPay("DDWPayService/DDWPay_notify", GsonUtils.toJSON(params), callback);
                break;
            default:
                break;
        }
    }

    @Override
    public void getProtocolToAgree(String token, JsonCallback callback) {
        // Same token-only body as getBills, sent to the protocol endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        HttpEngine.sendPostStringForPay("DDWPayService/getProtocol", GsonUtils.toJSON(params), callback);
    }

    @Override
    public void agreeProtocol(String token, String ptid, JsonCallback callback) {
        // ptid is passed through unchanged next to the token; this method does not check it
        // against anything.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("ptid", ptid);
        HttpEngine.sendPostStringForPay("DDWPayService/agreeProtocol", GsonUtils.toJSON(params), callback);
    }

    @Override
    public void getDdwRate(String token, String money, JsonCallback callback) {
        // money is sent as the caller's string, not parsed or checked here.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("money", money);

        HttpEngine.sendPostStringForPay("DDWPayService/DDWPay_getRate", GsonUtils.toJSON(params), callback);
    }

    @Override
    public void getDdwBalance(DdwCallback callback) {
        // activityID is a fixed constant and no token is sent; the reply goes to a DdwCallback
        // through sendGetForDdw rather than a JsonCallback.
        Map<String, String> params = new HashMap<>();
        params.put("activityID", "2");

        HttpEngine.sendGetForDdw("ddwservice/v1/balance", params, callback);
    }


}
