/*
 * Hosts the H5 game in an X5 WebView and runs the anti-addiction loop. onCreate loads the page
 * and, when both user extras are present, sends the config request. checkAddiction reads each
 * answer: it either shows the alert dialog or schedules heartBeat on the main-thread handler, so
 * each request schedules at most one next one. Failed requests also reschedule, so the loop stops
 * on an alert or when onDestroy removes the pending post. The public methods without overrides
 * serve the page's bridge, and lifecycle calls are passed on to the SDK singleton.
 */
package com.selbeza.h5.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.Utils;
import com.selbeza.h5.bean.FkAlertInfo;
import com.selbeza.h5.jsop.JsOperation;
import com.selbeza.h5.request.FkAddictionConfigApi;
import com.selbeza.h5.request.FkHeartBeatApi;
import com.selbeza.h5.ui.FkAddictionDialog;
import com.selbeza.h5.utils.SpUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * The game screen: an X5 WebView on "web_url" whose page reaches the app through the JavaScript
 * interface "android" (JsOperation). With a user ("key_uniqueid", "key_birthday") it asks the
 * anti-addiction config, then pings every HEART_BEAT_SECONDS while the game runs; an answer that
 * carries an alert shows FkAddictionDialog, which ends the game.
 */
public class MainActivity extends AppCompatActivity {

    private static final int HEART_BEAT_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private String uniqueId;
    private String birthday;
    /**
     * Reads uniqueId and birthday when it runs, not when it is built, so it sends the values
     * onCreate stored.
     */
    private final Runnable heartBeat = () -> checkAddiction(new FkHeartBeatApi(uniqueId, birthday));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsOperation(this, webView), "android");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("web_url"));
        uniqueId = getIntent().getStringExtra("key_uniqueid");
        birthday = getIntent().getStringExtra("key_birthday");
        // Without both extras no request is sent, so heartBeat is never posted and the loop never
        // starts.
        if (uniqueId != null && birthday != null) {
            checkAddiction(new FkAddictionConfigApi(uniqueId, birthday));
        }
    }

    private void checkAddiction(IRequestApi api) {
        EasyHttp.get(this).api(api).request(new OnHttpListener<HttpData<FkAlertInfo>>() {
            @Override
            public void onSucceed(HttpData<FkAlertInfo> result) {
                // Needs data with a message; the loop is not rescheduled then, so it stays
                // stopped. Example: data present but msg null, so the next ping follows in 60 ×
                // 1000 = 60000 ms.
                if (result.getData() != null && result.getData().getMsg() != null) {
                    new FkAddictionDialog(MainActivity.this, result.getData()).show();
                } else {
                    handler.postDelayed(heartBeat, HEART_BEAT_SECONDS * 1000L);
                }
            }

            @Override
            public void onFail(Exception e) {
                // A failed request keeps the loop going rather than ending the game.
                handler.postDelayed(heartBeat, HEART_BEAT_SECONDS * 1000L);
            }
        });
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void refreshWebView() {
        // The page calls this from the JavaScript bridge thread; a WebView reloads on the UI thread.
        runOnUiThread(webView::reload);
    }

    public void requestLogin() {
        startActivity(new Intent(this, LaunchActivity.class));
        finish();
    }

    /** Forgets the saved session, so the launcher asks for a new login. */
    public void logout() {
        // Both keys are cleared before requestLogin finishes this activity; the flag goes into the
        // preferences file SpUtils shares with the SDK.
        Utils.removeObjectByKey(LaunchActivity.LOGIN_URL);
        SpUtils.putBoolean(this, LaunchActivity.KEY_REAL_NAME, false);
        requestLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the queued ping first keeps heartBeat from sending a request once the WebView
        // is destroyed.
        handler.removeCallbacks(heartBeat);
        webView.destroy();
        super.onDestroy();
        AppSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK singleton gets each result after the activity's own handling.
        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
