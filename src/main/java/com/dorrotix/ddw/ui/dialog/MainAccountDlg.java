/*
 * A single-choice dialog for setting the main account. The caller passes the accounts and the
 * current main index. The choose row opens a list screen to pick another account. Confirm sends
 * the chosen account's address and the user token to the server, and on success hands the account
 * to a MainAty host.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.MainAccountParam;
import com.dorrotix.ddw.bean.PhiAccount;
import com.dorrotix.ddw.ui.aty.ChooseListAty;
import com.dorrotix.ddw.ui.aty.MainAty;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.util.ToastUtils;

import java.util.ArrayList;

import okhttp3.Request;

public class MainAccountDlg extends ChooseDlg {

    /**
     * Starts as an empty list, and setAccounts replaces it only with a non-empty one, so it is
     * never null here.
     */
    private ArrayList<PhiAccount> accountList =new ArrayList<>();
    /**
     * -1 means no account chosen; initDlgData then leaves the choice text unset.
     */
    private int mainIndex=-1;

    /**
     * Null or empty input keeps the previous list, so an earlier valid list is not lost.
     */
    public MainAccountDlg setAccounts(ArrayList<PhiAccount> datas){
        if(datas!=null&&!datas.isEmpty()){
            accountList =datas;
        }
        return  this;
    }

    public MainAccountDlg setMainIndex(int index){
        this.mainIndex=index;
        return  this;
    }

    @Override
    void initDlgData() {
        isSingleType = true;
        titleStr = getString(R.string.set_main_account);
        choose1Hint = "选择账户";
        // Index must lie inside the list, e.g. with 3 accounts only 0 to 2 fill the choice.
        if(accountList!=null&&!accountList.isEmpty()&&mainIndex>=0&&accountList.size()>mainIndex){
            choose1Str = accountList.get(mainIndex).getDisplayStr();
        }
    }

    @Override
    void onConfirm() {
        // Empty choice text means no account has been picked, so the tip is shown and nothing is
        // sent.
        if (TextUtils.isEmpty(tvChoose1.getText())) {
            tvTips.setText("请选择账户~");
            tvTips.setVisibility(View.VISIBLE);
        } else {
            // Marks the commit as running; both the error and success callbacks reset it with
            // false.
            onCommitStatusChanged(true);
            MainAccountParam param= new MainAccountParam.Builder()
                    .token(PhiUserUtils.getUserToken())
                    .accountAddress(accountList.get(mainIndex).getAddress())
                    .build();
            AppAction.getInstance().setMasterAccount(param,newJsonCallBack(new OnDataGetCallback() {
                                @Override
                                public void onBefore(Request request, int id) {
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    onCommitStatusChanged(false);
                                    tvTips.setText(msg);
                                    tvTips.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onResponse(String response, String metadataBean,String msg) {
                                    onCommitStatusChanged(false);
                                    tvTips.setText("");
                                    tvTips.setVisibility(View.GONE);
                                    // Closes the dialog first, then notifies the host activity and
                                    // shows the server's message.
                                    dismiss();
                                    if(getActivity() instanceof MainAty){
                                        MainAty aty = (MainAty) getActivity();
                                        aty.onMainAccountChanged(accountList.get(mainIndex));
                                    }
                                    ToastUtils.showShortToast(msg);
                                }
                            })
            );
        }
    }


    @Override
    void onChoose1() {
        // Does nothing without accounts or when the index is past the end.
        if (accountList == null || accountList.isEmpty()||accountList.size()<=mainIndex) return;
        Intent intent = new Intent(getContext(), ChooseListAty.class);
        // The current index goes out and comes back under the same key, so the list can show the
        // present choice.
        intent.putExtra("key_choose_index", mainIndex);
        intent.putExtra("key_title", getString(R.string.set_main_account));
        intent.putParcelableArrayListExtra("key_choose_data",accountList);
        startActivityForResult(intent, 11);
    }

    @Override
    void onChoose2() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // 11 matches the request code used in onChoose1.
        if (11 == requestCode) {
            // Falls back to mainIndex when the extra is missing, which the next check treats as no
            // change.
            int index =  data.getIntExtra("key_choose_index", mainIndex);
            // Ignores picking the same account or an index beyond the list.
            if (index!=mainIndex&&accountList.size()>index) {
                mainIndex=index;
                choose1Str = accountList.get(mainIndex).getDisplayStr();
                tvChoose1.setText(choose1Str);
            }
        }
    }
}
