/*
 * A builder-style loading overlay. The setters store style, label, dim amount and maximum, and
 * show() then builds a new dialog and views from those fields whenever the HUD is not already
 * showing. Once show() has created the views, setLabel and setProgress also update them. The
 * dialog cannot be cancelled, so the back key leaves it up and it closes through dismiss().
 */
package com.lanbero.gamesdk.common.utils.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;

/**
 * A progress HUD over the SDK's current activity: a spinner, or a bar for determinate progress,
 * with an optional label.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE, ANNULAR_DETERMINATE
    }

    private final Context mContext;
    private Style mStyle = Style.SPIN_INDETERMINATE;
    private String mLabel;
    private float mDimAmount;
    private int mMaxProgress = 100;
    private int mProgress;
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    private TextView mLabelView;

    private KProgressHUD(Context context) {
        mContext = context;
    }

    /**
     * Uses the SDK's current activity as its context at creation; a Dialog needs an activity
     * context to show.
     */
    public static KProgressHUD create() {
        return new KProgressHUD(AppSDK.getInstance().getActContext());
    }

    public KProgressHUD setStyle(Style style) {
        mStyle = style;
        return this;
    }

    public KProgressHUD setLabel(String label) {
        mLabel = label;
        if (mLabelView != null) {
            mLabelView.setText(label);
        }
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    /**
     * Takes effect at the next show(), because the bar's maximum is set only when the bar is
     * built.
     */
    public KProgressHUD setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        return this;
    }

    /**
     * Kept so that a later show() starts from this value; a spinner ignores it because it is
     * indeterminate.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public KProgressHUD show() {
        // Calling again while visible keeps the current dialog instead of stacking a second one.
        if (isShowing()) {
            return this;
        }
        boolean determinate = mStyle == Style.ANNULAR_DETERMINATE;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The padding and the 480 bar width below are raw pixels, not dp.
        layout.setPadding(48, 48, 48, 48);
        layout.setBackgroundColor(Color.argb(204, 0, 0, 0));
        // The horizontal style draws a bar for determinate progress, and the default style is a
        // spinning wheel.
        mProgressBar = determinate ? new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal) : new ProgressBar(mContext);
        mProgressBar.setIndeterminate(!determinate);
        mProgressBar.setMax(mMaxProgress);
        mProgressBar.setProgress(mProgress);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(determinate ? 480 : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The label view is always created so that setLabel has a target, but it joins the layout
        // only if a label was set before show().
        mLabelView = new TextView(mContext);
        mLabelView.setTextColor(Color.WHITE);
        if (mLabel != null) {
            mLabelView.setText(mLabel);
            layout.addView(mLabelView);
        }
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(layout);
        Window window = mDialog.getWindow();
        // The transparent window leaves only the layout's 80% black panel (alpha 204 of 255).
        // FLAG_DIM_BEHIND with mDimAmount shades the activity behind it; the default of 0 means no
        // shading.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(mDimAmount);
        mDialog.show();
        return this;
    }

    public void dismiss() {
        // Does nothing if the HUD was never shown or is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
