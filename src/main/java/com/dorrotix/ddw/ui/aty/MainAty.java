/*
 * Home screen of the app, showing the user's balance, frozen amount, joined-day count and linked
 * account list, and launching the other feature screens. executeRefresh fills the screen from
 * three network calls: a balance request, plus a MultiRequestHelper batch for total profit and the
 * account list. The trusteeship entry runs a chain of calls: getProtocol, then
 * TrusteeshipProtocolAty if the protocol is not agreed, then agreeProtocol, then getBillList, then
 * TrusteeshipAty. A version check can lead to the update dialog, the APK download, and an install
 * that may first need the unknown-sources permission. Token freshness is checked on every resume,
 * and a failed token refresh clears the user and returns to login.
 */
package com.dorrotix.ddw.ui.aty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.dorrotix.ddw.QuarinorApp;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.activity.EarningsReportAty;
import com.dorrotix.ddw.activity.LoginActivity;
import com.dorrotix.ddw.activity.MyDeviceAty;
import com.dorrotix.ddw.activity.SettingAty;
import com.dorrotix.ddw.adapter.AccountAdapter;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.DownloadFileCallback;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.AppVersionBean;
import com.dorrotix.ddw.bean.BillBean;
import com.dorrotix.ddw.bean.DdwBalanceBean;
import com.dorrotix.ddw.bean.PhiAccount;
import com.dorrotix.ddw.bean.PhiTotalProfit;
import com.dorrotix.ddw.bean.ProtocolBean;
import com.dorrotix.ddw.bean.TimeStampBean;
import com.dorrotix.ddw.constant.Constants;
import com.dorrotix.ddw.ui.dialog.NoBillTipsDlg;
import com.dorrotix.ddw.ui.widget.GuideBg;
import com.dorrotix.ddw.ui.widget.HomeMenuWindow;
import com.dorrotix.ddw.utils.DataPreference;
import com.dorrotix.ddw.utils.FileUtil;
import com.dorrotix.ddw.utils.FileUtils;
import com.dorrotix.ddw.utils.FormatUtil;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.MultiRequestHelper;
import com.dorrotix.ddw.utils.NetworkUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.dorrotix.ddw.utils.PrefUtils;
import com.dorrotix.ddw.utils.ToastUtil;
import com.quarinor.commons.bean.PhiEvent;
import com.quarinor.commons.bean.PhiItem;
import com.quarinor.commons.util.ToastUtils;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.CompoundText;
import com.quarinor.framework.widget.XLinearLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Activity that owns all home-screen state; SmartRefreshLayout pull-to-refresh calls back into
 * onRefresh, and BasePhiAty supplies the loading, empty and error views that replace lyVary.
 */
