package com.dorrotix.ddw.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtil {

    /**
     * errorResId is a drawable resource id shown when loading path fails.
     */
    public static void loadImage(Context mContext, String path, ImageView mImageView,int errorResId) {

        Glide.with(mContext).load(path).error(errorResId).into(mImageView);
    }
}
