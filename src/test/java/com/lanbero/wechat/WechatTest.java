/*
 * Tests the WeChat module: login, shares, mini-program launch and WeChat Pay.
 * TestApp.wechatAnswers delivers a WeChat open SDK response to WXEntryActivity or
 * WXPayEntryActivity the way WeChat calls back. Each test except the not-installed case installs
 * the WeChat package and starts the app. The test then makes an SDKBridge request with a Replies,
 * answers it, and checks the reply's errCode or extra. Share events are also checked on
 * GameServer's log, and the page's own wx-pay message is checked through the SDKBridge log.
 */
package com.lanbero.wechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import android.os.Looper;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.TestSupport;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.wechat.wxapi.WXEntryActivity;
import com.lanbero.wechat.wxapi.WXPayEntryActivity;
import com.selbeza.h5.app.LaunchActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    @Test
    public void loginCodeReachesTheCaller() throws Exception {
        TestApp.install("com.tencent.mm");
        LaunchActivity activity = TestApp.start();
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.wechatLogin(replies);
        // The login starts an activity in WeChat's package; getNextStartedActivity also takes it
        // off the queue.
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode1";
        // An ERR_OK answer carrying a code hands that code back in the reply's extra.
        TestApp.wechatAnswers(resp, WXEntryActivity.class);
        assertEquals("wxcode1", replies.awaitOne().extra.get("code"));
        // a native answer whose meta carries errCode 0 is a success too
        TestSupport.Replies again = new TestSupport.Replies();
        SDKBridge.wechatLogin(again);
        // This skips WeChat and dispatches the native-reply-wx-getcode action directly. The Map.of
        // contents are copied into a HashMap, so the extra is mutable.
        Action code = new Action("native-reply-wx-getcode", 1, new HashMap<>(Map.of("code", "wxcode2")));
        // The meta carries errCode 0 with an empty message, which the pending login takes as a
        // success.
        code.meta = new Action.ActionMeta(0, "");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(code);
        assertEquals("wxcode2", again.awaitOne().extra.get("code"));
    }

    private static <T extends BaseResp> T answer(T resp, int errCode) {
        // Sets the error code and returns the same response typed as its own subclass, so it can
        // go straight to wechatAnswers.
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void loginRefusalsBecomeLoginErrors() throws Exception {
        TestApp.install("com.tencent.mm");
        TestApp.start();
        TestSupport.Replies cancel = new TestSupport.Replies();
        SDKBridge.wechatLogin(cancel);
        TestApp.wechatAnswers(answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL), WXEntryActivity.class);
        // ERR_USER_CANCEL maps to 10020, and ERR_BAN to 10045 below.
        assertEquals(10020, cancel.awaitOne().meta.errCode);
        TestSupport.Replies ban = new TestSupport.Replies();
        SDKBridge.wechatLogin(ban);
        TestApp.wechatAnswers(answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_BAN), WXEntryActivity.class);
        assertEquals(10045, ban.awaitOne().meta.errCode);
    }

    @Test
    public void withoutWechatLoginIsRefused() throws Exception {
        TestApp.start();
        TestSupport.Replies installed = new TestSupport.Replies();
        SDKBridge.isWxAppInstalled(installed);
        // With the package not installed the check returns false, and the login is refused with
        // 10011.
        assertEquals(false, installed.awaitOne().extra.get("isInstalled"));
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.wechatLogin(replies);
        assertEquals(10011, replies.awaitOne().meta.errCode);
    }

    @Test
    public void sharesHearWechatsAnswerAndAreLogged() throws Exception {
        TestApp.install("com.tencent.mm");
        LaunchActivity activity = TestApp.start();
        TestSupport.Replies shared = new TestSupport.Replies();
        SDKBridge.wechatUrlShare("https://mp.gamestudio.example/game", "home", "Title", "Desc", "", 1, shared);
        TestSupport.Replies busy = new TestSupport.Replies();
        // The url share is still waiting for WeChat's answer, so this launch is refused at once
        // with 10097.
        SDKBridge.wechatLaunchMiniProgram("gh_1", "pages/index", "https://mp.gamestudio.example", "", "Title", "Desc", "home", 0, 0, 0, busy);
        assertEquals(10097, busy.awaitOne().meta.errCode);
        // This answer goes to the waiting url share, which then replies with 0.
        TestApp.wechatAnswers(answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK), WXEntryActivity.class);
        assertEquals(0, shared.awaitOne().meta.errCode);
        TestSupport.Replies denied = new TestSupport.Replies();
        File cover = new File(activity.getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // Writes a real 200 by 160 PNG, so the mini-program launch has an existing cover
            // image.
            android.graphics.Bitmap.createBitmap(200, 160, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        SDKBridge.wechatLaunchMiniProgram("gh_1", "pages/index", "https://mp.gamestudio.example", cover.getPath(), "Title", "Desc", "home", 0, 0, 0, denied);
        // ERR_AUTH_DENIED on a mini-program launch gives 10038.
        TestApp.wechatAnswers(answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED), WXEntryActivity.class);
        assertEquals(10038, denied.awaitOne().meta.errCode);
        // the share events reach the log server in the reporter's next batch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.await(() -> GameServer.logs.toString().contains("sdk_c_share"));
    }

    @Test
    public void aMissingImageIsNotShared() throws Exception {
        TestApp.install("com.tencent.mm");
        LaunchActivity activity = TestApp.start();
        TestSupport.Replies missing = new TestSupport.Replies();
        SDKBridge.wechatImageShareByPath("/no/such.png", "home", 0, missing);
        // A path that does not exist gets 10042 without starting WeChat.
        assertEquals(10042, missing.awaitOne().meta.errCode);
        File image = new File(activity.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The file holds only three bytes, not a decodable image, and the share still starts
            // WeChat.
            out.write(new byte[]{1, 2, 3});
        }
        TestSupport.Replies shared = new TestSupport.Replies();
        SDKBridge.wechatImageShareByPath(image.getPath(), "home", 0, shared);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        TestApp.wechatAnswers(answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL), WXEntryActivity.class);
        // A cancelled image share gives 10037.
        assertEquals(10037, shared.awaitOne().meta.errCode);
    }

    @Test
    public void pageWechatPayHearsTheAnswer() throws Exception {
        TestApp.install("com.tencent.mm");
        TestApp.start();
        TestSupport.Replies cancel = new TestSupport.Replies();
        // The arguments are partner id, prepay id, nonce, timestamp, package and sign, matching
        // the fields of the page's wx-pay message below.
        SDKBridge.wxPay("1900000109", "wx1", "nonce", "1700000000", "Sign=WXPay", "sign", cancel);
        TestApp.wechatAnswers(answer(new PayResp(), BaseResp.ErrCode.ERR_USER_CANCEL), WXPayEntryActivity.class);
        Action reply = cancel.awaitOne();
        // Pay answers from wxPay come back under the action name "wx-pay-h5", and a cancel gives
        // 10084.
        assertEquals("wx-pay-h5", reply.action);
        assertEquals(10084, reply.meta.errCode);
        TestSupport.Replies paid = new TestSupport.Replies();
        SDKBridge.wxPay("1900000109", "wx2", "nonce", "1700000000", "Sign=WXPay", "sign", paid);
        TestApp.wechatAnswers(answer(new PayResp(), BaseResp.ErrCode.ERR_OK), WXPayEntryActivity.class);
        assertEquals(0, paid.awaitOne().meta.errCode);
        // the page's wx-pay is answered under its own name
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"wx-pay\",\"extra\":{\"partnerId\":\"1900000109\",\"prepayId\":\"wx3\",\"nonce_str\":\"nonce\",\"timestamp\":\"1700000000\",\"package\":\"Sign=WXPay\",\"sign\":\"sign\"}}");
        TestApp.wechatAnswers(answer(new PayResp(), BaseResp.ErrCode.ERR_USER_CANCEL), WXPayEntryActivity.class);
        TestSupport.await(() -> ShadowLog.getLogsForTag("SDKBridge").stream().anyMatch(l -> l.msg.contains("\\\"action\\\":\\\"wx-pay\\\"")));
    }

    @Test
    public void miniProgramLaunchGoesToWechat() throws Exception {
        TestApp.install("com.tencent.mm");
        TestApp.start();
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.launchMiniProgram("gh_1", "pages/index", 0, "home", replies);
        // The launch replies 0 without any answer from WeChat.
        assertEquals(0, replies.awaitOne().meta.errCode);
    }
}
