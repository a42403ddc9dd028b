/*
 * Inflates layouts, shows a given view, restores the original, and supplies a Context.
 */
package com.quarinor.framework.varyview;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {
    View inflate(int layoutId);

    void showLayout(View view);

    void restoreView();

    Context getContext();
}
