/*
 * Tests ID number checking, the RealNameAuthDialog form, the addiction config and the native
 * answers to web messages. Before each test the app starts and logs in as a visitor. The login
 * reply is kept so user() can find the matching GameServer user, and so the form can be opened
 * with the login's timestamp and sign. Answers to the web side are read back from the "SDKBridge"
 * log tag, from the lines that contain HSDK.onMessage.
 */
package com.lanbero.realname;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.TestSupport;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * An ID number that IDCardValidate accepts; the form returns its birthday as 1949-12-31.
     */
    private static final String VALID_ID = "11010519491231002X";

    /**
     * The visitor login reply from start(); its extra carries uniqueId, timestamp and sign.
     */
    private Action login;

    @Before
    public void start() throws Exception {
        TestApp.start();
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.visitorLogin(replies);
        login = replies.awaitOne();
    }

    private GameServer.User user() {
        // GameServer.users is looked up by uniqueId here, as well as by login keys elsewhere.
        return GameServer.users.get(login.extra.get("uniqueId"));
    }

    private static void fill(Dialog dialog, String name, String id) {
        ((EditText) dialog.findViewById(R.id.inputName)).setText(name);
        ((EditText) dialog.findViewById(R.id.inputId)).setText(id);
        // Clicking submit runs the dialog's checks, which answer either with a toast or with a
        // reply to the caller.
        dialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void idNumbersFollowTheNationalStandard() {
        assertTrue(IDCard.IDCardValidate(VALID_ID));
        // A lowercase final x is accepted the same as an uppercase X.
        assertTrue(IDCard.IDCardValidate("11010519491231002x"));
        // This number changes only the last character of VALID_ID and is rejected, so the last
        // character is checked against the rest of the number.
        assertFalse(IDCard.IDCardValidate("110105194912310021"));
        assertFalse(IDCard.IDCardValidate("110105194902300029"));
        // Seventeen characters, one short of VALID_ID, fail.
        assertFalse(IDCard.IDCardValidate("11010519491231002"));
        assertFalse(IDCard.IDCardValidate("111111201001011111"));
        // Null returns false rather than throwing.
        assertFalse(IDCard.IDCardValidate(null));
    }

    @Test
    public void theFormChecksItsInputAndReturnsTheBirthday() {
        TestSupport.Replies replies = new TestSupport.Replies();
        // The login's timestamp comes back as a Number and is turned into a String, because
        // showRealName takes it as text.
        SDKBridge.showRealName(false, user().uniqueId, String.valueOf(((Number) login.extra.get("timestamp")).longValue()), (String) login.extra.get("sign"), replies);
        // The dialog shows asynchronously, so the test waits until the latest dialog is a
        // RealNameAuthDialog that is showing.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof RealNameAuthDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name is refused with a toast before the ID number is looked at.
        fill(dialog, "", VALID_ID);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill(dialog, "Test", "110105194912310021");
        assertEquals("身份证号码无效,请检查是否正确输入", ShadowToast.getTextOfLatestToast());
        fill(dialog, "Test", VALID_ID);
        // The reply carries the birthday taken from the ID number, and the server now holds the
        // entered name for the user.
        assertEquals("1949-12-31", replies.awaitOne().extra.get("birthday"));
        assertEquals("Test", user().realName);
        // a form opened without a time is still sent
        TestSupport.Replies untimed = new TestSupport.Replies();
        SDKBridge.showRealName(false, user().uniqueId, null, (String) login.extra.get("sign"), untimed);
        // The test waits for a new dialog, different from the first form, before filling it.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != dialog);
        fill(ShadowDialog.getLatestDialog(), "Test", VALID_ID);
        assertEquals(0, untimed.awaitOne().meta.errCode);
    }

    @Test
    public void aLoginThatNeedsARealNameOpensASignedForm() {
        // the stand-in asks every unverified user for a real name at login
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof RealNameAuthDialog);
        fill(ShadowDialog.getLatestDialog(), "Test", VALID_ID);
        // The test waits until the server records the submitted name.
        TestSupport.await(() -> user().realName != null);
    }

    @Test
    public void addictionConfigComesFromTheServer() {
        TestSupport.Replies replies = new TestSupport.Replies();
        SDKBridge.getAddictionConfig(replies);
        Action reply = replies.awaitOne();
        // Both values come from GameServer's addiction config: antiAddiction 1 and a delay of 60.
        assertEquals(1, ((Number) reply.extra.get("antiAddiction")).intValue());
        assertEquals(60, ((Number) reply.extra.get("delay")).intValue());
    }

    private static List<String> webReplies() {
        // Logged messages embed the JSON sent to HSDK.onMessage, which is why the later checks
        // look for backslash-escaped quotes.
        return ShadowLog.getLogsForTag("SDKBridge").stream().map(l -> l.msg).filter(m -> m.contains("HSDK.onMessage")).collect(Collectors.toList());
    }

    @Test
    public void heartbeatOfAnUnverifiedPlayerIsRefusedWithADialog() {
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"post_addiction\"}");
        TestSupport.await(() -> !webReplies().isEmpty());
        // The visitor has no real name, so the heartbeat is answered with errCode 10055 and an
        // AntiAddictionDialog is shown.
        assertTrue(webReplies().get(0), webReplies().get(0).contains("\\\"errCode\\\":10055"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AntiAddictionDialog);
        // The exitGame button closes the dialog.
        dialog.findViewById(R.id.exitGame).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void realNameCheckAnswersTheWebSide() {
        // Setting the server user's fields directly makes the player verified without going
        // through the form.
        user().realName = "Test";
        user().birthday = "1990-01-01";
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"real_name_check\"}");
        TestSupport.await(() -> !webReplies().isEmpty());
        assertTrue(webReplies().get(0), webReplies().get(0).contains("\\\"birthday\\\":\\\"1990-01-01\\\""));
    }
}
