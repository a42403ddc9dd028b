/*
 * Sets up process-wide behaviour: a static block installs default pull-to-refresh header and
 * footer factories, and onCreateProcess wires up the feedback SDK, the HTTP client, the crash
 * handler and the default font. The background and foreground hooks post numeric event codes as
 * PhiEvent objects on the default EventBus, so any subscriber to that bus can react when the app
 * leaves or returns to the foreground.
 */
package com.dorrotix.ddw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.orhanobut.logger.Logger;
import com.dorrotix.ddw.constant.Constants;
import com.dorrotix.ddw.utils.CrashHandler;
import com.dorrotix.ddw.utils.OkhttpUtils;
import com.quarinor.commons.BaseApp;
import com.quarinor.commons.bean.PhiEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class QuarinorApp extends BaseApp {

    /**
     * Runs once when this class is loaded, before any SmartRefreshLayout is built, so every
     * refresh layout that sets no header or footer of its own gets these classic ones.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.white, R.color.colorPrimary);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    protected void onCreateProcess() {
        initLog();
        initDb();
        initAliyunFeedback();

        // init okhttp
        OkHttpUtils.initClient(OkhttpUtils.getHttpsClient());

        // The crash handler is given the application object itself as its context.
        CrashHandler.getInstance().init(this);

        // Text views that set no font of their own fall back to the bundled PingFang medium font;
        // R.attr.fontPath is the attribute Calligraphy reads for per-view overrides.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/PingFang.Medium.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    protected void onGotoBackground() {
        // Background posts event code 400 and foreground posts 410, both tagged with
        // QuarinorApp.class through postPhiEvent(int).
        postPhiEvent(400);
    }

    @Override
    protected void onGotoForeground() {
        postPhiEvent(410);
    }

    private void initLog() {
    }

    private void initDb() {
    }

    /**
     * init aliyun feedback service
     */
    private void initAliyunFeedback() {
        // Both callbacks are attached before FeedbackAPI.init is called; the error callback only
        // logs the message as a warning, and the leave callback only logs and returns null.
        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String s, ErrorCode errorCode) {
                Logger.w("ErrMsg is: ", s);
            }
        });

        FeedbackAPI.addLeaveCallback(new Callable() {
            @Override
            public Object call() throws Exception {
                Logger.i("DemoApplication", "custom leave callback");
                return null;
            }
        });

        // The key values passed to the feedback SDK come from Constants.
        FeedbackAPI.init(this, Constants.ALIYUN_FEEDBACK_APPKEY, Constants.ALIYUN_FEEDBACK_APPSECRET);
    }

    protected void postPhiEvent(PhiEvent<?> event) {
        // A null event is dropped instead of being posted to the default EventBus.
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * post event with only one param
     *
     * @param eventCode
     */
    protected void postPhiEvent(int eventCode) {
        // Wraps a bare code in a raw PhiEvent whose second argument is QuarinorApp.class; for
        // example, onGotoForeground posts new PhiEvent(410, QuarinorApp.class).
        postPhiEvent(new PhiEvent(eventCode, QuarinorApp.class));
    }
}
