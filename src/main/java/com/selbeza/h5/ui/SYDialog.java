/*
 * Builds and shows a title-less dialog around one inflated layout. The Builder collects window
 * options with defaults: 80% width, 0.5 dim, cancelable both ways, and gravity and animation 0.
 * show() applies them in one pass, hands the dialog and its inflated view to the optional
 * listener, then shows it, so views the listener fills are in place when the dialog appears. Each
 * show() call makes a new dialog from the builder's current values.
 */
package com.selbeza.h5.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that shows one layout; the builder's listener fills in the inflated view.
 */
public class SYDialog extends Dialog implements IDialog {

    /**
     * Private, so dialogs come only from Builder.show().
     */
    private SYDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private int animStyle;
        private float screenWidthP = 0.8f;
        private int gravity;
        private float dimAmount = 0.5f;
        private boolean cancelable = true;
        private boolean cancelableOutSide = true;
        private OnBuildListener buildListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        /** The dialog's width as a share of the screen's. */
        public Builder setScreenWidthP(float screenWidthP) {
            this.screenWidthP = screenWidthP;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** How much the window behind is dimmed, 0 to 1. */
        public Builder setWindowBackgroundP(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelableOutSide(boolean cancelableOutSide) {
            this.cancelableOutSide = cancelableOutSide;
            return this;
        }

        public Builder setBuildChildListener(OnBuildListener buildListener) {
            this.buildListener = buildListener;
            return this;
        }

        public SYDialog show() {
            SYDialog dialog = new SYDialog(context);
            // Must come before setContentView; Android throws if a window feature is requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated with no parent, so the root's own layout params are dropped and the window
            // size set below governs the width.
            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOutSide);
            Window window = dialog.getWindow();
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(animStyle);
            window.setGravity(gravity);
            window.setDimAmount(dimAmount);
            // Width is a share of the screen width, truncated to int: 1080 px × 0.8 gives 864 px.
            // Height follows the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * screenWidthP), WindowManager.LayoutParams.WRAP_CONTENT);
            if (buildListener != null) {
                // layoutRes is passed so one listener can tell apart several layouts it serves.
                buildListener.onBuildChildView(dialog, view, layoutRes);
            }
            dialog.show();
            return dialog;
        }
    }
}
