/*
 * Plain user profile and session holder (id, contact and profile fields, tokens, expiry and user
 * type) with getters only; no setter or constructor here assigns the fields. Identity is the
 * numeric id alone: equals and hashCode ignore every other field. So two instances with id 7 but
 * different tokens or nicknames compare equal and share a hash bucket.
 */
package com.dorrotix.ddw.bean;

public class PhiUser {
    private int id;
    private String mobile;
    private String nickname;
    private String avatar;
    private String tag;
    private int sex;
    private String birthday;
    private String token;
    private String expiredDate;
    private String refreshToken;
    private int userType;


    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTag() {
        return tag;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getToken() {
        return token;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain PhiUser, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        PhiUser phiUser = (PhiUser) o;

        return id == phiUser.id;
    }

    @Override
    public int hashCode() {
        // Returning id directly keeps hashCode consistent with equals, which compares only id.
        return id;
    }

    @Override
    public String toString() {
        // The output includes token and refreshToken in full, so any place that logs this string
        // prints them.
        return "PhiUser{" +
                "id=" + id +
                ", mobile='" + mobile + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", tag='" + tag + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", token='" + token + '\'' +
                ", expiredDate='" + expiredDate + '\'' +
                ", userType='" + userType + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }
}
