package com.dorrotix.ddw.interf;

import android.os.Parcelable;

/**
 * Parcelable so items pass through Bundles. getDisplayStr supplies the shown label.
 */
public interface IChooseAble extends Parcelable {
    String getDisplayStr();
}
