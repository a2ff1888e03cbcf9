/*
 * Shows an anti-addiction notice that back presses and outside touches cannot dismiss. onCreate
 * inflates the layout, puts the alert message into the text view and attaches one shared listener
 * to both buttons. Pressing OK dismisses the dialog, finishes the given activity and ends the
 * process.
 */
package com.selbeza.h5.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbeza.h5.bean.FkAlertInfo;
import com.selbeza.xyzw.R;
import com.lanbero.gamesdk.common.AppSDK;

/**
 * 防沉迷弹窗
 */
public class FkAddictionDialog extends Dialog {
    private Activity activity;
    private final FkAlertInfo alertInfo;
    private ImageView closeBtn;
    private TextView descText;
    private View oneBtnView;
    private TextView okBtn;


    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.okBtn) {
            dismiss();
            // The dialog is dismissed and the activity finished before System.exit, which stops
            // the process at once.
            activity.finish();
            System.exit(0);
        } else if (view.getId() == R.id.closeBtn) {

        }
    };


    public FkAddictionDialog(Activity activity, FkAlertInfo alertInfo) {
        // The window is built on the SDK's activity context, while the activity argument is kept
        // only for finishing on OK.
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        setCancelable(false);
        this.activity = activity;
        this.alertInfo = alertInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dia_fk_anti_addiction);
        closeBtn = findViewById(R.id.closeBtn);
        oneBtnView = findViewById(R.id.oneBtnView);
        // okBtn is looked up inside oneBtnView, so the layout must nest the button within that
        // view.
        okBtn = oneBtnView.findViewById(R.id.okBtn);
        descText = findViewById(R.id.descText);
        descText.setText(alertInfo.getMsg());

        closeBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);

    }
}
