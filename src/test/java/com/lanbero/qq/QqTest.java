/*
 * Drives the SDK's QQ login and share calls under Robolectric. The test plays the QQ app by
 * answering the activity-for-result request that the SDK starts. Before each test, a launcher
 * activity starts with the QQ package installed and network and storage permissions granted, and
 * the web side pushes a QQ app id in as a game-init message. Each request gets a
 * TestSupport.Replies, whose awaitOne returns the single reply Action so the test can check its
 * errCode or extra. The longest test chains refused, failed and successful requests to show that a
 * failed request does not hold up the ones after it.
 */
package com.lanbero.qq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.TestSupport;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.selbeza.h5.app.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class QqTest {

    private LaunchActivity activity;

    @Before
    public void start() throws Exception {
        // The QQ package is installed before the activity starts; qqIsInstalled relies on this
        // install to get true back.
        TestApp.install("com.tencent.mobileqq");
        activity = TestApp.start();
        // Permissions are granted on the application's shadow, so the SDK's checks for them find
        // them granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET);
        // the game's web side gives the QQ app id at its init
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"game-init\",\"extra\":{\"qqAppId\":\"1101\"}}");
    }

    /** Plays the QQ app: answers the request it was started with, through the activity result. */
    private void qqAnswers(int requestCode, Intent data) {
        // getNextStartedActivityForResult takes the request off the shadow's queue, so each call
        // answers the oldest request the SDK has started for a result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", request.getPackage());
        // The test always sends RESULT_OK, so which reply comes back depends only on the extras in
        // data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    private static Intent success(String response) {
        // An error code of 0 with a JSON response is the success case that the tests build on; the
        // login test puts openid and access_token in the response.
        return new Intent().putExtra("key_error_code", 0).putExtra("key_response", response);
    }

    @Test
    public void qqLoginLogsInWithQqsOpenId() {
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.qqLogin(replies);
        qqAnswers(11101, success("{\"openid\":\"oid1\",\"access_token\":\"tok1\"}"));
        // The server stores a QQ user under "qq:" plus the openid, so a matching uniqueId shows
        // that QQ's openid reached the server.
        Object uniqueId = replies.awaitOne().extra.get("uniqueId");
        assertEquals(GameServer.users.get("qq:oid1").uniqueId, uniqueId);
    }

    @Test
    public void qqLoginCancelledOrFailed() {
        TestSupport.Replies cancel = new TestSupport.Replies();
        SDKBridge.qqLogin(cancel);
        // Error code -1 with no response comes back as 10023, the code the test treats as a
        // cancel.
        qqAnswers(11101, new Intent().putExtra("key_error_code", -1));
        assertEquals(10023, cancel.awaitOne().meta.errCode);
        TestSupport.Replies bad = new TestSupport.Replies();
        SDKBridge.qqLogin(bad);
        // An openid given as a number instead of a string fails with 10022, the same code an empty
        // response gets later.
        qqAnswers(11101, success("{\"openid\":7}"));
        assertEquals(10022, bad.awaitOne().meta.errCode);
    }

    @Test
    public void h5LoginDialogHearsTheQqCancel() {
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.showLoginDialogH5(replies);
        // the dialog's QQ button
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-req-action-qq-login-code-h5", 1, null));
        // A result with no data at all still reaches the open login dialog, which answers under
        // its own action name rather than as a QQ login reply.
        qqAnswers(11101, null);
        assertEquals("user_login_show_dialog_h5", replies.awaitOne().action);
    }

    @Test
    public void aRefusedQqRequestFreesItsSlot() {
        // no QQ app id: the login and the image share are refused, and the next ones with an id go on
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"game-init\",\"extra\":{\"qqAppId\":\"\"}}");
        TestSupport.Replies refused = new TestSupport.Replies();
        SDKBridge.qqLogin(refused);
        // With an empty app id the login fails at once with 10021, and no QQ request is started
        // for it.
        assertEquals(10021, refused.awaitOne().meta.errCode);
        TestSupport.Replies noQq = new TestSupport.Replies();
        // The image is also missing here, yet the reply is 10021 and not 10024, so the app id is
        // checked before the file.
        SDKBridge.qqImageShareByPath("/missing.png", "title", "desc", "home", noQq);
        assertEquals(10021, noQq.awaitOne().meta.errCode);
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"game-init\",\"extra\":{\"qqAppId\":\"1101\"}}");
        // an image that is not there, twice
        for (int i = 0; i < 2; i++) {
            TestSupport.Replies missing = new TestSupport.Replies();
            SDKBridge.qqImageShareByPath("/missing.png", "title", "desc", "home", missing);
            assertEquals(10024, missing.awaitOne().meta.errCode);
        }
        // QQ answers without an openid, then the next login still goes to the QQ app
        TestSupport.Replies bad = new TestSupport.Replies();
        SDKBridge.qqLogin(bad);
        qqAnswers(11101, success("{}"));
        assertEquals(10022, bad.awaitOne().meta.errCode);
        TestSupport.Replies next = new TestSupport.Replies();
        SDKBridge.qqLogin(next);
        // Null data, like error code -1, gives the cancel code 10023; this reply shows the failed
        // login before it did not block this one.
        qqAnswers(11101, null);
        assertEquals(10023, next.awaitOne().meta.errCode);
        // a url share that cannot be built is answered, and the shares after it go on
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"qq-share-url-by-path\",\"extra\":{\"url\":\"https://mp.gamestudio.example/game\",\"scene\":\"1\"}}");
        // QQ removed: the url share is refused, and an image share after it is not
        shadowOf(activity.getPackageManager()).deletePackage("com.tencent.mobileqq");
        TestSupport.Replies notInstalled = new TestSupport.Replies();
        // The scene argument is 0 here and 1 in the Qzone test below. With the QQ package deleted,
        // this share is refused with 10032.
        SDKBridge.qqUrlShare("https://mp.gamestudio.example/game", "home", "title", "desc", "", 0, notInstalled);
        assertEquals(10032, notInstalled.awaitOne().meta.errCode);
        TestSupport.Replies missing = new TestSupport.Replies();
        SDKBridge.qqImageShareByPath("/missing.png", "title", "desc", "home", missing);
        // The image share after the refused url share still reaches its file check and gets 10024,
        // not the not-installed code.
        assertEquals(10024, missing.awaitOne().meta.errCode);
    }

    @Test
    public void qqIsInstalled() {
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.isQqAppInstalled(replies);
        // The check returns true because start() installed the QQ package.
        assertEquals(true, replies.awaitOne().extra.get("isInstalled"));
    }

    @Test
    public void urlShareToQzoneHearsQqsAnswer() {
        TestSupport.Replies replies = new TestSupport.Replies();
        // Scene 1 sends the share to QQ with the shareToQzone action that the next assertion
        // checks.
        SDKBridge.qqUrlShare("https://mp.gamestudio.example/game", "home", "title", "desc", "", 1, replies);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq.action.shareToQzone", request.getAction());
        // A response of {"ret":0} in a success result gives errCode 0.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, success("{\"ret\":0}"));
        assertEquals(0, replies.awaitOne().meta.errCode);
    }
}
