/*
 * Single-row choice dialog for unbinding one device from a list given through setDevices. Tapping
 * the row opens ChooseListAty for a result, and the returned index sets chooseIndex and the row
 * text. Confirm sends an unbind request for that device's serial number with the user's token and
 * name, showing progress until the reply; success closes the dialog and informs a MyDeviceAty
 * host, while an error is shown in the tips line.
 */
package com.dorrotix.ddw.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dorrotix.ddw.R;
import com.dorrotix.ddw.activity.MyDeviceAty;
import com.dorrotix.ddw.api.AppAction;
import com.dorrotix.ddw.api.OnDataGetCallback;
import com.dorrotix.ddw.api.param.DevUnbindParam;
import com.dorrotix.ddw.bean.PhiNasDevBean;
import com.dorrotix.ddw.ui.aty.ChooseListAty;
import com.dorrotix.ddw.utils.PhiUserUtils;
import com.quarinor.commons.util.ToastUtils;

import java.util.ArrayList;

import okhttp3.Request;

public class DeviceUnbindDlg extends ChooseDlg {

    private ArrayList<PhiNasDevBean> deviceList = new ArrayList<>();
    /**
     * -1 means no device chosen yet; it changes only from a result in onActivityResult.
     */
    private int chooseIndex = -1;

    /**
     * A null or empty list is ignored and the previous list kept; returning this lets the call be
     * chained.
     */
    public DeviceUnbindDlg setDevices(ArrayList<PhiNasDevBean> list) {
        if (list != null && !list.isEmpty()) {
            deviceList = list;
        }
        return this;
    }

    @Override
    void initDlgData() {
        isSingleType = true;
        titleStr = getString(R.string.device_unbind_title2);
        choose1Hint = getString(R.string.device_unbind_title);
        // While chooseIndex is still -1 no text is set, so the row shows only the hint.
        if (deviceList != null && !deviceList.isEmpty() && chooseIndex >= 0) {
            choose1Str = deviceList.get(chooseIndex).getDisplayStr();
        }
    }

    @Override
    void onConfirm() {
        // An empty row means nothing was picked, so no request is sent; the row text is filled
        // only together with chooseIndex.
        if (TextUtils.isEmpty(tvChoose1.getText())) {
            tvTips.setText("请选择解绑设备~");
            tvTips.setVisibility(View.VISIBLE);
        } else {
            onCommitStatusChanged(true);
            DevUnbindParam param = new DevUnbindParam.Builder()
                    .token(PhiUserUtils.getUserToken())
                    .userName(PhiUserUtils.getUserName())
                    .nassn(deviceList.get(chooseIndex).getSn())
                    .build();
            AppAction.getInstance().unbindDev(param, newJsonCallBack(new OnDataGetCallback() {
                @Override
                public void onBefore(Request request, int id) {

                }

                @Override
                public void onResponse(String response, String metadataBean, String msg) {
                    // Commit state is undone before dismissing; the host gets the index and device
                    // only when it is a MyDeviceAty.
                    onCommitStatusChanged(false);
                    tvTips.setText("");
                    tvTips.setVisibility(View.GONE);
                    dismiss();
                    if (getActivity() instanceof MyDeviceAty) {
                        MyDeviceAty aty = (MyDeviceAty) getActivity();
                        aty.onUnbindSuccess(chooseIndex, deviceList.get(chooseIndex));
                    }
                    ToastUtils.showShortToast(msg);
                }

                @Override
                public void onError(int code, String msg) {
                    onCommitStatusChanged(false);
                    tvTips.setText(msg);
                    tvTips.setVisibility(View.VISIBLE);
                }
            }));
        }
    }

    @Override
    void onChoose1() {
        // With chooseIndex at -1 the size check passes for any non-empty list, so the picker opens
        // whenever devices exist.
        if (deviceList != null && !deviceList.isEmpty() && deviceList.size() > chooseIndex) {
            Intent intent = new Intent(getContext(), ChooseListAty.class);
            intent.putExtra("key_choose_index", chooseIndex);
            intent.putExtra("key_title", getString(R.string.device_unbind_title));
            intent.putParcelableArrayListExtra("key_choose_data", deviceList);
            startActivityForResult(intent, 2233);
        }
    }

    @Override
    void onChoose2() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && 2233 == requestCode) {
            // Falls back to the current index when the extra is absent; an equal or too-large
            // index changes nothing, while picking index 1 of 3 devices from -1 updates both
            // chooseIndex and the row.
            int index = data.getIntExtra("key_choose_index", chooseIndex);
            if (index != chooseIndex && deviceList.size() > index) {
                chooseIndex = index;
                choose1Str = deviceList.get(chooseIndex).getDisplayStr();
                tvChoose1.setText(choose1Str);
            }
        }

    }
}
