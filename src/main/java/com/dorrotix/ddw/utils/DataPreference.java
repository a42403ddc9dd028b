/*
 * Persists two kinds of small settings in private SharedPreferences: one show-guide flag in a
 * shared file, and a protocol id and content stored per phone number, with each phone getting its
 * own preference file named after it. Writes use commit, so they are synchronous and finished when
 * the save method returns.
 */
package com.dorrotix.ddw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrotix.ddw.bean.ProtocolBean;
import com.quarinor.commons.BaseApp;

public class DataPreference {
    private  static SharedPreferences getGuidePreference()
    {
        return BaseApp.context().getSharedPreferences("preference.guide",Context.MODE_PRIVATE);
    }
    private static SharedPreferences getProtocolPreference(String phone){
        return BaseApp.context().getSharedPreferences("preference.protocol."+ phone,Context.MODE_PRIVATE);
    }

    public static void saveShowGuide(boolean show)
    {
        SharedPreferences pref=getGuidePreference();
        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean("show_guide",show);
        editor.commit();
    }
    public  static boolean isShowGuide()
    {
        SharedPreferences pref=getGuidePreference();
        // Defaults to true, so the guide shows until saveShowGuide(false) has been called.
        return pref.getBoolean("show_guide",true);
    }
    public  static void saveProtocol(String phone,ProtocolBean protocol){
        SharedPreferences pref=getProtocolPreference(phone);
        SharedPreferences.Editor editor=pref.edit();
        editor.putString("protocol_id", protocol.getPtid());
        editor.putString("protocol_content", protocol.getPtcontent());
        editor.commit();
    }
    public  static ProtocolBean getProtocol(String phone){
        SharedPreferences pref=getProtocolPreference(phone);
        ProtocolBean protocol=new ProtocolBean();
        // A phone with nothing saved yields a bean with empty id and content, not null.
        protocol.setPtid(pref.getString("protocol_id",""));
        protocol.setPtcontent(pref.getString("protocol_content","") );
        return protocol;
    }
}
