/*
 * Swaps whatever fills the target view's slot in its parent for another view, at the same child
 * index and with the target's layout params. restoreView puts the target back the same way.
 */
package com.quarinor.framework.varyview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the target view in its parent for another view, and back.
 */
public class VaryViewHelper implements IVaryViewHelper {
    private final View view;
    /**
     * The view now in the slot. It starts as the target and is updated after each swap.
     */
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
        this.currentView = view;
    }

    @Override
    public View inflate(int layoutId) {
        // Inflated with no parent, so the layout gets its size from the target's params when it is
        // added.
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null, false);
    }

    @Override
    public void showLayout(View layout) {
        ViewGroup parent = (ViewGroup) currentView.getParent();
        // Does nothing when the slot is not in a parent yet or the layout is already shown.
        if (parent == null || layout == currentView) {
            return;
        }
        int index = parent.indexOfChild(currentView);
        parent.removeViewAt(index);
        // A view that already has a parent must be removed from it first, because addView throws
        // IllegalStateException otherwise.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        // Reusing the target's params gives each swapped-in view the target's size and placement.
        parent.addView(layout, index, view.getLayoutParams());
        currentView = layout;
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }
}
