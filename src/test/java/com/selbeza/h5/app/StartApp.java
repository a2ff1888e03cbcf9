/*
 * print and walk do a depth-first pass over each window's decor view, writing one line per visible
 * non-empty TextView, with the dialog captured before the click and the launch screen after the
 * login button appears.
 */
package com.selbeza.h5.app;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbero.gamesdk.TestSupport;
import com.selbeza.xyzw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): launches the app the way the launcher does, with the game's
 * servers played by the stand-in, agrees to the consent dialog and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selbeza.xyzw", LaunchActivity.class.getName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        print("Consent dialog", consent.getWindow().getDecorView());
        // Agreeing closes the consent step; the launch screen fills in afterwards, so the next
        // line waits for the login button.
        consent.findViewById(R.id.agreeBtn).performClick();
        TestSupport.await(() -> activity.findViewById(R.id.loginBtn).isShown());
        print("Launch screen", activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("=== " + title);
        walk(root);
    }

    private static void walk(View view) {
        // isShown is false when the view or any ancestor is hidden. Returning here also skips the
        // whole subtree, whose views could not be shown anyway.
        if (!view.isShown()) {
            return;
        }
        // Views with empty text are left out, so the output lists only what a user can read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
