package com.selbeza.h5.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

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
        // Back and outside taps do nothing, so the dialog only closes through the listener.
        setCancelable(false);
        setContentView(layoutRes);
        // Both buttons share one listener; it gets the clicked view, so it can tell agree from
        // disagree by the view's id.
        findViewById(R.id.agreeBtn).setOnClickListener(listener);
        findViewById(R.id.disagreeBtn).setOnClickListener(listener);
    }

    /** Shows the consent text in place of the layout's own; its clickable spans answer a tap. */
    public void setContent(CharSequence text) {
        TextView view = findViewById(R.id.agreeText);
        view.setText(text);
        // Without LinkMovementMethod the spans are drawn, but taps on them do nothing.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
