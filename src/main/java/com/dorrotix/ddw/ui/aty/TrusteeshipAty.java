/*
 * Runs a payment screen: the user picks one of the bills passed in through the intent, chooses a
 * payment way, enters an amount, and pays. Selecting a bill (onBillChoose) fills the summary views
 * and pre-fills the amount, and the shared fields mBill, mPayWay and ddwValue carry the user's
 * choices into executePay. The confirm button checks its inputs in a fixed order, then takes one
 * of three paths: it pays directly, goes through PayOfflineDlg for way 4, or fetches a rate and
 * goes through PayDdwDlg for way 5. An Alipay result comes back from a worker thread through
 * MyHandler as event 120, and on success the bill list is reloaded and the result dialog shown.
 */
package com.dorrotix.ddw.ui.aty;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.base.BasePhiAty;
import com.dorrotix.ddw.bean.BillBean;
import com.dorrotix.ddw.bean.DdwValueBean;
import com.dorrotix.ddw.bean.PayOrderBean;
import com.dorrotix.ddw.bean.PayResult;
import com.dorrotix.ddw.bean.PhiTotalProfit;
import com.dorrotix.ddw.bean.TimeStampBean;
import com.dorrotix.ddw.handler.BaseAtyHandler;
import com.dorrotix.ddw.ui.dialog.ChooseOrderDlg;
import com.dorrotix.ddw.ui.dialog.ChoosePayWayDlg;
import com.dorrotix.ddw.ui.dialog.PayDdwDlg;
import com.dorrotix.ddw.ui.dialog.PayDisableTipsDlg;
import com.dorrotix.ddw.ui.dialog.PayOfflineDlg;
import com.dorrotix.ddw.ui.dialog.PayResultDlg;
import com.dorrotix.ddw.utils.GsonUtils;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.bean.PhiEvent;
import com.quarinor.commons.bean.PhiItem;
import com.quarinor.commons.filter.EditMoneyFilter;
import com.quarinor.commons.util.DecimalUtil;
import com.quarinor.commons.util.ToastUtils;
import com.quarinor.framework.widget.AspectRatio;
import com.quarinor.framework.widget.CompoundText;
import com.quarinor.framework.widget.XEditText;
import com.quarinor.framework.widget.XRelativeLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class TrusteeshipAty extends BasePhiAty implements ChooseOrderDlg.OnEvents,
    ChoosePayWayDlg.OnEvents, PayDdwDlg.OnEvents, PayOfflineDlg.OnEvents {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.tv_title)
  TextView tvTitle;

  @BindView(R.id.tv_choose_order)
  TextView tvChooseOrder;
  @BindView(R.id.iv_pay_status)
  ImageView ivPayStatus;
  @BindView(R.id.ly_desc)
  XRelativeLayout lyDesc;
  @BindView(R.id.tv_use_rule_desc)
  CompoundText tvRuleDesc;
  @BindView(R.id.tv_pay_total)
  CompoundText tvPayTotal;
  @BindView(R.id.tv_rest_pay)
  CompoundText tvRestPay;
  @BindView(R.id.tv_due_date)
  CompoundText tvDueDate;
  @BindView(R.id.et_pay_account)
  XEditText etPay;
  @BindView(R.id.tv_choose_pay)
  TextView tvChoosePay;
  @BindView(R.id.btn_confirm_pay)
  Button btnConfirmPay;

  /**
   * Bills shown in ChooseOrderDlg, replaced wholesale by initPrepareData and by refreshBillList;
   * mBill is looked up in it with indexOf, so matching relies on BillBean equality.
   */
  private List<BillBean> mBillList = new ArrayList<>();
  private IWXAPI wxApi;
  private PhiItem mPayWay;
  private BillBean mBill;
  /**
   * Server time from the intent, later updated from refresh metadata; it is handed only to
   * PayDisableTipsDlg.
   */
  private long mCurTime;

  private MyHandler mHandler;
  /**
   * Set by getDdwRate and never cleared, so once a rate was fetched, every later executePay call
   * in this screen sends its formatted value.
   */
  private DdwValueBean ddwValue;
  private PhiTotalProfit phiTotalProfit;

  /**
   * Brings the Alipay result from the payment thread back through a Message with what == 1 and
   * reposts it as event 120 carrying the success flag, the same code onXEventRecv handles.
   */
  static class MyHandler extends BaseAtyHandler {

    public MyHandler(Activity activity) {
      super(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1: {
          PayResult payResult = new PayResult((Map<String, String>) msg.obj);
          postPhiEvent(120, payResult.isSuccess());
        }
        default:
          break;
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.aty_trusteeship;
  }

  @Override
  protected boolean useLightBarStatus() {
    return true;
  }

  @Override
  protected boolean initPrepareData() {
    // Returns true only when the intent supplied a non-empty bill list; a missing intent leaves
    // mBillList as the empty list created at its declaration, so the result is false.
    if (fromIntent != null) {
      mBillList = fromIntent.getParcelableArrayListExtra("key_bill_list");
      mCurTime = fromIntent.getLongExtra("key_cur_time_stamp", 0L);
      phiTotalProfit = fromIntent.getParcelableExtra("key_total_profit");
    }
    return mBillList != null && !mBillList.isEmpty();
  }

  protected void initToolBar() {
    toolbar.setNavigationIcon(R.mipmap.nav_icon_back2);
    toolbar.setTitle("");
    setSupportActionBar(toolbar);
    // 返回事件
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    tvTitle.setText(R.string.title_trusteeship);
    tvTitle.setTextColor(ContextCompat.getColor(this, R.color.base_black));
  }

  @Override
  protected void initViewsAndEvents(Bundle savedInstanceState) {
    initToolBar();
    // lyDesc keeps its own aspect ratio from this fixed value and does not depend on the bill.
    lyDesc.setRatio(AspectRatio.makeAspectRatio(0.2666666805744171, true));
    mHandler = new MyHandler(this);
    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
    wxApi.registerApp("YOUR_WX_APP_ID");

    final String desc = getString(R.string.trusteeship_rule_desc);
    tvRuleDesc.setCompoundText(desc);

    // The text is read back after setCompoundText so the bracket indexes match what the view
    // holds; the end index adds 1 so the clickable span includes the closing 》 as well as the
    // opening 《.
    final String descText = tvRuleDesc.getText().toString();
    final int start = descText.indexOf("《");
    tvRuleDesc.setSpecialClick(start, descText.indexOf("》") + 1,
        ContextCompat.getColor(this, R.color.highlight_blue), false, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_need_show", false);
            gotoActivity(TrusteeshipProtocolAty.class, bundle);
          }
        });

    // EditMoneyFilter is appended, not swapped in, so any filters already on the field (for
    // example from the layout) stay active.
    InputFilter[] origFilters = etPay.getFilters();
    InputFilter[] newFilters;
    if (origFilters == null || origFilters.length == 0) {
      newFilters = new InputFilter[] { new EditMoneyFilter() };
    } else {
      newFilters = new InputFilter[origFilters.length + 1];
      System.arraycopy(origFilters, 0, newFilters, 0, origFilters.length);
      newFilters[origFilters.length] = new EditMoneyFilter();
    }
    etPay.setFilters(newFilters);
    etPay.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Shows an over-limit error as the user types, without blocking input; the confirm button
      // later refuses to pay while an error is set. With 250.00 left to pay, typing 300 gives the
      // "amount due is 250.00" message. With 12000.00 left, both 12500 and 11000 give the 10000.00
      // cap message.
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String payStr = etPay.getText().toString();
        if (mBill != null && (DecimalUtil.compare(payStr, mBill.getCyclemoneyRestStr2()) > 0)) {
          if (DecimalUtil.compare(mBill.getCyclemoneyRestStr2(), "10000.00") < 0) {
            etPay.setError(
                String.format("应付金额为%s,当前输入已超出", mBill.getCyclemoneyRestStr2()));
          } else {
            etPay.setError("支付金额不能超过10000.00");
          }
        } else if (DecimalUtil.compare(payStr, "10000.00") > 0) {
          etPay.setError("支付金额不能超过10000.00");
        } else {
          etPay.setError(null);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    // Placeholder totals of 0 until a bill is chosen; if every bill is already paid and nothing is
    // selected, these texts stay.
    String beginStr = getString(R.string.total_pay);
    String allStr = beginStr + "0元";
    tvPayTotal.setCompoundText(allStr);
    // The range stops one character before the end so only the number is highlighted and the
    // trailing 元 keeps its normal color.
    tvPayTotal.setSpecialColor(beginStr.length(), allStr.length() - 1,
        ContextCompat.getColor(this, R.color.highlight_orange));

    beginStr = "剩余应付金额";
    allStr = beginStr + "0元";
    tvRestPay.setCompoundText(allStr);
    tvRestPay.setSpecialColor(beginStr.length(), allStr.length() - 1,
        ContextCompat.getColor(this, R.color.highlight_orange));

    // At this point mBill is still null, so only an unpaid bill can be selected here.
    chooseNextBill();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dropping pending messages and nulling the field stops a late Alipay result from being
    // handled after destroy; the payment thread reads the field and skips sending when it is null.
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
      mHandler = null;
    }
  }

  @OnClick({ R.id.ly_choose_order, R.id.ly_choose_pay, R.id.ly_order_detail, R.id.btn_confirm_pay })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ly_choose_order:
        ChooseOrderDlg.newInstance(mBillList, mBill)
            .show(getSupportFragmentManager(), "__choose_order_dlg__");
        break;
      case R.id.ly_choose_pay:
        if (mBill == null) {
          ToastUtils.showShortToast(R.string.order_choose_hint);
          return;
        }
        ChoosePayWayDlg.newInstance(mPayWay, mBill.useOffLine())
            .show(getSupportFragmentManager(), "__choose_pay_way_dlg__");
        break;
      case R.id.ly_order_detail:
        if (mBill == null) {
          ToastUtils.showShortToast(R.string.order_choose_hint);
          return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_bill", mBill);
        gotoActivity(OrderDetailAty.class, bundle);
        break;
      // Checks run in this order: a bill is chosen, the bill is payable, a pay way is chosen, then
      // the amount. Offline payment returns before the amount checks, so it needs no amount.
      case R.id.btn_confirm_pay:
        if (mBill == null) {
          ToastUtils.showShortToast(R.string.order_choose_hint);
          return;
        }
        if (!mBill.isPayEnable() && !mBill.isPayClean()) {
          PayDisableTipsDlg.newInstance(mBill, mCurTime)
              .show(getSupportFragmentManager(), "__choose_pay_disable_dlg__");
          return;
        }
        // 检查支付方式
        if (mPayWay == null) {
          ToastUtils.showShortToast(R.string.pay_choose_hint);
          return;
        }
        // 4: offline payment
        if (4 == mPayWay.getVal()) {
          PayOfflineDlg.newInstance(mBill)
              .show(getSupportFragmentManager(), "__choose_pay_offline_dlg__");
          return;
        }

        // 检查支付金额
        final String payStr = etPay.getText().toString();
        if (TextUtils.isEmpty(payStr)) {
          ToastUtils.showShortToast("请输入支付金额");
          return;
        }
        // A message held in getLastError is moved into the visible error and blocks payment.
        if (!TextUtils.isEmpty(etPay.getLastError())) {
          etPay.setError(etPay.getLastError());
          return;
        }
        if (!TextUtils.isEmpty(etPay.getError())) {
          return;
        }
        // Compared as a decimal, so inputs such as 0.00 or 0 are both rejected here.
        if (DecimalUtil.compare(payStr, "0") == 0) {
          ToastUtils.showShortToast("输入金额不能为0");
          return;
        }
        // 5: ddw payment
        if (5 == mPayWay.getVal()) {
          getDdwRate();
          return;
        }
        executePay();

        break;
      default:
        break;
    }
  }

  /**
   * Reloads bills after a successful payment and always ends with a success PayResultDlg. It also
   * refreshes mCurTime from the response metadata and reselects the current bill from the new list
   * so the remaining amount and status update.
   */
  private void refreshBillList() {
    AppAction.getInstance()
        .getBills(PhiUserUtils.getUserToken(), newJsonCallBack(new OnDataGetCallback() {
          @Override
          public void onBefore(Request request, int id) {
            showLoadDialog(null, null);
          }

          @Override
          public void onResponse(String response, String metadataBean, String msg) {
            hideLoadDialog();

            mBillList = GsonUtils.getListFromJSON(BillBean.class, response);

            TimeStampBean time = GsonUtils.fromJSON(TimeStampBean.class, metadataBean);
            if (time != null) {
              mCurTime = time.getCurrenttime();
            }

            // If the old mBill is not found in the new list, curBill stays the old object and the
            // views are not refreshed, but the dialog still uses it.
            BillBean curBill = mBill;
            if (mBill != null && mBillList != null) {
              int index = mBillList.indexOf(mBill);
              if (index != -1) {
                curBill = mBillList.get(index);
                onBillChoose(curBill, index);
              }
            } else {
              chooseNextBill();
            }

            PayResultDlg.newInstance(curBill, true)
                .show(getSupportFragmentManager(), "__pay_result_dlg__");
          }

          @Override
          public void onError(int code, String msg) {
            hideLoadDialog();
            ToastUtils.showShortToast(msg);
          }
        }));
  }

  /**
   * Sends the chosen way, the bill and cycle ids, the typed amount, and the ddw value (empty when
   * no rate was fetched). The response is handled by pay way: WeChat and Alipay launch their
   * client SDKs, and way 5 reloads bills at once.
   */
  private void executePay() {

    String ddw = "";
    if (ddwValue != null) {
      ddw = ddwValue.getDdwValueFormat();
    }

    AppAction.getInstance()
        .executePay(mPayWay.getVal(), PhiUserUtils.getUserToken(), mBill.getBid(),
            mBill.getCycleuuid(), etPay.getText().toString(), ddw,
            newJsonCallBack(new OnDataGetCallback() {
              @Override
              public void onBefore(Request request, int id) {
              }

              @Override
              public void onResponse(String response, String metadataBean, String msg) {
                PayOrderBean payOrderBean = GsonUtils.fromJSON(PayOrderBean.class, response);
                switch (mPayWay.getVal()) {
                  // WeChat pay
                  case 1: {
                    // Every field is copied from the server's WeChat response; nothing is computed
                    // on the device, and this method triggers no bill refresh for WeChat.
                    PayReq request = new PayReq();
                    request.appId = payOrderBean.getWxPayResponse().getAppid();
                    request.partnerId = payOrderBean.getWxPayResponse().getPartnerid();
                    request.prepayId = payOrderBean.getWxPayResponse().getPrepayid();
                    request.packageValue = payOrderBean.getWxPayResponse().getPackageStr();
                    request.nonceStr = payOrderBean.getWxPayResponse().getNoncestr();
                    request.timeStamp = payOrderBean.getWxPayResponse().getTimestamp();
                    request.sign = payOrderBean.getWxPayResponse().getSign();
                    wxApi.sendReq(request);
                  }
                  break;
                  // Alipay
                  case 2: {
                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread
                    // and hands its result map to the main thread through mHandler.
                    Runnable payRunnable = new Runnable() {

                      @Override
                      public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        Map<String, String> result =
                            alipay.payV2(payOrderBean.getAliPayResponse(), true);
                        Log.i("msp", result.toString());

                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = result;
                        // onDestroy may have dropped the handler while payV2 blocked.
                        MyHandler handler = mHandler;
                        if (handler != null) {
                          handler.sendMessage(msg);
                        }
                      }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                  }
                  break;
                  // ddw payment
                  case 5:
                    // A way-5 payment needs no client SDK step, so success is confirmed by
                    // reloading bills, which also shows the success dialog.
                    refreshBillList();
                    break;
                  default:
                    break;
                }
              }

              @Override
              public void onError(int code, String msg) {
                // Only way 5 turns a failure into the failed PayResultDlg; the other ways just
                // show the server message.
                if (mPayWay.getVal() == 5) {
                  PayResultDlg.newInstance(mBill, false)
                      .show(getSupportFragmentManager(), "__pay_result_dlg__");
                } else {
                  ToastUtils.showShortToast(msg);
                }
              }
            }));
  }

  private void getDdwRate() {
    // The amount is captured before the request and stored with setOrigMoney, so the dialog and
    // the rate refer to the same value even if the field is edited while loading.
    final String money = etPay.getText().toString();
    AppAction.getInstance()
        .getDdwRate(PhiUserUtils.getUserToken(), money, newJsonCallBack(new OnDataGetCallback() {
          @Override
          public void onBefore(Request request, int id) {
            showLoadDialog(null, null);
          }

          @Override
          public void onResponse(String response, String metadataBean, String msg) {
            hideLoadDialog();
            ddwValue = GsonUtils.fromJSON(DdwValueBean.class, response);
            ddwValue.setOrigMoney(money);

            PayDdwDlg.newInstance(ddwValue, phiTotalProfit)
                .show(getSupportFragmentManager(), "__ddw_pay_dlg__");
          }

          @Override
          public void onError(int code, String msg) {
            hideLoadDialog();
            ToastUtils.showShortToast(msg);
          }
        }));
  }

  /**
   * Makes billBean the current bill and redraws every dependent view. It is called from the order
   * dialog, from chooseNextBill and after a refresh; position is not used.
   */
  @Override
  public void onBillChoose(BillBean billBean, int position) {
    mBill = billBean;

    tvChooseOrder.setText(mBill.getBillname());

    String beginStr = getString(R.string.total_pay);
    String allStr = beginStr + mBill.getCyclemoneytotalStr2() + "元";
    tvPayTotal.setCompoundText(allStr);
    tvPayTotal.setSpecialColor(beginStr.length(), allStr.length() - 1,
        ContextCompat.getColor(this, R.color.highlight_orange));

    ivPayStatus.setVisibility(View.VISIBLE);
    // Statuses 0 and 1 share an icon; any other value leaves whichever image was set before while
    // the icon is still made visible.
    switch (mBill.getPaystatus()) {
      case 0:
      case 1:
        ivPayStatus.setImageResource(R.mipmap.a3_pay_status_1);
        break;
      case 2:
        ivPayStatus.setImageResource(R.mipmap.a3_pay_status_2);
        break;
      case 3:
        ivPayStatus.setImageResource(R.mipmap.a3_pay_status_3);
        break;
      default:
        break;
    }

    beginStr = "剩余应付金额";
    allStr = beginStr + String.format("%s元", mBill.getCyclemoneyRestStr2());
    tvRestPay.setCompoundText(allStr);
    tvRestPay.setSpecialColor(beginStr.length(), allStr.length() - 1,
        ContextCompat.getColor(this, R.color.highlight_orange));

    beginStr = "缴费截止";
    allStr = beginStr + mBill.getCyclestoptimeStr();
    tvDueDate.setCompoundText(allStr);
    // No unit suffix follows the date, so the highlight runs to the full length.
    tvDueDate.setSpecialColor(beginStr.length(), allStr.length(),
        ContextCompat.getColor(this, R.color.highlight_orange));

    btnConfirmPay.setEnabled(!mBill.isPayClean());
    // A fully paid bill locks the input and clears it, so the confirm checks never see a leftover
    // amount.
    if (mBill.isPayClean()) {
      btnConfirmPay.setEnabled(false);
      etPay.setText("");
      etPay.setHint(R.string.pay_hint_clean);
      etPay.setEnabled(false);
      etPay.setClickable(false);
    } else {
      btnConfirmPay.setEnabled(true);
      // The pre-filled amount is the smaller of the remaining amount and the cap: 3500.50 left
      // gives 3500.50, and 15000.00 left gives 10000.00.
      String pay = DecimalUtil.min(mBill.getCyclemoneyRestStr2(), "10000.00");
      etPay.setHint(R.string.pay_hint);
      etPay.setText(pay);
      // Puts the cursor after the pre-filled text so editing starts at the end.
      etPay.setSelection(pay.length());
      etPay.setEnabled(true);
      etPay.setClickable(true);
    }

    // drop the offline payment choice when the bill does not allow it
    if (!mBill.useOffLine()
        && mPayWay != null
        && 4 == mPayWay.getVal()) {
      mPayWay = null;
      tvChoosePay.setText("");
    }
  }

  @Override
  public void onPayWayChoose(PhiItem payWay, int position) {
    mPayWay = payWay;
    tvChoosePay.setText(mPayWay.getName());
  }

  /**
   * The dialog's argument is not used; executePay reads the rate stored in ddwValue by getDdwRate.
   */
  @Override
  public void onDdwPay(DdwValueBean ddwValueBean) {
    executePay();
  }

  @Override
  public void onPayOffline() {
    executePay();
  }

  @Override
  protected boolean isBindEventBusHere() {
    return true;
  }

  @Override
  protected void onXEventRecv(PhiEvent<?> event) {
    super.onXEventRecv(event);

    // Success reloads bills, and refreshBillList shows the success dialog. Failure shows the
    // failed dialog for the current bill at once.
    switch (event.getEventCode()) {
      case 120:
        boolean isSuccess = (boolean) event.getData();
        if (isSuccess) {
          refreshBillList();
        } else {
          PayResultDlg.newInstance(mBill, isSuccess)
              .show(getSupportFragmentManager(), "__pay_result_dlg__");
        }
        break;
      default:
    }
  }

  /**
   * Prefers the first unpaid bill in list order. If all are paid, it redraws the current bill so
   * its paid state shows, and with no current bill it selects nothing.
   */
  private void chooseNextBill() {
    // 选后一个没有完成的账单
    BillBean billNotClean = getFirstBillNotClean();
    if (billNotClean != null) {
      onBillChoose(billNotClean, mBillList.indexOf(billNotClean));
    } else if (mBill != null) {
      int index = mBillList.indexOf(mBill);
      onBillChoose(mBillList.get(index), index);
    }
  }

  /**
   * 取第一条未完成的账单，如果所有账单都完成了，返回 null
   */
  private BillBean getFirstBillNotClean() {
    for (BillBean bean : mBillList) {
      if (!bean.isPayClean()) {
        return bean;
      }
    }
    return null;
  }
}
