/*
 * Keeps the signed-in user's profile in preferences through PrefUtils, one fixed key per field,
 * and reads single fields back with defaults. saveInfo writes the fields, the getters and setters
 * read or replace single keys, and clearUserInfo overwrites each key with a blank string or, for
 * userType, an integer. A key written here must use the same name as the getter that reads it, so
 * renaming one side breaks the other.
 */
package com.dorrotix.ddw.utils;

import android.text.TextUtils;

import com.dorrotix.ddw.bean.PhiUser;

/** 
 * @ClassName: PhiUserUtils
 * @Description: 用户信息的工具类
 */
public class PhiUserUtils {
    
    /**
     * 保存用户信息到SharePreferences
     * 
     * @param phiUser 用户信息
     */
    public static void saveInfo(PhiUser phiUser) {
        // The id is turned into a string by concatenation; getUserId parses it back with
        // Integer.valueOf.
        PrefUtils.putString("uid", phiUser.getId() + "");
        PrefUtils.putString("mobile", phiUser.getMobile());
        PrefUtils.putString("nickname", phiUser.getNickname());
        PrefUtils.putString("birthday", phiUser.getBirthday());

        // Token, refresh token and tag are written only when non-empty, so a save that lacks them
        // keeps the values already stored.
        if (!TextUtils.isEmpty(phiUser.getToken())) {
            PrefUtils.putString("token", phiUser.getToken());
        }
        if (!TextUtils.isEmpty(phiUser.getRefreshToken())) {
            PrefUtils.putString("refreshToken", phiUser.getRefreshToken());
        }
        if (!TextUtils.isEmpty(phiUser.getTag())) {
            PrefUtils.putString("tag", phiUser.getTag());
        }

        PrefUtils.putString("avatar", phiUser.getAvatar());
        PrefUtils.putString("sex", phiUser.getSex() + "");
        PrefUtils.putString("expiredDate", phiUser.getExpiredDate());
        // userType is kept as an integer, unlike the other fields, and is read back with getInt in
        // isOrangeVip.
        PrefUtils.putInteger("userType", phiUser.getUserType());
    }
    
    /**
     * 获取当前用户id
     * 
     * @return 当前用户id
     */
    public static int getUserId() {
        // Falls back to -1 when no id has ever been stored.
        String uid = PrefUtils.getString("uid", "-1");
        // clearUserInfo() stores an empty id
        if (TextUtils.isEmpty(uid)) {
            return -1;
        }
        return Integer.valueOf(uid);
    }
    
    /**
     * 获取用户token
     * 
     * @return 用户token
     */
    public static String getUserToken() {
        return PrefUtils.getString("token", "");
    }

    /**
     * 实时获取用户真实token
     * 
     * @return token
     */
    public static String getUserTokenTruth() {
        String userToken = getUserToken();
        String extraStr = "###0";

        // Strips one trailing "###0" if present: "abc###0" becomes "abc", while "abc" is returned
        // as is.
        if (userToken != null && userToken.endsWith(extraStr))
        {
            //截取掉后面的"###0"
            userToken = userToken.substring(0, userToken.length() - extraStr.length());
        }

        return userToken;
    }
    
    /**
     * 设置用户token到SharedPreferences
     * 
     * @param token 用户token
     */
    public static void setUserToken(String token) {
        PrefUtils.putString("token", token);
    }
    
    /**
     * 获取当前用户手机号
     * 
     * @return 当前用户手机号
     */
    public static String getUserName() {
        return PrefUtils.getString("mobile", "");
    }
    
    /**
     * 获取用户刷新token
     * 
     * @return 用户刷新token
     */
    public static String getUserRefreshToken() {
        return PrefUtils.getString("refreshToken", "");
    }

    /**
     * 获取当前用户是否是橙朵VIP
     * 
     * @return user is orange vip or not by type
     */
    public static boolean isOrangeVip() {
        // Only a stored value of 1 counts; a missing key reads as 0 and gives false.
        return PrefUtils.getInt("userType", 0) == 1;
    }

    /**
     * 设置用户类型
     *
     * @param userType
     */
    public static void setUserType(int userType) {
        PrefUtils.putInteger("userType", userType);
    }

    /**
     * Description : 清除用户信息
     */
    public static void clearUserInfo() {
        PrefUtils.putString("uid", "");
        PrefUtils.putString("mobile", "");
        PrefUtils.putString("token", "");
        PrefUtils.putString("refreshToken", "");
        PrefUtils.putString("nickname", "");
        PrefUtils.putString("birthday", "");
        PrefUtils.putString("avatar", "");
        PrefUtils.putString("sex", "");
        PrefUtils.putString("tag", "");
        PrefUtils.putInteger("userType", 1);
        PrefUtils.putString("expiredDate", "");
    }

}
