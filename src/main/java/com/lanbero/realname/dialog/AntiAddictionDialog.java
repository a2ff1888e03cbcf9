/*
 * Shows a non-cancelable modal that tells a player why play or payment is blocked by
 * anti-addiction rules, then reports the player's choice back through RealNameActionResponse. The
 * constructor stores the triggering Action and a numeric dialog type. onCreate inflates the layout
 * and, for each known type, shows either a two-button row (switch account and exit game, for
 * play-time cases) or a single OK row (for payment cases), sets the message, and logs some cases
 * through HTLogUtils. One shared click listener maps each button to error replies, sent both to
 * the action's caller and to the native side, and then dismisses the dialog.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;

import java.util.HashMap;

public class AntiAddictionDialog extends Dialog {


    /**
     * Play-time codes 10004 to 10007 all get the two-button row with switch account and exit game.
     */
    public static final int DIALOG_TYPE_NO_AUTH = 10004; //未实名认证
    public static final int DIALOG_TYPE_UNDER_AGE_22_8 = 10005;//未成年，22点-8点
    public static final int DIALOG_TYPE_NON_HOLIDAY_HOURS = 10006;//非节假日时长
    public static final int DIALOG_TYPE_HOLIDAY_HOURS = 10007;//节假日时长

    /**
     * Payment codes 10054 to 10060 all get the single OK row. Of these, only 10054 asks for the
     * real-name dialog when OK is tapped.
     */
    public static final int DIALOG_TYPE_PAY_REAL_NAME = 10054;//未实名认证不能支付
    public static final int DIALOG_TYPE_PAY_UNDER_EIGHT = 10055;//完全未成年，8岁以下
    public static final int DIALOG_TYPE_PAY_8_16 = 10056;//8岁以上
    public static final int DIALOG_TYPE_PAY_8_16_OVER_200 = 10059;//8~16
    public static final int DIALOG_TYPE_PAY_16_18 = 10057;//16-18
    public static final int DIALOG_TYPE_PAY_16_18_OVER_400 = 10060;//16-18，400
    /**
     * 0 matches no case, so an unset or unknown type falls to the default branch: the text is
     * empty and both rows keep their layout visibility.
     */
    private int dialogType = 0;


    private ImageView closeBtn;
    private View twoBtnView;
    private TextView switchAcount, exitGame;
    private View oneBtnView;
    private TextView okBtn;
    private TextView descText;
    /**
     * Null-checked before each reply to the caller and before isHiddenClose is read.
     */
    private Action currentAction = null;
    public AntiAddictionDialog(Action action, int dlgType) {
        // Built on the SDK's current activity context. setCancelable(false) stops the back key and
        // outside touches from closing it, so the buttons are the only way out.
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        setCancelable(false);
        dialogType = dlgType;
        currentAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anti_addiction);
        closeBtn = findViewById(R.id.closeBtn);
        twoBtnView = findViewById(R.id.twoBtnView);
        oneBtnView = findViewById(R.id.oneBtnView);
        switchAcount = twoBtnView.findViewById(R.id.switchAcount);
        exitGame = twoBtnView.findViewById(R.id.exitGame);
        okBtn = oneBtnView.findViewById(R.id.okBtn);
        if (currentAction != null) {
            // Defaults to false when the key is missing, so the close button shows unless the
            // caller asks to hide it.
            boolean isHiddenClose = SafeMap.transformTo(currentAction.extra, "isHiddenClose", false);
            if (isHiddenClose) {
                //隐藏掉 x 按钮
                closeBtn.setVisibility(View.GONE);

            } else {
                closeBtn.setVisibility(View.VISIBLE);

            }
        }

        descText = findViewById(R.id.descText);
        // Each branch picks the button row and the message. HTLogUtils gets code 1 for
        // unauthenticated play, 2 for payment without real name, 3 for the 22–8 minor case, and 4
        // for both payment-limit-exceeded cases; the other cases log nothing.
        switch (dialogType) {
            case DIALOG_TYPE_PAY_REAL_NAME://支付，未实名认证
            {
                twoBtnView.setVisibility(View.GONE);
                oneBtnView.setVisibility(View.VISIBLE);
                // Only this case relabels OK, because here OK leads on to the real-name dialog.
                okBtn.setText("去实名");
                descText.setText(StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
                HTLogUtils.htlogAntiAddiction(RealNameActionResponse.getInstance(), 2);
                break;
            }
            case DIALOG_TYPE_PAY_UNDER_EIGHT://支付完全未成年8岁以下
            {
                twoBtnView.setVisibility(View.GONE);
                oneBtnView.setVisibility(View.VISIBLE);
                descText.setText(StrUtils.getString(StrConst.ERROR_UNDER_EIGHT));
                break;
            }
            case DIALOG_TYPE_PAY_8_16://支付8岁以上
            {
                twoBtnView.setVisibility(View.GONE);
                oneBtnView.setVisibility(View.VISIBLE);
                descText.setText(StrUtils.getString(StrConst.ERROR_PAY_8_16));
                break;
            }
            case DIALOG_TYPE_PAY_16_18://支付16-18
            {
                twoBtnView.setVisibility(View.GONE);
                oneBtnView.setVisibility(View.VISIBLE);
                descText.setText(StrUtils.getString(StrConst.ERROR_PAY_16_18));
                break;
            }
            case DIALOG_TYPE_PAY_8_16_OVER_200://支付8~16岁，超过200
            {
                twoBtnView.setVisibility(View.GONE);
                oneBtnView.setVisibility(View.VISIBLE);
                descText.setText(StrUtils.getString(StrConst.ERROR_PAY_8_16_OVER_200));
                HTLogUtils.htlogAntiAddiction(RealNameActionResponse.getInstance(), 4);
                break;
            }
            case DIALOG_TYPE_PAY_16_18_OVER_400://支付16-18岁，超过400
            {
                twoBtnView.setVisibility(View.GONE);
                oneBtnView.setVisibility(View.VISIBLE);
                descText.setText(StrUtils.getString(StrConst.ERROR_PAY_16_18_OVER_400));
                HTLogUtils.htlogAntiAddiction(RealNameActionResponse.getInstance(), 4);
                break;
            }
            case DIALOG_TYPE_NO_AUTH: {
                twoBtnView.setVisibility(View.VISIBLE);
                oneBtnView.setVisibility(View.GONE);
                descText.setText(StrUtils.getString(StrConst.ERROR_REAL_NAME_UNAUTHORIZED_ONE_HOUR));
                HTLogUtils.htlogAntiAddiction(RealNameActionResponse.getInstance(), 1);

                break;
            }
            case DIALOG_TYPE_UNDER_AGE_22_8: {
                twoBtnView.setVisibility(View.VISIBLE);
                oneBtnView.setVisibility(View.GONE);
                descText.setText(StrUtils.getString(StrConst.ERROR_REAL_NAME_UNDER_AGE_22_8));
                HTLogUtils.htlogAntiAddiction(RealNameActionResponse.getInstance(), 3);
                break;
            }
            case DIALOG_TYPE_NON_HOLIDAY_HOURS: {
                twoBtnView.setVisibility(View.VISIBLE);
                oneBtnView.setVisibility(View.GONE);
                descText.setText(StrUtils.getString(StrConst.ERROR_NON_HOLIDAY_HOURS));
                break;
            }
            case DIALOG_TYPE_HOLIDAY_HOURS: {
                twoBtnView.setVisibility(View.VISIBLE);
                oneBtnView.setVisibility(View.GONE);
                descText.setText(StrUtils.getString(StrConst.ERROR_HOLIDAY_HOURS));
                break;
            }
            default: {
                // Neither row's visibility is set here, so the layout defaults decide which
                // buttons appear.
                descText.setText("");
                break;
            }
        }

        // All four buttons share one listener, whichever row is visible, and it tells them apart
        // by view id.
        exitGame.setOnClickListener(clickListener);
        switchAcount.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);

    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.exitGame) {
                if (currentAction != null) {
                    // Exit reports under the fixed name game_addiction_quit instead of the
                    // caller's action name. It also sends native-pay-real-auth-reply with the same
                    // quit code.
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", currentAction.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
                    RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), StrConst.ERROR_GAME_ADDICTION_QUIT, StrUtils.getString(StrConst.ERROR_GAME_ADDICTION_QUIT));
                }
                dismiss();
            } else if (v.getId() == R.id.okBtn) {
                if (currentAction != null) {
                    // OK reports a user-close error under the caller's own action name, whatever
                    // the dialog type.
                    RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
                }
                if (dialogType == DIALOG_TYPE_PAY_REAL_NAME) {
                    //支付中，需要实名认证，这里的情况，需要发送打开实名认证界面
                    HashMap<String, Object> extra = new HashMap<>();
                    // false keeps the X button visible in the real-name dialog that this request
                    // opens.
                    extra.put("isHiddenClose", false);//是否隐藏关闭

                    // Tagged Action.TAG_INTERNAL instead of the caller's tag.
                    RealNameActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", Action.TAG_INTERNAL, extra);
                }
                // Every OK press, of any type, also sends native-pay-real-auth-reply with
                // ERROR_PAY_REAL_NAME.
                RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), StrConst.ERROR_PAY_REAL_NAME, StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
                dismiss();
            } else if (v.getId() == R.id.switchAcount) {
                if (currentAction != null) {
                    // Switch account reports under the fixed name game_addiction_switch_account.
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_switch_account", currentAction.getTag(), StrConst.GAME_ADDICTION_SWITCH_ACCOUNT, StrUtils.getString(StrConst.GAME_ADDICTION_SWITCH_ACCOUNT));
                }
                //发送切换账号逻辑
                dismiss();
                // Here the native reply is sent after dismiss(). It uses the same
                // ERROR_PAY_REAL_NAME code as the OK and close paths.
                RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), StrConst.ERROR_PAY_REAL_NAME, StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));

            } else if (v.getId() == R.id.closeBtn) {
                if (currentAction != null) {
                    // Close sends the same user-close error as OK but never requests the real-name
                    // dialog.
                    RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), StrConst.ERROR_USER_CLOSE, StrUtils.getString(StrConst.ERROR_USER_CLOSE));
                }
                RealNameActionResponse.getInstance().replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), StrConst.ERROR_PAY_REAL_NAME, StrUtils.getString(StrConst.ERROR_PAY_REAL_NAME));
                dismiss();

            }
        }
    };
}
