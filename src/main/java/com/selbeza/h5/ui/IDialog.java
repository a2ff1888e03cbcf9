package com.selbeza.h5.ui;

import android.view.View;

/**
 * A dialog built from a layout, as SYDialog hands it to its builder's listener.
 */
public interface IDialog {

    void dismiss();

    /**
     * Called after the layout is inflated and the window is set up, but before the dialog is
     * shown.
     */
    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int layoutRes);
    }
}
