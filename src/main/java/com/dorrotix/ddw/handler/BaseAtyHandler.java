/*
 * Handler that holds its activity only through a WeakReference and posts PhiEvents to the default
 * EventBus. The two-argument postPhiEvent tags each event with getXClass(), which subclasses may
 * override, and null events are dropped.
 */
package com.dorrotix.ddw.handler;

import android.app.Activity;
import android.os.Handler;

import com.quarinor.commons.bean.PhiEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class BaseAtyHandler extends Handler {
	protected WeakReference<Activity> mActivity;

	public BaseAtyHandler(Activity activity) {
		mActivity = new WeakReference<Activity>(activity);
	}

	protected Class<?> getXClass() {
		return this.getClass();
	}

	protected void postPhiEvent(PhiEvent<?> event) {
		if (event != null) {
			EventBus.getDefault().post(event);
		}
	}

	protected void postPhiEvent(int eventCode, Object object) {
		postPhiEvent(new PhiEvent<>(eventCode, object, getXClass()));
	}
}