public class MainAty extends BasePhiAty
        implements OnRefreshListener {

    @BindView(R.id.rootView)
    View rootView;

    @BindView(R.id.ly_vary)
    View lyVary;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSmartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.ly_header)
    XLinearLayout lyHeader;
    @BindView(R.id.ly_operate)
    XLinearLayout lyOperate;

    //标题
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;

    //账户余额
    @BindView(R.id.tv_account_balance)
    CompoundText tvAccountBalance;
    //冻结的数量
    @BindView(R.id.tv_frozen_mine)
    CompoundText tvFrozenMine;
    //我们一起走了多少天
    @BindView(R.id.tv_joined_mine)
    CompoundText tvJoinedMine;

    @BindView(R.id.ly_income_record)
    FrameLayout lyIncomeRecord;

    //引导
    @BindView(R.id.ly_plan)
    View lyPlan;
    @BindView(R.id.ly_transfer)
    View lyTransfer;

    @BindView(R.id.ly_guide)
    View lyGuide;

    @BindView(R.id.bg_guide)
    GuideBg bgGuide;

    public final int INSTALL_PACKAGES_REQUESTCODE = 1002;
    /**
     * Request code used for both launches of the unknown-sources settings screen; onActivityResult
     * sends it to installDownloadedApk whatever the result code.
     */
    public final int GET_UNKNOWN_APP_SOURCES = 1003;
    /**
     * Last parsed balance response; only its blocked balance and default flag are shown.
     */
    private DdwBalanceBean mDdwBalance;
    /**
     * Last parsed total-profit response, kept so getBillList can pass it on to TrusteeshipAty.
     */
    private PhiTotalProfit phiTotalProfit;
    private AccountAdapter mAccountAdapter;
    /**
     * True until the first onResume, which runs the refresh in first mode (full loading view, and
     * a full error view with retry).
     */
    private boolean isFirstShow = true;

    @BindView(R.id.ly_my_dev)
    FrameLayout lyMyDev;

    /**
     * Filled by onResponseAccountList and pushed into the adapter only in onSuccess, so a partial
     * batch never reaches the list.
     */
    List<PhiAccount> mAccountList;
    PhiAccount mMainAccount;

    private ArrayList<BillBean> mBillList = new ArrayList<>();
    /**
     * APK from the last download, held while the user is sent to the unknown-sources settings so
     * installDownloadedApk can install it on return.
     */
    private File downloadFile;
    private HomeMenuWindow menuPop;
    /**
     * Live download call; set to null when the download ends with either a file or an error.
     */
    private RequestCall requestCall;

    /**
     * Set by showUpdateAppDialog when the update cannot be skipped; it makes a successful install
     * launch kill the process, and makes cancelling the permission dialog finish the activity.
     */
    private boolean isForceUpdateApp = false;
    /**
     * Lets one onResume skip its refresh: getProtocol clears it before opening the protocol
     * screen, and the next onResume only sets it back to true.
     */
    private boolean needRefresh = true;

    @Override
    protected boolean useLightBarStatus() {
        return false;
    }

    @Override
    protected View getVaryTargetView() {
        return lyVary;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_main;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // Locks the header and operate bars to fixed aspect ratios so the layout does not depend
        // on screen height.
        lyHeader.setRatio(AspectRatio.makeAspectRatio(0.7253333330154419, true));
        lyOperate.setRatio(AspectRatio.makeAspectRatio(0.1653333306312561, true));
        tvTitle.setText(R.string.title_home);

        mSmartRefreshLayout.setEnableAutoLoadMore(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_for_home));
        mRecyclerView.addItemDecoration(divider);

        // Adapter starts empty; onSuccess of the refresh batch supplies the account list and the
        // main account.
        mAccountAdapter = new AccountAdapter(null);

        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setEnableLoadMore(false);

        mRecyclerView.setAdapter(mAccountAdapter);

        // Shows placeholder text in all three figures until the network responses arrive.
        setBalance(0, true);
        setBalanceFrozen(0, true);
        setJoinedDay(0, true);

        // Silent check on create: with false, neither an up-to-date result nor an error shows a
        // toast.
        checkAppVersion(false);

        initGuide();
    }

    @Override
    protected void onResume() {
        Logger.t(TAG).i("=====onResume  ");

        // Starts a token refresh, if one is due, before any refresh request is issued in this
        // resume.
        checkTokenAvailable();

        super.onResume();

        // The first resume refreshes in first mode. Later resumes do a quiet refresh (toast on
        // error) unless needRefresh was cleared, in which case exactly one resume is skipped.
        if (isFirstShow) {
            isFirstShow = false;
            executeRefresh(true);
        } else {
            if (needRefresh) {
                executeRefresh(false);
            } else {
                needRefresh = true;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to this running activity forces a full first-mode refresh.
        executeRefresh(true);
    }

    private void initGuide() {
        // Waits for a layout pass so lyPlan has a real size and screen position. The listener is
        // removed only when the guide is shown; otherwise it stays attached and hides the overlay
        // on every layout pass.
        lyPlan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean showGuide = DataPreference.isShowGuide();
                if (showGuide) {
                    lyGuide.setClickable(true);
                    lyGuide.setVisibility(View.VISIBLE);
                    lyPlan.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int[] location = new int[2];
                    lyPlan.getLocationOnScreen(location);
                    float halfHeight = lyPlan.getHeight() / 2F;
                    float halfWidth = lyPlan.getWidth() / 2F;

                    // Highlights lyPlan using half its height plus 7 dp, 3 dp, and its on-screen
                    // centre. For example, a view 100 px tall and 300 px wide at (20, 400) gives a
                    // centre of (170, 450) and a first value of 50 px plus dp2px(7).
                    bgGuide.init(halfHeight + dp2px(7), dp2px(3), location[0] + halfWidth,
                            location[1] + halfHeight);
                    //  运动方案
                    bgGuide.setOnBtnClickListener(new GuideBg.OnBtnClickListener() {
                        @Override
                        public void onClick() {
                            // Second step: measures lyTransfer the same way and moves the
                            // highlight onto it.
                            int[] location = new int[2];
                            lyTransfer.getLocationOnScreen(location);
                            float halfHeight = lyTransfer.getHeight() / 2F;
                            float halfWidth = lyTransfer.getWidth() / 2F;
                            bgGuide.gotoNextStep();
                            bgGuide.init(halfHeight + dp2px(7), dp2px(3), location[0] + halfWidth, location[1] + halfHeight);
                            bgGuide.setOnBtnClickListener(new GuideBg.OnBtnClickListener() {
                                @Override
                                public void onClick() {
                                    // The last click hides the overlay and saves the guide flag as
                                    // false, so isShowGuide stops returning true on later
                                    // launches.
                                    lyGuide.setClickable(false);
                                    lyGuide.setVisibility(View.GONE);
                                    DataPreference.saveShowGuide(false);
                                }
                            });
                        }
                    });

                } else {
                    lyGuide.setClickable(false);
                    lyGuide.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shared popup menu entries; their int values 6 and 8 are the keys that mMenuItemClickListener
     * switches on.
     */
    static List<PhiItem> menus = new ArrayList<>();

    static {
        menus.add(new PhiItem("检查更新", 6));
        menus.add(new PhiItem("斐讯商城", 8));
    }

    @OnClick({R.id.iv_menu, R.id.iv_setting, R.id.ly_income_record, R.id.ly_my_dev, R.id.ly_plan,
            R.id.ly_transfer})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                showPopWin(v);
                break;
            case R.id.iv_setting:
                gotoActivity(SettingAty.class);
                break;
            case R.id.ly_income_record:
                gotoActivity(EarningsReportAty.class);
                break;
            case R.id.ly_my_dev:
                gotoActivity(MyDeviceAty.class);
                break;
            case R.id.ly_plan:
                getProtocol();
                break;
            case R.id.ly_transfer:
                gotoActivity(TransferAty.class);
                break;

            default:
                break;
        }
    }

    /**
     * Creates the popup once and reuses it. Every show dims the window to alpha 0.4, and the
     * dismiss listener added at creation restores alpha 1.
     */
    private void showPopWin(final View anchor) {
        if (menuPop == null) {
            menuPop = new HomeMenuWindow(getActivity());
            menuPop.initMenuList(menus, mMenuItemClickListener);
            menuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        menuPop.showAsDropDown(anchor);
    }

    private BaseQuickAdapter.OnItemClickListener mMenuItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Dispatches on the item's value, not its position. Value 6 runs a manual version
            // check with toasts, but only when the network is available; value 8 opens MallWebAty.
            PhiItem item = (PhiItem) adapter.getItem(position);
            if (item != null) {
                switch (item.getVal()) {
                    case 6:
                        if (NetworkUtils.isNetworkAvailable(MainAty.this)) {
                            checkAppVersion(true);
                        } else {
                            ToastUtil.showShortToast("当前没有网络");
                        }
                        break;
                    case 8:
                        gotoActivity(MallWebAty.class);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Swaps the content area to the normal list when the adapter holds at least one account.
     * Otherwise it shows an empty view whose button opens AccountBindAty.
     */
    private void onAccountChanged() {
        if (mAccountAdapter != null
                && mAccountAdapter.getData().size() > 0) {
            showSuccess();
        } else {
            showEmptyCustom(R.layout.empty_view_account,
                    R.id.tv_tips, getString(R.string.tips_empty_account),
                    R.id.btn_create, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoActivity(AccountBindAty.class);
                        }
                    });
        }
    }

    /**
     * Called by MainAccountDlg once the server has taken the new main account.
     */
    public void onMainAccountChanged(PhiAccount account) {
        // Only changes local state: stores the account and redraws the list so the adapter can
        // mark the new main account.
        mMainAccount = account;
        mAccountAdapter.setMainAccount(account);
        mAccountAdapter.notifyDataSetChanged();
    }

    /**
     * The balance request runs independently and only updates the frozen figure. The batched
     * requests drive the loading, success and error views, and the refresh spinner. The helper is
     * registered as a lifecycle observer for the duration of the batch and removed again in
     * onFinish.
     */
    private void executeRefresh(final boolean isFirst) {
        AppAction.getInstance().getDdwBalance(newDdwCallback(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String data, String metadata, String msg) {
                // initDefault receives the raw JSON so the bean can decide whether to fall back to
                // the placeholder; a null parse also shows the placeholder.
                mDdwBalance = GsonUtils.fromJSON(DdwBalanceBean.class, data);
                if (mDdwBalance != null) {
                    mDdwBalance.initDefault(data);
                    setBalanceFrozen(mDdwBalance.getBlockedBalanceDouble(), mDdwBalance.isUseDefaultBlock());
                } else {
                    setBalanceFrozen(0, true);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }));

        MultiRequestHelper multiRequestHelper = MultiRequestHelper.newInstance();
        getLifecycle().addObserver(multiRequestHelper);
        multiRequestHelper.requestTotalProfit()
                .requestAccountList()
                .execute(new MultiRequestHelper.MultiOnDataCallback() {
                    @Override
                    public void onBefore() {
                        super.onBefore();
                        // Only first-mode refreshes cover the screen with the loading view;
                        // pull-to-refresh relies on its own spinner.
                        if (isFirst) {
                            MainAty.this.showLoading();
                        }
                    }

                    @Override
                    public void onResponseTotalProfit(String data, String metadata, String msg) {
                        super.onResponseTotalProfit(data, metadata, msg);

                        phiTotalProfit = GsonUtils.fromJSON(PhiTotalProfit.class, data);
                        if (phiTotalProfit != null) {
                            phiTotalProfit.initDefault(data);
                            setBalance(phiTotalProfit.getBalance(), phiTotalProfit.isUseDefaultBalance());
                            setJoinedDay(phiTotalProfit.getDays(), phiTotalProfit.isUseDefaultDays());
                        } else {
                            setBalance(0, true);
                            setJoinedDay(0, true);
                        }
                    }

                    @Override
                    public void onResponseAccountList(String data, String metadata, String msg) {
                        super.onResponseAccountList(data, metadata, msg);
                        mAccountList = GsonUtils.getListFromJSON(PhiAccount.class, data);
                        // The main account comes from the response metadata, not the data list.
                        mMainAccount = GsonUtils.fromJSON(PhiAccount.class, metadata);
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // Records, in milliseconds since boot, when the home data was last loaded
                        // successfully.
                        PrefUtils.putLong(Constants.HOME_DATA_STAMP, SystemClock.elapsedRealtime());
                        mAccountAdapter.setNewData(mAccountList);
                        mAccountAdapter.setMainAccount(mMainAccount);
                        onAccountChanged();

                        if (mSmartRefreshLayout != null) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Only codes -8888 and 402 keep the server's message; any other code shows
                        // the generic loading-error text instead.
                        if (code != -8888 && code != 402) {
                            msg = getString(R.string.tips_error_loading);
                        }
                        // In first mode the error replaces the content with a retry button that
                        // reruns executeRefresh in first mode; otherwise only a toast appears.
                        if (isFirst) {
                            MainAty.this.showErrorCustom(R.layout.error_view,
                                    R.id.error_tv_tips, msg,
                                    R.id.btn_retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MainAty.this.executeRefresh(true);
                                        }
                                    });
                        } else {
                            ToastUtils.showShortToast(msg);
                        }
                        if (mSmartRefreshLayout != null) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFinish(MultiRequestHelper helper) {
                        super.onFinish(helper);
                        // Detaches the helper from the activity lifecycle once the batch has
                        // finished.
                        MainAty.this.getLifecycle().removeObserver(helper);
                    }
                });
    }

    /**
     * In default mode the whole placeholder text is set to size 14. Otherwise only the last three
     * characters are, so a 10-character formatted amount gets characters 7 to 10 resized.
     */
    private void setBalance(double amount, boolean useDefault) {
        if (useDefault) {
            String balanceStr = FormatUtil.getDefaultDdwStr();
            tvAccountBalance.setCompoundText(balanceStr);
            tvAccountBalance.setSpecialSize(0, balanceStr.length(), 14);
        } else {
            String balanceStr = FormatUtil.getDdwStr(amount);
            tvAccountBalance.setCompoundText(balanceStr);
            tvAccountBalance.setSpecialSize((balanceStr.length() - 3), balanceStr.length(), 14);
        }
    }

    /**
     * Same formatting rule as setBalance, applied to the frozen figure.
     */
    private void setBalanceFrozen(double amount, boolean useDefault) {
        if (useDefault) {
            String balanceStr = FormatUtil.getDefaultDdwStr();
            tvFrozenMine.setCompoundText(balanceStr);
            tvFrozenMine.setSpecialSize(0, balanceStr.length(), 14);
        } else {
            String balanceStr = FormatUtil.getDdwStr(amount);
            tvFrozenMine.setCompoundText(balanceStr);
            tvFrozenMine.setSpecialSize((balanceStr.length() - 3), balanceStr.length(), 14);
        }
    }

    /**
     * Builds the prefix, the number and the day suffix. Only the number is sized to 20, and only
     * for real values. For example, a 6-character prefix and 123 days resize characters 6 to 9.
     */
    private void setJoinedDay(int days, boolean useDefault) {
        String tips1 = getString(R.string.tips_joined_mine);
        if (useDefault) {
            String tips2 = FormatUtil.getDefaultStr();
            String tipsAll = tips1 + tips2 + "天";
            tvJoinedMine.setCompoundText(tipsAll);
        } else {
            String tips2 = String.valueOf(days);
            String tipsAll = tips1 + tips2 + "天";
            tvJoinedMine.setCompoundText(tipsAll);
            tvJoinedMine.setSpecialSize(tips1.length(), (tips1.length() + tips2.length()), 20);
        }
    }

    private void checkTokenAvailable() {
        long newCurrentTime = System.currentTimeMillis();//当前时间
        long saveTokenTime = PrefUtils.getLong(Constants.TOKEN_STAMP, 0L);//保存的时间
        // A missing stamp reads as 0, so a user who has never refreshed always triggers a refresh.
        if ((newCurrentTime - saveTokenTime) > 86400000L) {//距离上次刷新token超过24小时,刷新Token
            refreshToken();
        }
    }

    private void refreshToken() {
        AppAction.getInstance().refreshToken(PhiUserUtils.getUserRefreshToken(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String data, String metadata, String msg) {
                if (!TextUtils.isEmpty(data)) {
                    // Stores the new token and restarts the 24-hour window only when the response
                    // carries data; an empty success changes nothing.
                    final String newToken = GsonUtils.fromJSON("token", data);
                    PhiUserUtils.setUserToken(newToken);
                    PrefUtils.putLong(Constants.TOKEN_STAMP, System.currentTimeMillis());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Every failure logs the user out except one whose message is exactly the
                // network-check text; an empty message also logs out.
                if (TextUtils.isEmpty(msg) || !msg.equals("请检查网络")) {
                    onTokenInvalid();
                }
            }
        }));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        executeRefresh(false);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onXEventRecv(PhiEvent<?> event) {
        switch (event.getEventCode()) {
            // Event code 300 from the event bus forces an immediate token refresh, whatever the
            // stored stamp.
            case 300:
                refreshToken();
                break;
            default:
                break;
        }
    }

    protected void onTokenInvalid() {
        // Skipped while finishing, so repeated failures do not start several logins. It posts
        // event 106, clears stored user info, and opens LoginActivity in a fresh task so the old
        // back stack is removed.
        if (!isFinishing()) {
            postPhiEvent(106);
            //需要删除掉token存储
            PhiUserUtils.clearUserInfo();
            Intent intent = new Intent(MainAty.this, LoginActivity.class);
            intent.putExtra("id_token_failed", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            ToastUtils.showShortToast("token失效，请重新登录");
        }
    }

    private void checkAppVersion(final boolean isShowToast) {
        AppAction.getInstance().checkAppVersion(newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {

            }

            @Override
            public void onResponse(String data, String metadata, String msg) {
                if (!TextUtils.isEmpty(data)) {
                    AppVersionBean versionBean = GsonUtils.fromJSON(AppVersionBean.class, data);
                    // Compares the server serial with 384. A serial of 384 or lower, or an
                    // unparseable body, counts as up to date; an empty body does nothing at all.
                    if (versionBean == null || versionBean.getSerial() <= 384) {
                        if (isShowToast) {
                            ToastUtil.showShortToast("当前已是最新版本");
                        }
                    } else {
                        MainAty.this.showUpdateAppDialog(versionBean);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors are shown only for manual checks from the menu.
                if (isShowToast) {
                    ToastUtil.showShortToast(msg);
                }
            }
        }));
    }

    private void getBillList() {
        AppAction.getInstance().getBills(PhiUserUtils.getUserToken(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                MainAty.this.showLoadDialog(null, null);
            }

            @Override
            public void onResponse(String data, String metadata, String msg) {
                hideLoadDialog();
                // An empty or missing bill list shows a tips dialog. Otherwise TrusteeshipAty
                // receives the list, the server time read from the metadata, and the last total
                // profit.
                mBillList = GsonUtils.getArrayListFromJSON(BillBean.class, data);
                if (mBillList == null || mBillList.isEmpty()) {
                    NoBillTipsDlg.newInstance().show(getSupportFragmentManager(), "__no_bill_tips_dlg__");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("key_bill_list", mBillList);
                    bundle.putLong("key_cur_time_stamp", GsonUtils.fromJSON(TimeStampBean.class, metadata).getCurrenttime());
                    bundle.putParcelable("key_total_profit", phiTotalProfit);
                    gotoActivity(TrusteeshipAty.class, bundle);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadDialog();
                ToastUtils.showShortToast(msg);
            }
        }));
    }

    private void getProtocol() {
        AppAction.getInstance().getProtocolToAgree(PhiUserUtils.getUserToken(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                MainAty.this.showLoadDialog(null, null);
            }

            @Override
            public void onResponse(String data, String metadata, String msg) {
                // Caches the protocol under the user name so agreeProtocol can reuse it. Not
                // agreed (0) opens the protocol screen with request 181 and suppresses the refresh
                // on return; agreed goes straight to the bill list, whose own callbacks dismiss
                // the loading dialog.
                ProtocolBean protocol = GsonUtils.fromJSON(ProtocolBean.class, data);
                if (protocol != null) {
                    DataPreference.saveProtocol(PhiUserUtils.getUserName(), protocol);
                    if (protocol.getAgreed() == 0) {
                        hideLoadDialog();
                        needRefresh = false;

                        MainAty.this.gotoActivityForResult(TrusteeshipProtocolAty.class, 181);
                    } else {
                        MainAty.this.onProtocolAgreeOk();
                    }
                } else {
                    hideLoadDialog();
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadDialog();
                ToastUtils.showShortToast(msg);
            }
        }));
    }

    private void agreeProtocol(ProtocolBean protocol) {
        Logger.t(TAG).w("agreeProtocol====== protocol : " + protocol);
        // Falls back to the protocol cached by getProtocol when the result intent carries none.
        ProtocolBean agreedProtocol = protocol;
        if (protocol == null) {
            agreedProtocol = DataPreference.getProtocol(PhiUserUtils.getUserName());
        }
        AppAction.getInstance().agreeProtocol(PhiUserUtils.getUserToken(), agreedProtocol.getPtid(), newJsonCallBack(new OnDataGetCallback() {
            @Override
            public void onBefore(Request request, int id) {
                MainAty.this.showLoadDialog(null, null);
            }

            @Override
            public void onResponse(String data, String metadata, String msg) {
                MainAty.this.onProtocolAgreeOk();
            }

            @Override
            public void onError(int code, String msg) {
                hideLoadDialog();
                // Codes -8888 and 402 are handled as if the agreement succeeded and continue to
                // the bill list; any other error only toasts.
                if (code == -8888 || code == 402) {
                    MainAty.this.onProtocolAgreeOk();
                    return;
                }
                ToastUtils.showShortToast(msg);
            }
        }));
    }

    /**
     * Common end of the protocol flow, whether the protocol was already agreed or has just been
     * agreed.
     */
    private void onProtocolAgreeOk() {
        getBillList();
    }

    /**
     * 升级apk
     */
    private void showUpdateAppDialog(final AppVersionBean bean) {
        // Hides the guide overlay so it cannot sit over the dialog.
        lyGuide.setVisibility(View.GONE);
        View view = LayoutInflater.from(MainAty.this).inflate(R.layout.dialog_confirm, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainAty.this);
        final AlertDialog dialog = builder.setView(view).show();
        dialog.setCancelable(false);
        RelativeLayout rlCancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        try {
            // Skipping is allowed only when minserial parses and is above 384. For example, "380"
            // hides skip, while "400" shows it; "384", "400" and empty would instead be forced.
            // Reading it again: skip shows only when 384 is greater, so "380" shows skip, while
            // "384", "400" or empty hide it and set the force flag. A parse failure hides skip
            // without setting the flag.
            if (!TextUtils.isEmpty(bean.getMinserial()) &&
                    384 > Integer.valueOf(bean.getMinserial())) {
                rlCancel.setVisibility(View.VISIBLE);
            } else {
                rlCancel.setVisibility(View.GONE);
                isForceUpdateApp = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            rlCancel.setVisibility(View.GONE);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        titleTv.setText("检测到有新版本，是否下载？");
        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        // The cancel button is relabelled as skip; it only dismisses the dialog.
        cancelTv.setText("跳过");
        TextView okTv = (TextView) view.findViewById(R.id.dialog_ok_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainAty.this.showDownloadAppDialog(bean);
                dialog.dismiss();
            }
        });
    }

    /**
     * Non-cancellable progress dialog whose size text and bar are updated by downloadNewApp.
     */
    private void showDownloadAppDialog(final AppVersionBean bean) {
        View view = LayoutInflater.from(MainAty.this).inflate(R.layout.dialog_downloading, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainAty.this);
        final AlertDialog dialog = builder.setView(view).show();
        dialog.setCancelable(false);
        final TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress);

        downloadNewApp(bean, progressBar, dialog, tvSize);
    }

    private void downloadNewApp(final AppVersionBean bean, final ProgressBar progressBar,
                                final AlertDialog dialog, final TextView tvSize) {
        // Makes sure the target directory exists and removes any earlier file with the same name,
        // so the saved APK is always the new download.
        String downloadDir = FileUtil.getAppPath(QuarinorApp.context());
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String savePath = downloadDir + "/" + getString(R.string.app_name) + "-"
                + bean.getVersionname() + ".apk";
        FileUtils.deleteFileSafely(savePath);
        // Allows 20 seconds for each read and write on the download call.
        requestCall = OkHttpUtils.get().url(bean.getUrl()).build();
        requestCall.readTimeOut(20000L);
        requestCall.writeTimeOut(20000L);
        requestCall.execute(new DownloadFileCallback(downloadDir, getString(R.string.app_name) + "-" + bean.getVersionname() + ".apk") {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "downloadFile  onError e----" + e.toString());
                ToastUtils.showShortToast("下载出错");
                requestCall = null;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(File file, int id) {
                progressBar.setProgress(100);
                requestCall = null;
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.showShortToast("下载完成");
                // On Android O and later with install permission, installs through the
                // FileProvider, and exits the process only if forced. Without permission, it keeps
                // the file and opens the unknown-sources settings. Before O, it uses a content Uri
                // from N onward or a file Uri below N, and always exits after starting the
                // installer.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.setDataAndType(FileProvider.getUriForFile(MainAty.this, "com.quarinor.ddr.fileprovider", file), "application/vnd.android.package-archive");
                        startActivity(intent);
                        if (isForceUpdateApp) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    } else {
                        downloadFile = file;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(FileProvider.getUriForFile(MainAty.this, "com.quarinor.ddr.fileprovider", file), "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(savePath)),
                                "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }

            @Override
            public void downloadInProgress(long offset, long currentSpeed, int id) {
                super.downloadInProgress(offset, currentSpeed, id);
                // Progress is bytes received over the size reported by the server. For example, 5
                // MB of 20 MB gives 0.25, and the bar is set to 25.
                float percent = offset * 1.0f / bean.getFilesize();
                tvSize.setText(FileUtils.formatSize(offset) + "/" + FileUtils.formatSize(bean.getFilesize()));
                progressBar.setProgress((int) (percent * 100));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 181 agrees to the protocol only when the protocol screen returns OK. A return
        // from the unknown-sources settings retries the install whatever the result.
        switch (requestCode) {
            case 181:
                if (resultCode == Activity.RESULT_OK) {
                    agreeProtocol(data.getParcelableExtra("key_trusteeship_protocol"));
                }
                break;
            case GET_UNKNOWN_APP_SOURCES:
                installDownloadedApk();
                break;
            default:
                break;
        }
    }

    /**
     * Has no effect below Android O. If permission is still missing, it shows a dialog that can
     * reopen the settings screen, which can repeat until the user grants or cancels.
     */
    private void installDownloadedApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setDataAndType(FileProvider.getUriForFile(MainAty.this, "com.quarinor.ddr.fileprovider", downloadFile), "application/vnd.android.package-archive");
                startActivity(intent);
                if (isForceUpdateApp) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            } else {
                showInstallAppDialog();
            }
        }
    }

    private void showInstallAppDialog() {
        lyGuide.setVisibility(View.GONE);
        View view = LayoutInflater.from(MainAty.this).inflate(R.layout.dialog_confirm, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainAty.this);
        final AlertDialog dialog = builder.setView(view).show();
        dialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        // The title tells the user the app will exit when the update is forced.
        if (isForceUpdateApp) {
            titleTv.setText("请允许安装未知来源应用权限， 否则退出");
        } else {
            titleTv.setText("请允许安装未知来源应用权限");
        }
        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_cancel_tv);
        cancelTv.setText("取消");
        TextView okTv = (TextView) view.findViewById(R.id.dialog_ok_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancelling a forced update finishes this activity; for an optional update it
                // only closes the dialog.
                if (isForceUpdateApp) {
                    finish();
                }
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the settings with the same request code, so the result comes back
                // through installDownloadedApk again.
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                dialog.dismiss();
            }
        });
    }

}
