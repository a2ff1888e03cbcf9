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

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void server() throws Exception {
        TestSupport.startServer();
    }

    private static LaunchActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selbeza.xyzw", LaunchActivity.class.getName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    public void firstLaunchAsksForConsent() {
        launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNotNull(consent.findViewById(R.id.agreeBtn));
        assertNotNull(consent.findViewById(R.id.disagreeBtn));
    }

    @Test
    public void agreeStartsTheSdkAndShowsTheLogin() {
        LaunchActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        TestSupport.await(() -> activity.findViewById(R.id.loginBtn).isShown());
        assertEquals("139", ((android.widget.TextView) activity.findViewById(R.id.version_tips)).getText().toString());
    }
}
