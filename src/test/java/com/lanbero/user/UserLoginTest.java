/*
 * Tests the user module's logins against the in-process GameServer: visitor, token-based tryLogin,
 * SMS mobile login, the login dialog and phone binding. It also tests the heartbeat pings that run
 * after a login. call() wraps any SDKBridge request that takes a Replies and returns its single
 * reply, so most tests are chains of calls with checks on errCode and extra. The SDK keeps the
 * session under the "token" and "userinfo" keys, read back through Utils.getObjectByKey; tryLogin
 * and getUserInfo depend on that stored session. closeDialogs closes any login dialog left open
 * after each test.
 */
package com.lanbero.user;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.TestSupport;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.utils.AgreementDialog;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    private static final String PHONE = "13800000001";

    @Before
    public void start() throws Exception {
        TestApp.start();
    }

    @After
    public void closeDialogs() {
        SDKBridge.closeLoginDialog();
    }

    /**
     * Hands a fresh Replies to the request and blocks in awaitOne until exactly one reply arrives.
     */
    private static Action call(java.util.function.Consumer<TestSupport.Replies> request) {
        TestSupport.Replies replies = new TestSupport.Replies();
        request.accept(replies);
        return replies.awaitOne();
    }

    @Test
    public void visitorLoginGetsTheServersUserAndKeepsTheSession() {
        Action reply = call(SDKBridge::visitorLogin);
        assertEquals(0, reply.meta.errCode);
        // The server keys a visitor under "device:" plus the device id.
        GameServer.User user = GameServer.users.get("device:" + Utils.getDeviceID());
        assertEquals(user.uniqueId, reply.extra.get("uniqueId"));
        // The token the SDK stored matches the server's, which is the session the next login
        // reads.
        assertEquals(user.token, Utils.getObjectByKey("token", String.class));
    }

    @Test
    public void tryLoginNeedsAStoredToken() {
        // Before any login no token is stored, so tryLogin fails with 10018; after a visitor login
        // it returns the same uniqueId.
        assertEquals(10018, call(SDKBridge::tryLogin).meta.errCode);
        Object uniqueId = call(SDKBridge::visitorLogin).extra.get("uniqueId");
        Action reply = call(SDKBridge::tryLogin);
        assertEquals(0, reply.meta.errCode);
        assertEquals(uniqueId, reply.extra.get("uniqueId"));
    }

    @Test
    public void mobileLoginTakesOnlyTheIssuedCode() {
        assertEquals(0, call(r -> SDKBridge.sendSmsCodeWithPhoneNum(PHONE, r)).meta.errCode);
        // smsCode reads the code the server issued for this phone.
        String code = GameServer.smsCode(PHONE);
        // The wrong code always differs from the issued one: "1111" if the issued code is "0000",
        // otherwise "0000".
        Action wrong = call(r -> SDKBridge.mobileLogin(PHONE, code.equals("0000") ? "1111" : "0000", r));
        assertEquals(10016, wrong.meta.errCode);
        Action right = call(r -> SDKBridge.mobileLogin(PHONE, code, r));
        assertEquals(GameServer.users.get("mobile:" + PHONE).uniqueId, right.extra.get("uniqueId"));
    }

    @Test
    public void badMobileIsNotSentACode() {
        // This number gets 10019, and no code is sent for it.
        assertEquals(10019, call(r -> SDKBridge.sendSmsCodeWithPhoneNum("12345", r)).meta.errCode);
    }

    @Test
    public void userInfoNeedsALoginAndLogoutForgetsIt() {
        // Without a login, getUserInfo fails with 10048.
        assertEquals(10048, call(SDKBridge::getUserInfo).meta.errCode);
        Object uniqueId = call(SDKBridge::visitorLogin).extra.get("uniqueId");
        assertEquals(uniqueId, call(SDKBridge::getUserInfo).extra.get("uniqueId"));
        SDKBridge.logout();
        // Logout clears both stored keys, so a later tryLogin finds no token.
        assertNull(Utils.getObjectByKey("userinfo", Object.class));
        assertNull(Utils.getObjectByKey("token", String.class));
    }

    private static Dialog loginDialog(boolean agreed, TestSupport.Replies replies) {
        // The third argument is the agreed flag from the helper, which the tests use to open the
        // dialog with the agreement accepted or not.
        SDKBridge.loginWithData("app-mobile", false, agreed, true, replies);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        ((EditText) dialog.findViewById(R.id.phoneNumEdit)).setText(PHONE);
        return dialog;
    }

    @Test
    public void loginDialogLogsInWithAnSmsCode() {
        TestSupport.Replies replies = new TestSupport.Replies();
        Dialog dialog = loginDialog(true, replies);
        dialog.findViewById(R.id.sendSmsCode).performClick();
        // Sending the code is asynchronous, so the test waits until the server has issued one.
        TestSupport.await(() -> GameServer.smsCode(PHONE) != null);
        ((EditText) dialog.findViewById(R.id.smsCode)).setText(GameServer.smsCode(PHONE));
        dialog.findViewById(R.id.loginBtn).performClick();
        Action reply = replies.awaitOne();
        assertEquals(GameServer.users.get("mobile:" + PHONE).uniqueId, reply.extra.get("uniqueId"));
        // A successful login closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginDialogAsksForTheAgreementFirst() {
        Dialog dialog = loginDialog(false, new TestSupport.Replies());
        ((EditText) dialog.findViewById(R.id.smsCode)).setText("1234");
        // With the agreement not accepted, the login click opens an AgreementDialog instead of
        // logging in.
        dialog.findViewById(R.id.loginBtn).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog);
        agreement.findViewById(R.id.Agree).performClick();
        assertFalse(agreement.isShowing());
        // Agreeing closes the agreement dialog, yet the login dialog's own check still reads false
        // through getIsChecked.
        assertFalse(((LoginDialog) dialog).getIsChecked());
    }

    @Test
    public void theWebSideBindsAPhoneToTheLauncherUser() {
        Action login = call(SDKBridge::visitorLogin);
        GameServer.User user = GameServer.users.get(login.extra.get("uniqueId"));
        // what the launcher keeps after its login
        com.selbeza.h5.utils.SpUtils.putString(org.robolectric.RuntimeEnvironment.getApplication(), "unique", user.uniqueId);
        com.selbeza.h5.utils.SpUtils.putString(org.robolectric.RuntimeEnvironment.getApplication(), "keySign", (String) login.extra.get("sign"));
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"binding_phone_dialog\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.lanbero.user.dialog.BindingPhoneDialog);
        ((EditText) dialog.findViewById(R.id.phoneNumEdit)).setText(PHONE);
        dialog.findViewById(R.id.sendSmsCode).performClick();
        TestSupport.await(() -> GameServer.smsCode(PHONE) != null);
        ((EditText) dialog.findViewById(R.id.smsCode)).setText(GameServer.smsCode(PHONE));
        dialog.findViewById(R.id.loginBtn).performClick();
        // Binding succeeds when the server's user gets the phone as its mobile. The dialog closes
        // after that.
        TestSupport.await(() -> PHONE.equals(user.mobile));
        TestSupport.await(() -> !dialog.isShowing());
    }

    @Test
    public void theHeartbeatPingsUntilLogout() throws Exception {
        call(SDKBridge::visitorLogin);
        // A visitor login sends one ping right away.
        TestSupport.await(() -> GameServer.pings == 1);
        pause();
        // a second login replaces the heartbeat: one ping a minute, not two
        call(SDKBridge::tryLogin);
        TestSupport.await(() -> GameServer.pings == 2);
        pause();
        // idleFor moves Robolectric's main looper clock forward and runs every delayed task that
        // falls due in that span.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        TestSupport.await(() -> GameServer.pings >= 3);
        pause();
        assertEquals(3, GameServer.pings);
        SDKBridge.logout();
        // Two minutes of looper time after logout add no pings.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(120));
        pause();
        assertEquals(3, GameServer.pings);
        // a logout while the first ping is still on its way ends the heartbeat too
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        // The reply callback posts logout to the main looper, so logout runs right after the login
        // reply, while that login's first ping may still be waiting for its answer.
        SDKBridge.visitorLogin(reply -> main.post(SDKBridge::logout));
        TestSupport.await(() -> GameServer.pings == 4);
        pause();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(120));
        pause();
        // The count stays at 4: the in-flight ping was answered, but no repeat was scheduled after
        // it.
        assertEquals(4, GameServer.pings);
    }

    /** Lets the ping answers in flight arrive. */
    private static void pause() {
        // Ping answers come back over the network and not through the looper clock, so this waits
        // one real second of wall-clock time.
        long end = System.currentTimeMillis() + 1000;
        TestSupport.await(() -> System.currentTimeMillis() > end);
    }
}
