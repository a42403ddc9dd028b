/*
 * Combines a label, an optional right-hand icon and two edit fields, one plain and one for
 * passwords, inflated from a layout and filled from the PhiEditText styled attributes. The
 * isPwdType attribute picks the visible field at construction, and getEditText and setHint address
 * that same field, so callers need not know which one is shown.
 */
package com.dorrotix.ddw.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrotix.ddw.R;
import com.quarinor.framework.widget.XEditText;

public class PhiEditText extends FrameLayout {

    @BindView(R.id.tv_edit_name)
    TextView tvName;
    @BindView(R.id.et_normal)
    XEditText etNormal;
    @BindView(R.id.et_pwd)
    XEditText etPwd;
    @BindView(R.id.iv_op)
    ImageView ivOp;
    boolean isPwdType = false;

    /**
     * This constructor neither inflates the layout nor binds the views, so the bound fields stay
     * null; the attribute-taking constructors do both.
     */
    public PhiEditText(Context context) {
        super(context);
    }

    public PhiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_phi_edit, null);
        ButterKnife.bind(this, view);
        addView(view);
        // Attributes are read after binding so the views exist when the values are applied; the
        // array is recycled once the four values are copied out.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PhiEditText);
        String leftName = typedArray.getString(R.styleable.PhiEditText_leftName);
        String etHint = typedArray.getString(R.styleable.PhiEditText_etHint);
        // -1 marks an absent rightIcon attribute, which hides the icon view.
        int rightIcon = typedArray.getResourceId(R.styleable.PhiEditText_rightIcon, -1);
        isPwdType = typedArray.getBoolean(R.styleable.PhiEditText_isPwdType, false);
        typedArray.recycle();
        tvName.setText(leftName);
        if (rightIcon == -1) {
            ivOp.setVisibility(GONE);
        } else {
            ivOp.setVisibility(VISIBLE);
            ivOp.setImageResource(rightIcon);
        }
        // Only one field is made visible, and the hint goes to that field alone.
        if (isPwdType) {
            etNormal.setVisibility(GONE);
            etPwd.setVisibility(VISIBLE);
            etPwd.setHint(etHint);
        } else {
            etPwd.setVisibility(GONE);
            etNormal.setVisibility(VISIBLE);
            etNormal.setHint(etHint);
        }
    }

    /**
     * Returns the visible field, chosen by isPwdType as set in init.
     */
    public EditText getEditText() {
        return isPwdType?etPwd:etNormal;
    }

    public void setOnRightIconClickListener(OnClickListener listener) {
        ivOp.setOnClickListener(listener);
    }

    public final void setHint(@StringRes int resid) {
        if (isPwdType){
            etPwd.setHint(resid);
        } else {
            etNormal.setHint(resid);
        }
    }

    public final void setHint(CharSequence hint) {
        if (isPwdType){
            etPwd.setHint(hint);
        } else {
            etNormal.setHint(hint);
        }
    }

    public final void setName(@StringRes int resid) {
        tvName.setText(resid);
    }

    public final void setName(CharSequence name) {
        tvName.setText(name);
    }

}
