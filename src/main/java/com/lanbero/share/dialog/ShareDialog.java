/*
 * Shows a bottom sheet offering a WeChat share for one Action. The orientation is read once in the
 * constructor and decides the sheet's size and placement in onCreate. Tapping the WeChat icon or
 * its label forwards the stored action through AppSDK.sendActionFromNative, and tapping close or
 * back replies with a user-close error through ShareActionResponse. If the SDK config says WeChat
 * is not installed, the dialog replies with a share error and dismisses itself a second later
 * without building its views.
 */
package com.lanbero.share.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.R;
import com.lanbero.share.ShareActionResponse;

public class ShareDialog extends Dialog {

    private ImageView backImg, closeImg, weChat;
    private TextView backView, textView4;
    private Action currentAction = null;

    public static class ShareItemData {
        private int shareType = 0;
    }

    /**
     * Fixed at construction by getLandscape, so isLandscape reports that value even after a later
     * rotation.
     */
    private boolean landscape = false;

    public boolean isLandscape() {
        return landscape;
    }

    public ShareDialog(Action act) {
        super(AppSDK.getInstance().getActContext(), R.style.BottomDialog);
        getLandscape();
        currentAction = act;
    }

    /**
     * Both checks run for every click, but the ids are distinct, so at most one branch fires; each
     * branch dismisses the dialog after replying or forwarding the action.
     */
    private final View.OnClickListener clickListener = (view) -> {
        if (view.getId() == R.id.closeImg || view.getId() == R.id.backView) {
            ShareActionResponse.getInstance().replyActionError(this.currentAction.action, this.currentAction.tag, StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
            dismiss();
        }
        if (view.getId() == R.id.weChat || view.getId() == R.id.textView4) {
            AppSDK.getInstance().sendActionFromNative(this.currentAction);
            dismiss();
        }
    };
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the dialog.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so neither the back key nor an outside tap closes it; only the listener
        // paths or the no-WeChat path end it.
        setCancelable(false);
        if (!AppSDK.getInstance().getSdkConfig().isWeChatInstalled) {
            dismissDialogNoShare();
            // Returning before setContentView means initView never runs, so the view fields stay
            // null in this case.
            return;
        }
        View view = LayoutInflater.from(AppSDK.getInstance().getActContext()).inflate(R.layout.share_dialog, null);
        this.setContentView(view);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (!landscape) {
            int screenX = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels;
            // In portrait the sheet spans the screen width minus 32dp and sits 16dp above the
            // bottom edge; for example, on a 1080 px screen where 32dp is 96 px, it is 984 px
            // wide.
            layoutParams.width = screenX - Utils.dpToPixel(32);
            layoutParams.bottomMargin = Utils.dpToPixel(16);
            view.setLayoutParams(layoutParams);
            this.getWindow().setGravity(Gravity.BOTTOM);
            this.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        } else {
            // In landscape the width is half the screen minus 32dp, for example 540 - 96 = 444 px
            // on the same screen, and no gravity is set, so the window keeps its default
            // placement.
            int screenX = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels / 2;
            layoutParams.width = screenX - Utils.dpToPixel(32);
            view.setLayoutParams(layoutParams);
            this.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
        initView();
    }

    //无法分享时回调错误并延时关闭
    private void dismissDialogNoShare() {
        // The error reply goes out at once; the 1000 ms delay only postpones the dismiss.
        ShareActionResponse.getInstance().replyActionError(this.currentAction.action, this.currentAction.tag, StrConst.ERROR_SHARE_TO, StrUtils.getString(StrConst.ERROR_SHARE_TO));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    private void initView() {
        backImg = this.findViewById(R.id.backImg);
        closeImg = this.findViewById(R.id.closeImg);
        // The back image is hidden, leaving backView as the only back control.
        backImg.setVisibility(View.GONE);
        backView = this.findViewById(R.id.backView);
        weChat = this.findViewById(R.id.weChat);
        textView4 = this.findViewById(R.id.textView4);
        weChat.setOnClickListener(clickListener);
        textView4.setOnClickListener(clickListener);
        closeImg.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
    }

    private void getLandscape() {
        landscape = AppSDK.getInstance().getActContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
