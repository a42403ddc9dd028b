/*
 * Decides what the launch screen shows and when it hands over to the login screen. On the first
 * run it builds a three-page guide pager, and the start button appears only on the last page. On
 * later runs it shows the skip button and fetches an opening ad into the start background, but
 * only when the stored ad time is a day or more old. Control ends in startLoginActivity, reached
 * from the start button, the skip button, a handler message queued in onResume, or a return after
 * an ad link was opened. onPause and onDestroy drop queued messages, and onResume queues a new one
 * with whatever delay is left.
 */
package com.dorrotix.ddw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.JsonCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.bean.BannerActionBean;
import com.dorrotix.ddw.bean.ImageBean;
import com.dorrotix.ddw.constant.Constants;
import com.dorrotix.ddw.ui.widget.PhotoViewPager;
import com.dorrotix.ddw.utils.GlideUtil;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PrefUtils;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 启动页：首次运行显示引导页，否则显示开屏广告
 */

public class SplashActivity extends Activity implements View.OnTouchListener {
    private PhotoViewPager viewPager;
    private ImageView startBg;
    /**
     * Drawable ids for the guide pages, filled by initGuideImages and handed as the same list to
     * the pager adapter.
     */
    private ArrayList<Integer> imgs = new ArrayList<>();
    private ArrayList<Integer> dots = new ArrayList<>();
    private SplashPageAdapter splashPageAdapter;
    private View startBtn;
    /**
     * Read once in onCreate and used again in onResume to choose between the guide path and the ad
     * path.
     */
    private boolean isFirstRun = false;
    /**
     * Together with onPauseTime this gives how much of the 4000 ms wait has already passed;
     * onPauseTime stays 0 until the first pause.
     */
    private long onCreateTime = 0;
    private long onPauseTime = 0;
    private ImageView skip;
    /**
     * Set by openAdv, so the next onResume (the return from the ad's target) goes straight to
     * login.
     */
    private boolean isClickAdv = false;
    /**
     * True when the last ad was shown less than a day ago; onResume then moves on with no delay.
     */
    private boolean isSkipAdv = false;

