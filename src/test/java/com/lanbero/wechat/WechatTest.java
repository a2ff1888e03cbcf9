package com.lanbero.wechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.TestSupport;
import com.lanbero.wechat.wxapi.WXEntryActivity;
import com.selbeza.h5.app.LaunchActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

    @Test
    public void loginCodeReachesTheCaller() throws Exception {
        TestApp.install("com.tencent.mm");
        LaunchActivity activity = TestApp.start();
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.wechatLogin(replies);
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode1";
        TestApp.wechatAnswers(resp, WXEntryActivity.class);
        assertEquals("wxcode1", replies.awaitOne().extra.get("code"));
    }
}
