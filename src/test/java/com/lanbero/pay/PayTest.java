/*
 * Drives the pay flow end to end. A visitor login makes a server user, payWithGoodsId opens
 * PayDialog, the chosen channel creates an order on GameServer, and the channel's answer ends the
 * pay with a reply to the caller. The tests also check the pay slot: while a pay is pending,
 * another is refused. They check that closing the dialog, a refused order, closing the
 * anti-addiction dialog or an Alipay answer each lets the next request through. Every test starts
 * from the launcher with the server's pay config loaded.
 */
package com.lanbero.pay;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.TestSupport;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.pay.dialog.PayDialog;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.wechat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.runners.model.FrameworkMethod;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;


import gameserver.GameServer;

@RunWith(PayTest.Runner.class)
public class PayTest {

    /**
     * Robolectric cannot instrument the Alipay SDK's classes, so they run as they are; on this
     * host, with no Alipay app, PayTask answers every payment itself with a failure status.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Leaving com.alipay uninstrumented makes those classes load outside Robolectric's
            // bytecode changes while everything else stays instrumented.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotInstrumentPackage("com.alipay").build();
        }
    }

    @Before
    public void start() throws Exception {
        TestApp.start();
        // Pay requests rely on the server's pay list, so each test waits until it is loaded.
        TestSupport.await(() -> com.lanbero.gamesdk.common.AppSDK.getInstance().getPayConfig().getPayList() != null);
    }

    private static void login(String birthday) {
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.visitorLogin(replies);
        // The uniqueId from the login reply finds the server-side user, whose fields the test then
        // edits in place.
        GameServer.User user = GameServer.users.get(replies.awaitOne().extra.get("uniqueId"));
        // A null birthday leaves the user without real-name data, which the anti-addiction test
        // relies on.
        if (birthday != null) {
            user.realName = "Test";
            user.birthday = birthday;
        }
    }

    private static PayDialog payDialog(TestSupport.Replies replies) {
        SDKBridge.payWithGoodsId("goods_6", replies);
        // The dialog opens only after the server answers, so the test waits until the latest
        // dialog is a PayDialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        return (PayDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void wechatPayInTheDialogPaysTheOrder() {
        // Registers a com.tencent.mm package with the pay entry meta-data, so the WeChat SDK finds
        // the app installed.
        TestApp.install("com.tencent.mm");
        login("1990-01-01");
        TestSupport.Replies replies = new TestSupport.Replies();
        PayDialog dialog = payDialog(replies);
        // The dialog shows the server's price for goods_6 and lists WeChat Pay first, so item1
        // selects it.
        assertEquals("6元", ((TextView) dialog.findViewById(R.id.moneyView)).getText().toString());
        assertEquals("WeChat Pay", ((TextView) dialog.findViewById(R.id.payText1)).getText().toString());
        assertEquals("Alipay", ((TextView) dialog.findViewById(R.id.payText2)).getText().toString());
        dialog.findViewById(R.id.item1).performClick();
        dialog.findViewById(R.id.payBtn).performClick();
        TestSupport.await(() -> GameServer.orders.values().stream().anyMatch(o -> "wxPay".equals(o.platType)));
        GameServer.Order order = GameServer.orders.values().iterator().next();
        // The order is marked paid on the server before WeChat's success answer is sent, so it
        // already reads as paid when the SDK handles that answer.
        GameServer.markPaid(order.orderId);
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        TestApp.wechatAnswers(resp, WXPayEntryActivity.class);
        assertEquals(0, replies.awaitOne().meta.errCode);
        // A successful pay also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPendingPayRefusesAnotherAndClosingEndsIt() {
        login("1990-01-01");
        TestSupport.Replies first = new TestSupport.Replies();
        PayDialog dialog = payDialog(first);
        TestSupport.Replies second = new TestSupport.Replies();
        // An Alipay request made while the dialog's pay is pending is refused at once with 10083.
        SDKBridge.aliPay("out_trade_no=x&total_amount=1", second);
        assertEquals(10083, second.awaitOne().meta.errCode);
        dialog.findViewById(R.id.closeDlg).performClick();
        // Closing the dialog answers the first caller with 10017.
        assertEquals(10017, first.awaitOne().meta.errCode);
        // Starting and closing another pay leaves no pay pending at the end of the test.
        payDialog(new TestSupport.Replies()).findViewById(R.id.closeDlg).performClick();
    }

    @Test
    public void payNeedsAGoodsIdAndAUser() {
        TestSupport.Replies noGoods = new TestSupport.Replies();
        // No user has logged in yet: a null goods ID gets 10081, then a real goods ID gets 10048.
        SDKBridge.payWithGoodsId(null, noGoods);
        assertEquals(10081, noGoods.awaitOne().meta.errCode);
        TestSupport.Replies noUser = new TestSupport.Replies();
        SDKBridge.payWithGoodsId("goods_6", noUser);
        assertEquals(10048, noUser.awaitOne().meta.errCode);
        // goods the server does not sell: the order is refused, and the pay slot is free again
        login("1990-01-01");
        TestSupport.Replies unknown = new TestSupport.Replies();
        SDKBridge.payWithGoodsId("goods_1", unknown);
        assertEquals(10092, unknown.awaitOne().meta.errCode);
        TestSupport.Replies next = new TestSupport.Replies();
        // Reaching the goods ID check again with 10081 shows the refused order left no pay
        // pending.
        SDKBridge.payWithGoodsId(null, next);
        assertEquals(10081, next.awaitOne().meta.errCode);
    }

    @Test
    public void payWithoutRealNameOpensTheAntiAddictionDialog() {
        login(null);
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.payWithGoodsId("goods_6", replies);
        // Without real-name data the pay ends with 10092, the same code as the refused goods
        // order, and the anti-addiction dialog opens.
        assertEquals(10092, replies.awaitOne().meta.errCode);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AntiAddictionDialog);
        // closing the dialog ends the pay
        ShadowDialog.getLatestDialog().findViewById(com.lanbero.realname.R.id.closeBtn).performClick();
        TestSupport.Replies next = new TestSupport.Replies();
        SDKBridge.payWithGoodsId(null, next);
        assertEquals(10081, next.awaitOne().meta.errCode);
    }

    @Test
    public void alipayAnswerReachesTheCallerAndFreesThePaySlot() {
        TestSupport.Replies first = new TestSupport.Replies();
        SDKBridge.aliPay("out_trade_no=o1&total_amount=6", first);
        int code = first.awaitOne().meta.errCode;
        // The test accepts any code from 10074 to 10079 rather than one exact value.
        assertTrue(String.valueOf(code), code >= 10074 && code <= 10079);
        TestSupport.Replies second = new TestSupport.Replies();
        SDKBridge.aliPay("out_trade_no=o1&total_amount=6", second);
        // The same order asked again is not refused as pending, so the first answer freed the
        // slot.
        assertNotEquals(10083, second.awaitOne().meta.errCode);
    }
}
