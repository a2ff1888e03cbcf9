/*
 * Robolectric tests of the SDK core as the launcher starts it: config loading, key and lifecycle
 * routing to plugins, the web message bridge, file download and the loading dialog. Each test
 * begins with TestApp.start, which resets GameServer and brings the launcher to its login button.
 * It then drives SDKBridge and checks the replies, either in a TestSupport.Replies list or in the
 * log lines written under the "SDKBridge" tag. Asynchronous results are awaited with
 * TestSupport.await, which idles the main looper until a condition holds.
 */
package com.lanbero.gamesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.selbeza.h5.app.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private static final String APK = "https://platform.gamestudio.example/apk/xyzw-140.apk";

    /**
     * Each script the bridge sends to the page is logged under this tag. Only lines that call
     * HSDK.onMessage count, so the list holds one entry per answered message.
     */
    private static List<String> webReplies() {
        return ShadowLog.getLogsForTag("SDKBridge").stream().map(l -> l.msg).filter(m -> m.contains("HSDK.onMessage")).collect(Collectors.toList());
    }

    @Test
    public void startListsThePayAndLoginTypesTheServerAndPluginsSupport() throws Exception {
        TestApp.start();
        // The pay list is null until the server's config arrives, so the test waits before
        // comparing.
        TestSupport.await(() -> AppSDK.getInstance().getPayConfig().getPayList() != null);
        assertEquals(Arrays.asList("wxPay", "aliPay"), AppSDK.getInstance().getPayConfig().getPayList());
        // the server's login order replaces the default one
        TestSupport.await(() -> AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() == 4);
        assertEquals(Arrays.asList("app-mobile", "app-we", "app-qq", "app-visitor"), AppSDK.getInstance().getLoginConfig().getLoginOrderConfig());
        // the web side's game-init is answered with what it set up
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"game-init\",\"extra\":{\"gameVersion\":\"140\"}}");
        List<String> replies = webReplies();
        assertEquals(1, replies.size());
        // The reply is JSON embedded in a script, so its quotes appear backslash-escaped in the
        // logged text.
        assertTrue(replies.get(0), replies.get(0).contains("\\\"gameVersion\\\":\\\"140\\\""));
        // Only the key's presence is checked, not its value.
        assertTrue(replies.get(0), replies.get(0).contains("\\\"distinctId\\\":"));
    }

    @Test
    public void keysAndResumeReachThePlugins() throws Exception {
        LaunchActivity activity = TestApp.start();
        // a plugin that handles the back key, after the ones that do not
        ActivityCallback back = (ActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ActivityCallback.class},
                (proxy, method, args) -> method.getName().equals("onKeyDown") ? Boolean.TRUE : null);
        // The callback is added to the list getAllCallbacks returns and taken off again after the
        // assertion, so later tests see the plugins as before.
        List<ActivityCallback> callbacks = ActionCenter.getInstance().getAllCallbacks();
        callbacks.add(back);
        assertTrue(AppSDK.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        callbacks.remove(callbacks.size() - 1);
        // a host that forwards onResume before it starts the SDK
        AppSDK.getInstance().actContext = null;
        AppSDK.getInstance().onResume(activity);
        assertSame(activity, AppSDK.getInstance().getActContext());
    }

    @Test
    public void webMessagesAreAnsweredAsEscapedScript() throws Exception {
        TestApp.start();
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"set_deviceid\",\"extra\":{\"deviceID\":\"it's-me\"}}");
        // This message lacks its closing brace and gets no reply, which is why three messages
        // yield two replies.
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"get_deviceid\"");
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"get_deviceid\"}");
        List<String> replies = webReplies();
        assertEquals(2, replies.size());
        assertTrue(replies.get(1), replies.get(1).contains("HSDK.onMessage('sdk', '{\\\"action\\\":\\\"get_deviceid\\\""));
        // The single quote in the device ID is escaped because the reply sits inside a
        // single-quoted script string.
        assertTrue(replies.get(1), replies.get(1).contains("it\\'s-me"));
    }

    private static void grantStorage(LaunchActivity activity) {
        // Robolectric grants the storage permissions directly, so a download starts without a
        // permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void downloadReportsProgressAndInstallsTheApk() throws Exception {
        LaunchActivity activity = TestApp.start();
        grantStorage(activity);
        TestSupport.Replies replies = new TestSupport.Replies();
        // With the fourth argument true, this test expects an install intent afterwards; the other
        // download tests pass false.
        SDKBridge.downloadFile(APK, "game.apk", "", true, replies);
        TestSupport.await(() -> replies.stream().anyMatch(a -> "onComplete".equals(a.extra.get("status"))));
        assertEquals("onStart", replies.get(0).extra.get("status"));
        // The last reply is onComplete, so the one before it must be the final progress report of
        // 100.
        assertEquals(100, replies.get(replies.size() - 2).extra.get("progress"));
        assertTrue(new File(activity.getExternalFilesDir(null), "download/game.apk").length() > 0);
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent's URI uses the app's FileProvider authority rather than a raw file
        // path.
        assertEquals("com.selbeza.xyzw.fileProvider", install.getData().getAuthority());
        // download_end released the callback: a later reply under download_file reaches no one
        int before = replies.size();
        // Sends a reply under download_file directly; an unchanged list size shows no callback is
        // still registered for that action.
        AppSDK.getInstance().onActionCallback(new Action("download_file", 1, null));
        assertEquals(before, replies.size());
    }

    @Test
    public void downloadRefusesABadChecksumAndAPathOutsideItsFolder() throws Exception {
        LaunchActivity activity = TestApp.start();
        grantStorage(activity);
        TestSupport.Replies bad = new TestSupport.Replies();
        // A download with an expected checksum given is started first; its file is later required
        // to be absent.
        SDKBridge.downloadFile(APK, "bad.apk", "00000000000000000000000000000000", false, bad);
        TestSupport.Replies busy = new TestSupport.Replies();
        SDKBridge.downloadFile(APK, "other.apk", "", false, busy);
        // A second download asked while the first runs is answered at once with 10046.
        assertEquals(10046, busy.awaitOne().meta.errCode);
        TestSupport.await(() -> busy.stream().anyMatch(a -> a.meta.errCode == 10095));
        assertFalse(new File(activity.getExternalFilesDir(null), "download/bad.apk").exists());
        TestSupport.Replies escape = new TestSupport.Replies();
        // A name that climbs out of the download folder with .. is refused with 10095.
        SDKBridge.downloadFile(APK, "../escape.apk", "", false, escape);
        assertEquals(10095, escape.awaitOne().meta.errCode);
    }

    @Test
    public void downloadWithoutStoragePermissionIsRefused() throws Exception {
        TestApp.start();
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.downloadFile(APK, "game.apk", "", false, replies);
        // Feeds the SDK a denial of both storage permissions under request code 10013, the code
        // this test expects the download's request to use; the download then ends with 10002.
        AppSDK.getInstance().onRequestPermissionsResult(10013,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(10002, replies.awaitOne().meta.errCode);
    }

    @Test
    public void loadingIsShownAndHidden() throws Exception {
        TestApp.start();
        SDKBridge.showLoading();
        // getLatestDialog returns the most recently created dialog, so hideLoading must dismiss
        // that same one rather than build another.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SDKBridge.hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
