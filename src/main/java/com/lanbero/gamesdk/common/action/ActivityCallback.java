package com.lanbero.gamesdk.common.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity lifecycle events that AppSDK forwards to the plugins that implement this.
 */
public interface ActivityCallback {

    void onCreate(Bundle savedInstanceState);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Mirrors Activity.onKeyDown. The boolean keeps that method's meaning of whether the key was
     * handled.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
