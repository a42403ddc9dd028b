/*
 * Receives results that the WeChat SDK sends back to this activity and turns a payment result into
 * an EventBus event. onCreate and onNewIntent both call init, which builds an IWXAPI and lets it
 * dispatch the current intent to onReq or onResp. For a pay response, onResp posts a PhiEvent with
 * code 120 whose data is true when errCode is 0, then finishes the activity.
 */
package com.dorrotix.ddw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quarinor.commons.bean.PhiEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/** 
 * @ClassName: WXPayEntryActivity
 * @Description: 微信相关的Activity 实现了IWXAPIEventHandler的接口
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("Alex", "=========WXPayEntryActivity onCreate");
		init();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.w("Alex", "=========WXPayEntryActivity onNewIntent");
		// Replacing the stored intent is needed because init reads getIntent(); without it the
		// earlier intent would be handled again.
		setIntent(intent);
		init();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.w("Alex","=========WXPayEntryActivity onDestroy");		
	}
	
	
	private void init(){
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("Lee", "onPayFinish,  respType: " + resp.getType() + " , errCode = " + resp.errCode
                + " ,errmsg :" + resp.errStr);
		
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			postPhiEvent(120, resp.errCode == 0);
			finish();
		}
	}
	
	
	/**
	 * Returns the runtime class, so posted events name this activity, or a subclass, as their
	 * sender.
	 */
	protected Class<?> getXClass() {
		return getClass();
	}

	protected void postPhiEvent(PhiEvent<?> phiEvent) {
		if (phiEvent != null) {
			EventBus.getDefault().post(phiEvent);
		}
	}

	protected void postPhiEvent(int eventCode, Object data) {
		postPhiEvent(new PhiEvent(eventCode, data, getXClass()));
	}
	
}