    /**
     * The size check keeps a repeated call from adding the three ids a second time.
     */
    public void initGuideImages() {
        if (imgs.size() == 0) {
            imgs.add(R.mipmap.splash_bg1);
            imgs.add(R.mipmap.splash_bg2);
            imgs.add(R.mipmap.splash_bg3);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welocme_layout);
        startBtn = findViewById(R.id.view_login);
        startBg = (ImageView) findViewById(R.id.start_bg);
        // Defaults to true when nothing is stored; initView writes false, so only the first launch
        // gets the guide.
        isFirstRun = PrefUtils.getBoolean(Constants.ISFIRST_RUN, true);
        skip = (ImageView) findViewById(R.id.img_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginActivity();
            }
        });
        if (isFirstRun) {
            initView();
        } else {
            skip.setVisibility(View.VISIBLE);
            long newCurrentTime = System.currentTimeMillis();
            long saveAdvTime = PrefUtils.getLong(Constants.OPEN_ADV_STAMP, 0L);
            // 广告每 24 小时最多展示一次
            if (newCurrentTime - saveAdvTime < 24 * 60 * 60 * 1000L) {
                isSkipAdv = true;
            } else {
                isSkipAdv = false;
                // The stamp is written before the request, so a failed or empty response still
                // counts as this day's ad.
                PrefUtils.putLong(Constants.OPEN_ADV_STAMP, newCurrentTime);
                getLaunchScreenAdv();
            }
            findViewById(R.id.viewpager_rl).setVisibility(View.GONE);
        }
        // Taken after setup and used as the reference point for the remaining delay in onResume.
        onCreateTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first run nothing is queued, so the guide stays until the start button is
        // touched.
        if (!isFirstRun) {
            if (isClickAdv) {
                startLoginActivity();
            } else if (!isSkipAdv) {
                // The delay is what was left of the 4000 ms at the pause. For example, a pause
                // 1500 ms after onCreate gives a 2500 ms delay, and a pause after 4000 ms or more
                // moves on at once.
                if (onPauseTime - onCreateTime <= 0) {
                    // On the first resume onPauseTime is still 0, so the difference is negative
                    // and the full 4000 ms wait is used.
                    handler.sendEmptyMessageDelayed(0, 4000L);
                } else if (onPauseTime - onCreateTime > 0 && onPauseTime - onCreateTime < 4000L) {
                    handler.sendEmptyMessageDelayed(0, 4000L - (onPauseTime - onCreateTime));
                } else if (onPauseTime - onCreateTime >= 4000L) {
                    handler.sendEmptyMessageDelayed(0, 0);
                }
            } else {
                // No ad is shown this time, so login starts at once.
                handler.sendEmptyMessageDelayed(0, 0);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Removing the queued message stops login from starting while the screen is paused;
            // the pause time feeds the delay worked out on resume.
            handler.removeCallbacksAndMessages(null);
            onPauseTime = System.currentTimeMillis();
        }
    }

    public void initView() {
        viewPager = (PhotoViewPager) findViewById(R.id.splash_viewpager);
        startBtn.setOnTouchListener(this);
        initGuideImages();
        splashPageAdapter = new SplashPageAdapter(imgs);
        viewPager.setAdapter(splashPageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost page on screen, and 2 is the third and last guide
                // image; while swiping back from it, position becomes 1 and the button hides
                // again.
                if (position == 2) {
                    startBtn.setVisibility(View.VISIBLE);
                } else {
                    startBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The flag is cleared as soon as the guide is built, so even if the user quits without
        // touching start, the next launch takes the ad path.
        PrefUtils.putBoolean(Constants.ISFIRST_RUN, false);
    }


    private void getLaunchScreenAdv() {
        startBg.setVisibility(View.VISIBLE);
        AppAction.getInstance().getOpeningScreenAdv(new JsonCallback(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String response, String metadataBean, String msg) {
                // An empty response loads nothing, and the start background keeps what the layout
                // gives it.
                if (!TextUtils.isEmpty(response)) {
                    // The image and action parts are parsed separately, and either one may come
                    // back null.
                    final ImageBean img = GsonUtils.fromJSON(ImageBean.class, GsonUtils.fromJSON("image", response));
                    final BannerActionBean actionBean = GsonUtils.fromJSON(BannerActionBean.class, GsonUtils.fromJSON("action", response));
                    if (img != null) {
                        // The image URL is cached so a later launch can show it again when the
                        // image is missing or the request fails.
                        PrefUtils.putString("launch_screen", img.getFile());
                        GlideUtil.loadImage(getApplicationContext(), img.getFile(), startBg, R.mipmap.start_bg);
                        startBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An ad may come with no action, and then a tap opens nothing.
                                if (actionBean != null) {
                                    openAdv(actionBean.getActionPath());
                                }
                            }
                        });
                    } else {
                        // Falls back to the cached URL, with start_bg passed as the default image.
                        GlideUtil.loadImage(getApplicationContext(), PrefUtils.getString("launch_screen", ""), startBg, R.mipmap.start_bg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                GlideUtil.loadImage(getApplicationContext(), PrefUtils.getString("launch_screen", ""), startBg, R.mipmap.start_bg);
            }
        }));
    }

    public void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen, so going back from login does not return here.
        finish();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Consuming ACTION_DOWN is what lets the view receive the matching ACTION_UP, so login
        // starts on release of the touch.
        if (view.getId() == R.id.view_login) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                startLoginActivity();
                return true;
            }
        }
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message leads to login; its what value is not checked.
            startLoginActivity();
        }
    };

    private class SplashPageAdapter extends PagerAdapter {
        private ArrayList<Integer> imgIds;

        private SplashPageAdapter(ArrayList<Integer> imgIds) {
            this.imgIds = imgIds;
        }

        @Override
        public int getCount() {
            return imgIds == null ? 0 : imgIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // right test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The guide image is set as the view background, so the scale type set above does not
            // apply to it.
            view.setBackgroundResource(imgIds.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            System.gc();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears the delayed message so it cannot start login after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void openAdv(String actionPath) {
        // With an empty path isClickAdv stays false, so the tap is ignored and the timed hand-over
        // still runs.
        if (!TextUtils.isEmpty(actionPath)) {
            isClickAdv = true;
            Intent intent = new Intent();
            // An ACTION_VIEW intent with the URI lets the system pick a handler, such as a browser
            // for an http link.
            intent.setData(Uri.parse(actionPath));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }
}
