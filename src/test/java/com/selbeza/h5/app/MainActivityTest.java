/*
 * Robolectric tests that start MainActivity with a game URL, unique id and birthday, then reach
 * the page through the Robolectric shadow of the system WebView inside the X5 view. Most tests
 * call the JsOperation object registered as "android" directly, as the page's script would. They
 * then wait with TestSupport.await for effects that land later on the UI thread: the loaded URL,
 * the title, reloads, javascript: replies, dialogs and started activities. The play-time test must
 * set GameServer.clock before game() runs, because the check runs while the activity starts.
 */
package com.selbeza.h5.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.TestSupport;
import com.selbeza.h5.jsop.JsOperation;
import com.selbeza.h5.ui.FkAddictionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String GAME = "https://mp.gamestudio.example/game/index.html?uniqueId=u100001";

    /**
     * setup() takes the activity through create, start and resume. The first test reads the loaded
     * URL without waiting, so it relies on the page load having been started during these steps.
     */
    private static MainActivity game(String birthday) throws Exception {
        TestApp.start();
        Intent intent = new Intent().putExtra("web_url", GAME).putExtra("key_uniqueid", "u100001").putExtra("key_birthday", birthday);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static WebView page(MainActivity activity) {
        // Assumes the X5 view is the first child of the content frame. Its getView() result is
        // cast to the system WebView so that shadowOf can read loads and interfaces. Any other
        // layout fails here with a ClassCastException.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (WebView) x5.getView();
    }

    @Test
    public void theGamePageLoadsWithTheBridge() throws Exception {
        MainActivity activity = game("1990-01-01");
        ShadowWebView page = shadowOf(page(activity));
        assertEquals(GAME, page.getLastLoadedUrl());
        // The page's script reaches the app only through the interface name "android", so a
        // different name or bridge type fails here.
        assertTrue(page.getJavascriptInterface("android") instanceof JsOperation);
    }

    @Test
    public void aMinorOutsidePlayTimeIsShownTheAlert() throws Exception {
        TestSupport.startServer();
        // a Monday noon
        GameServer.clock = Clock.fixed(LocalDateTime.of(2026, 12, 14, 12, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
        MainActivity activity = game("2015-01-01");
        // The dialog appears only after the server replies, so the test polls for it instead of
        // asserting right away.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof FkAddictionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePageTalksToTheAppThroughTheBridge() throws Exception {
        MainActivity activity = game("1990-01-01");
        ShadowWebView page = shadowOf(page(activity));
        JsOperation js = (JsOperation) page.getJavascriptInterface("android");
        assertEquals("139", js.getVersion());
        assertEquals("Android/" + android.os.Build.VERSION.RELEASE, js.getPlatform());
        js.setTitle("Level 2");
        // setTitle takes effect later, so the test waits before checking that the action bar is
        // shown with the new title.
        TestSupport.await(() -> "Level 2".contentEquals(activity.getTitle()));
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Level 2", activity.getSupportActionBar().getTitle().toString());
        // the page's refresh arrives on the bridge thread; the reload runs on the UI thread
        Thread bridge = new Thread(js::refresh);
        bridge.start();
        bridge.join();
        // Still zero after join: refresh only schedules the reload and does not reload on the
        // calling thread. The await that follows lets it run.
        assertEquals(0, page.getReloadInvocations());
        TestSupport.await(() -> page.getReloadInvocations() == 1);
        js.webviewSendMsgToAndroid("sdk-get-network", "{}");
        // Replies return as a javascript: URL that calls androidSendMsgToWebview with the message
        // name and a JSON payload. Only the prefix is checked, because the network type depends on
        // the device.
        TestSupport.await(() -> page.getLastLoadedUrl().startsWith("javascript:androidSendMsgToWebview('sdk-get-network','{\"networkType\":"));
        // The empty payload goes first and must not throw. Only the valid one after it sets the
        // window brightness to 0.5.
        js.webviewSendMsgToAndroid("sdk-set-brightness", "");
        js.webviewSendMsgToAndroid("sdk-set-brightness", "{\"brightness\":0.5}");
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0);
        js.webviewSendMsgToAndroid("wx-share-miniprogram", "{\"name\":\"gh_1\"}");
        TestSupport.await(() -> page.getLastLoadedUrl().contains("{\"errCode\":101"));
        js.wxPay("1900000109", "wx1", "nonce", "1700000000", "Sign=WXPay", "sign");
        TestSupport.await(() -> page.getLastLoadedUrl().startsWith("javascript:wxPaySuccess("));
    }

    @Test
    public void logoutFromThePageForgetsTheSession() throws Exception {
        MainActivity activity = game("1990-01-01");
        // The login URL is stored first so that its removal by wxLogout can be seen.
        com.lanbero.gamesdk.common.utils.Utils.setObjectByKey(LaunchActivity.LOGIN_URL, GAME);
        ((JsOperation) shadowOf(page(activity)).getJavascriptInterface("android")).wxLogout();
        assertNull(com.lanbero.gamesdk.common.utils.Utils.getObjectByKey(LaunchActivity.LOGIN_URL, String.class));
        // Logout starts LaunchActivity and also finishes this activity.
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
