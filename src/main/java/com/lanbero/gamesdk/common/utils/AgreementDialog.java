/*
 * Shows a privacy and user-agreement consent dialog on the SDK's current activity. The caller
 * passes one click listener, which receives both the agree and the disagree button clicks. Either
 * button also closes the dialog. The two link labels open WebBrowser on the privacy or
 * user-agreement URL from the login config, and the dialog stays open behind it.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.WebBrowser;

public class AgreementDialog extends Dialog {
    private Button agree;
    private Button notAgree;
    private TextView privacyText;
    private TextView userAgreementText;
    /**
     * Caller's listener for the two choice buttons; may be null, in which case a choice only
     * closes the dialog.
     */
    private View.OnClickListener click;

    public AgreementDialog(View.OnClickListener click) {
        // AppSDK must already hold an activity context when this is constructed, because the
        // dialog is attached to it.
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        this.click = click;
        // Outside taps are ignored so the user has to pick a button; no setCancelable(false) call
        // is made, so the back key can still cancel without calling click.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_dialog);
        agree = findViewById(R.id.Agree);
        notAgree = findViewById(R.id.notAgree);
        privacyText = findViewById(R.id.privacyText);
        // Both link labels are set in code after the layout is inflated, so they replace any text
        // the layout gives these views.
        privacyText.setText("《隐私条款》");
        userAgreementText = findViewById(R.id.userAgreementText);
        userAgreementText.setText("《用户协议》");

        agree.setOnClickListener(clickListener);
        notAgree.setOnClickListener(clickListener);
        privacyText.setOnClickListener(clickListener);
        userAgreementText.setOnClickListener(clickListener);

    }

    /**
     * This field is initialised when the dialog object is built, before onCreate runs, so it is
     * never null when the views are wired.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both choices are forwarded through the same listener with the clicked view, so the
            // caller tells agree from disagree by v.getId().
            if (v.getId() == R.id.Agree || v.getId() == R.id.notAgree) {
                if (click != null) {
                    click.onClick(v);
                }
                // The dismiss comes after the callback, so the caller sees the choice while the
                // dialog is still showing.
                AgreementDialog.this.dismiss();
            } else if (v.getId() == R.id.privacyText) {
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            } else if (v.getId() == R.id.userAgreementText) {
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            }
        }
    };
}
