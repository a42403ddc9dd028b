package com.quarinor.framework.varyview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.commons.BaseApp;
import com.quarinor.framework.R;

public class VaryViewHelperController {
    private IVaryViewHelper helper;

    public VaryViewHelperController(View view) {
        this(new VaryViewHelper(view));
    }

    public VaryViewHelperController(IVaryViewHelper helper) {
        super();
        this.helper = helper;
    }


    /**
     * Shows the common message view; an empty msg or an iconId of -1 falls back
     * to the default message and icon.
     * @param msg
     * @param iconId
     * @param onClickListener registered on the whole layout when not null
     */
    public void showCommonMsgView(String msg, int iconId, View.OnClickListener onClickListener) {
        // An empty msg falls back to the default text. Only -1 selects the default icon; 0 is
        // passed through.
        View layout = helper.inflate(R.layout.phi_comm_error);
        TextView textView = layout.findViewById(R.id.tv_tips);

        // The default text is read through BaseApp's context, not the helper's context.
        String defaultMsg = BaseApp.context().getResources().getString(R.string.common_error_msg);
        int defaultId = R.mipmap.ic_common_error;
        textView.setText(TextUtils.isEmpty(msg) ? defaultMsg : msg);
        ImageView imageView = layout.findViewById(R.id.icon);
        imageView.setImageResource(iconId == -1 ? defaultId : iconId);
        if (onClickListener != null) {
            layout.setOnClickListener(onClickListener);
        }
        helper.showLayout(layout);
    }

    public boolean showCustomMsgView(int layoutId, int msgViewId, String msg, int clickViewId, View.OnClickListener listener) {
        // Any failure, such as a missing msgViewId or clickViewId, is printed and swallowed, no
        // layout is shown, and false is returned.
        try {
            View layout = helper.inflate(layoutId);
            TextView textView = layout.findViewById(msgViewId);
            textView.setText(msg);
            if (listener != null) {
                // The listener goes on the clickViewId child, unlike showCommonMsgView, which sets
                // it on the whole layout.
                layout.findViewById(clickViewId).setOnClickListener(listener);
            }
            helper.showLayout(layout);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void showLoading(int resId) {
        // With no helper or no context, nothing is shown and no error is raised.
        if (getContext() != null) {
            String msg = getContext().getString(resId);
            View layout = helper.inflate(R.layout.phi_comm_loading);
            // An empty string keeps the layout's own loading text.
            if (!TextUtils.isEmpty(msg)) {
                TextView textView = layout.findViewById(R.id.loading_msg);
                textView.setText(msg);
            }
            helper.showLayout(layout);
        }
    }

    public void restore() {
        helper.restoreView();
    }

    public Context getContext() {
        return helper != null ? helper.getContext() : null;
    }
}
