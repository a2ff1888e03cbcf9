package com.lanbero.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.RuntimeEnvironment;

import com.selbeza.h5.app.LaunchActivity;
import com.selbeza.h5.utils.SpUtils;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Starts the launcher on a later launch (consent given), which starts the SDK. */
public final class TestApp {

    public static LaunchActivity start() throws Exception {
        TestSupport.startServer();
        // Robolectric empties the main looper between tests, but the SDK's plugins live on; the log
        // reporter's scheduled send went with the looper.
        com.lanbero.htlog.LogActionResponse logs = com.lanbero.htlog.LogActionResponse.getInstance();
        java.lang.reflect.Field reporter = logs.getClass().getDeclaredField("logReporter");
        reporter.setAccessible(true);
        java.lang.reflect.Field status = com.lanbero.htlog.HTLogReporter.class.getDeclaredField("status");
        status.setAccessible(true);
        // This copies a new reporter's status into the shared one, so it starts over instead of
        // waiting on a send that no longer exists.
        status.set(reporter.get(logs), status.get(new com.lanbero.htlog.HTLogReporter(1000)));
        Context context = RuntimeEnvironment.getApplication();
        // Consent is stored before launch, so the launcher acts as on a later start.
        SpUtils.putBoolean(context, LaunchActivity.KEY_IS_AGREE, true);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.selbeza.xyzw", LaunchActivity.class.getName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // The login button becoming visible marks that start-up has finished.
        TestSupport.await(() -> activity.findViewById(com.selbeza.xyzw.R.id.loginBtn).isShown());
        return activity;
    }

    /** Makes the app with this package look installed to the PackageManager. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        // where the WeChat app takes pay requests
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.pay.PayEntry");
        // Without this entry the PackageManager reports the package as not installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Plays the WeChat app: sends its answer to our entry activity the way WeChat does. */
    public static void wechatAnswers(BaseResp resp, Class<? extends android.app.Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.selbeza.xyzw";
        args.bundle = bundle;
        // The appid must match the SDK's configured WeChat app id for the answer to be taken as
        // WeChat's.
        args.content = "weixin://sendresp?appid=" + com.lanbero.gamesdk.common.AppSDK.getInstance().getAppSDKConfig().WeChatAppID;
        android.app.Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.send(app, args);
        // Robolectric records started activities instead of launching them, so the entry activity
        // is built by hand from the recorded intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(entry, intent).setup();
    }
}
