/*
 * Tests LaunchActivity end to end against GameServer: the first-run consent dialog, the update
 * check and update dialog, agreement gating on the launch screen, and WeChat login through the
 * real-name form into MainActivity. launch() builds the activity from a launcher intent.
 * TestApp.start is used when a test begins past the consent dialog. Entering the game shows up as
 * a started MainActivity intent with uniqueId, birthday and web_url extras, and a later launch is
 * checked to reuse the saved session.
 */
package com.selbeza.h5.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.lanbero.gamesdk.TestSupport;
import com.selbeza.xyzw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.wechat.wxapi.WXEntryActivity;
import com.selbeza.h5.ui.SYDialog;
import com.selbeza.h5.utils.NoticeDialog;
import com.selbeza.h5.utils.SpannableAgreeDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void server() throws Exception {
        // Only the server is started here; the tests build the activity themselves.
        TestSupport.startServer();
    }

    private static LaunchActivity launch() {
        // A MAIN and LAUNCHER intent for package com.selbeza.xyzw, as the home screen sends.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selbeza.xyzw", LaunchActivity.class.getName());
        // setup runs create, start and resume, so the consent dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    public void firstLaunchAsksForConsent() {
        LaunchActivity activity = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(R.id.agreeBtn));
        assertNotNull(consent.findViewById(R.id.disagreeBtn));
        // the consent text's policy titles are links to the policies
        TextView text = consent.findViewById(R.id.agreeText);
        assertTrue(text.getMovementMethod() instanceof android.text.method.LinkMovementMethod);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        android.text.style.ClickableSpan[] links = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
        // The consent text holds two links; the second, clicked below, opens the privacy policy.
        assertEquals(2, links.length);
        links[1].onClick(text);
        // The link opens WebBrowser with the policy page in its "url" extra.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").contains("gmv2-privacy-policy"));
    }

    @Test
    public void agreeStartsTheSdkAndShowsTheLogin() {
        LaunchActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        TestSupport.await(() -> activity.findViewById(R.id.loginBtn).isShown());
        // Once the SDK starts, the login button shows and version_tips reads "139".
        assertEquals("139", ((android.widget.TextView) activity.findViewById(R.id.version_tips)).getText().toString());
    }

    private static SYDialog offeredUpdate(boolean forced) {
        // 140 is above the 139 shown after a plain start, and the update dialog's title shows it
        // as "Version 140".
        GameServer.latestVersion = 140;
        GameServer.forcedUpdate = forced;
        LaunchActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SYDialog);
        SYDialog dialog = (SYDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 140", ((TextView) dialog.findViewById(R.id.update_dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void anOptionalUpdateCanBeSkipped() {
        SYDialog dialog = offeredUpdate(false);
        // Skipping closes the dialog, and the login shows on the activity that AppSDK holds.
        dialog.findViewById(R.id.update_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(com.lanbero.gamesdk.common.AppSDK.getInstance().getActContext().findViewById(R.id.loginBtn).isShown());
    }

    @Test
    public void aForcedUpdateDownloadsAndInstallsTheApk() {
        SYDialog dialog = offeredUpdate(true);
        // A forced update hides the cancel button.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_btn_cancel).getVisibility());
        LaunchActivity activity = (LaunchActivity) com.lanbero.gamesdk.common.AppSDK.getInstance().getActContext();
        // Storage permissions are granted before the download starts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.update_btn_ok).performClick();
        // The install shows up as a started ACTION_VIEW intent. peekNextStartedActivity leaves it
        // on the queue while polling.
        TestSupport.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        // The login stays hidden while a forced update is installing.
        assertFalse(activity.findViewById(R.id.loginBtn).isShown());
    }

    @Test
    public void aFailedUpdateCheckStillOffersTheLogin() throws Exception {
        // The default ProxySelector is JVM-wide, so it is saved here and put back in finally for
        // the tests that follow.
        java.net.ProxySelector system = java.net.ProxySelector.getDefault();
        // offline: every request goes through a proxy port where nothing listens
        java.net.ProxySelector.setDefault(java.net.ProxySelector.of(new java.net.InetSocketAddress("127.0.0.1", 1)));
        // the login shows once the request and its retry a second later have failed
        java.util.function.Consumer<LaunchActivity> loginShown = activity -> TestSupport.await(() -> {
            // Each poll moves the looper clock a second forward, so the retry scheduled a second
            // after the failure gets to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return activity.findViewById(R.id.loginBtn).isShown();
        });
        try {
            LaunchActivity first = launch();
            ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
            loginShown.accept(first);
            // and on a later launch
            loginShown.accept(launch());
        } finally {
            java.net.ProxySelector.setDefault(system);
        }
    }

    @Test
    public void theLaunchScreenGatesLoginOnTheAgreement() throws Exception {
        LaunchActivity activity = TestApp.start();
        activity.findViewById(R.id.privacyAgreement).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").contains("gmv2-privacy-policy"));
        WebBrowser page = Robolectric.buildActivity(WebBrowser.class, browser).setup().get();
        // The WebBrowser's WebView is the first child of its content view, and it loads the url
        // from the intent.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(browser.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // ageView opens a NoticeDialog.
        activity.findViewById(R.id.ageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        // Clicking login before the agreement is checked opens SpannableAgreeDialog. Agreeing
        // there sets checkView's tag to TRUE.
        activity.findViewById(R.id.loginBtn).performClick();
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue(agree instanceof SpannableAgreeDialog);
        agree.findViewById(R.id.agreeBtn).performClick();
        assertEquals(Boolean.TRUE, activity.findViewById(R.id.checkView).getTag());
    }

    private static void wechatLogsIn(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        // The response goes to WXEntryActivity as WeChat's login answer; the code decides the
        // server user's "we:" key.
        TestApp.wechatAnswers(resp, WXEntryActivity.class);
    }

    private static Intent awaitGame(LaunchActivity activity) {
        // Polls with peek so other started intents are not consumed, then takes the MainActivity
        // intent off the queue.
        TestSupport.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void wechatLoginVerifiesTheRealNameThenEntersTheGame() throws Exception {
        TestApp.install("com.tencent.mm");
        LaunchActivity activity = TestApp.start();
        // Checking the agreement first lets the login click go on to WeChat.
        activity.findViewById(R.id.checkView).performClick();
        activity.findViewById(R.id.loginBtn).performClick();
        // Discards the WeChat activity the login started, so awaitGame sees only later starts.
        shadowOf(activity).getNextStartedActivity();
        wechatLogsIn("c1");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof RealNameAuthDialog);
        // the server refuses the first form; login again brings the form back
        GameServer.User refused = GameServer.users.remove(GameServer.users.get("we:c1").uniqueId);
        Dialog first = ShadowDialog.getLatestDialog();
        ((EditText) first.findViewById(com.lanbero.realname.R.id.inputName)).setText("Test");
        ((EditText) first.findViewById(com.lanbero.realname.R.id.inputId)).setText("11010519491231002X");
        first.findViewById(com.lanbero.realname.R.id.submit).performClick();
        // After the refusal the login button is enabled again.
        TestSupport.await(() -> activity.findViewById(R.id.loginBtn).isEnabled());
        // The user is restored before the second login, which brings up a new form.
        GameServer.users.put(refused.uniqueId, refused);
        activity.findViewById(R.id.loginBtn).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != first);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(com.lanbero.realname.R.id.inputName)).setText("Test");
        ((EditText) form.findViewById(com.lanbero.realname.R.id.inputId)).setText("11010519491231002X");
        form.findViewById(com.lanbero.realname.R.id.submit).performClick();
        Intent game = awaitGame(activity);
        GameServer.User user = GameServer.users.get("we:c1");
        assertEquals(user.uniqueId, game.getStringExtra("key_uniqueid"));
        assertEquals("1949-12-31", game.getStringExtra("key_birthday"));
        // web_url is the game page with the user's uniqueId added as a query parameter.
        assertEquals("https://mp.gamestudio.example/game/index.html?uniqueId=" + user.uniqueId, game.getStringExtra("web_url"));

        // a later launch goes straight back to the game with the saved session
        LaunchActivity again = launch();
        assertEquals(game.getStringExtra("web_url"), awaitGame(again).getStringExtra("web_url"));
    }

    @Test
    public void aVerifiedPlayerEntersTheGameAfterLogin() throws Exception {
        TestApp.install("com.tencent.mm");
        LaunchActivity activity = TestApp.start();
        // The test registers a user that is already verified.
        GameServer.User user = new GameServer.User();
        user.uniqueId = "u900001";
        user.realName = "Test";
        user.birthday = "1990-01-01";
        // The user is stored both under "we:c2" and under its uniqueId, the two keys the server's
        // lookups use.
        GameServer.users.put("we:c2", user);
        GameServer.users.put(user.uniqueId, user);
        activity.findViewById(R.id.checkView).performClick();
        activity.findViewById(R.id.loginBtn).performClick();
        shadowOf(activity).getNextStartedActivity();
        wechatLogsIn("c2");
        // No form opens for this user, and the game intent carries the birthday held on the
        // server.
        assertEquals("1990-01-01", awaitGame(activity).getStringExtra("key_birthday"));
    }
}
