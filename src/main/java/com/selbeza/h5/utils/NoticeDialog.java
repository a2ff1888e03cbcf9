package com.selbeza.h5.utils;

import android.app.Dialog;
import android.content.Context;

import com.selbeza.xyzw.R;

/**
 * The anti-addiction notice of the launch screen; OK closes it.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context) {
        super(context, R.style.DlgTheme);
        setContentView(R.layout.notice_dialog);
        // This only dismisses; the dialog stays cancelable by back key and outside tap, as a
        // Dialog is by default.
        findViewById(R.id.okBtn).setOnClickListener(v -> dismiss());
    }
}
