package com.selbeza.h5.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.selbeza.xyzw.R;

/**
 * The consent dialog: its agree and disagree buttons go to the caller's listener, which dismisses
 * it.
 */
public class SpannableAgreeDialog extends Dialog {

    public SpannableAgreeDialog(Context context, View.OnClickListener listener) {
        this(context, listener, R.layout.agree_dialog);
    }

    public SpannableAgreeDialog(Context context, View.OnClickListener listener, int layoutRes) {
        super(context, R.style.DlgTheme);
        setCancelable(false);
        setContentView(layoutRes);
        findViewById(R.id.agreeBtn).setOnClickListener(listener);
        findViewById(R.id.disagreeBtn).setOnClickListener(listener);
    }
}
