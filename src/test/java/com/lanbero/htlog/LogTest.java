/*
 * Checks the SDK's log upload against the batches GameServer records. loggedEvents flattens the
 * "logs" list of every posted batch into one event list, and event picks the first entry with a
 * given name. The first test sends logs by four routes, then idles the looper two seconds so the
 * batch send runs. The second test checks that a repeated init logs sdk_init again but does not
 * activate the game a second time.
 */
package com.lanbero.htlog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.TestApp;
import com.lanbero.gamesdk.TestSupport;
import com.lanbero.gamesdk.common.beans.HTLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> loggedEvents() {
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> batch : GameServer.logs) {
            // Each batch must hold its events as a list of maps under "logs"; the cast is
            // unchecked, so a batch of another shape fails only when it is read.
            events.addAll((List<Map<String, Object>>) batch.get("logs"));
        }
        return events;
    }

    private static Map<String, Object> event(String name) {
        return loggedEvents().stream().filter(e -> name.equals(e.get("eventName"))).findFirst().orElse(null);
    }

    @Test
    public void logsArePostedInBatchesWithTheAccountAndTrackParams() throws Exception {
        TestApp.start();
        TestSupport.Replies account = new TestSupport.Replies();
        SDKBridge.setAccountId("acc-1", true, account);
        assertEquals(0, account.awaitOne().meta.errCode);
        TestSupport.Replies one = new TestSupport.Replies();
        SDKBridge.reportLog("level_up", "track", 2, new HashMap<>(), new HashMap<>(), one);
        assertEquals(0, one.awaitOne().meta.errCode);
        HTLog a = new HTLog();
        a.eventName = "a";
        a.eventType = "event";
        a.logType = 1;
        ArrayList<HTLog> list = new ArrayList<>();
        list.add(a);
        TestSupport.Replies many = new TestSupport.Replies();
        SDKBridge.reoprtLogs(list, many);
        assertEquals(0, many.awaitOne().meta.errCode);
        // the page's log without a logType
        SDKBridge.receiveMsgFromHSDK("{\"action\":\"report_log_post\",\"extra\":{\"eventName\":\"page_open\",\"eventType\":\"track\"}}");
        // Two seconds of looper time let the reporter's delayed send run; await alone idles only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.await(() -> event("a") != null && event("level_up") != null && event("sdk_init") != null && event("page_open") != null);
        // At least one batch carries the account set above with its force flag true.
        assertTrue(GameServer.logs.stream().anyMatch(b -> "acc-1".equals(b.get("accountId")) && Boolean.TRUE.equals(b.get("isForce"))));
        // Logs sent through reportLog get "#os" added to extra, while the HTLog posted as it is
        // keeps an extra without it.
        assertEquals("Android", ((Map<?, ?>) event("level_up").get("extra")).get("#os"));
        assertFalse(((Map<?, ?>) event("a").get("extra")).containsKey("#os"));
    }

    @Test
    public void theGameIsActivatedOnce() throws Exception {
        TestApp.start();
        // Start-up activates the game once; a second init must add a second sdk_init log but leave
        // the activation count at 1.
        TestSupport.await(() -> GameServer.activations == 1);
        SDKBridge.initByConfig(com.lanbero.gamesdk.common.AppSDK.getInstance().getActContext());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.await(() -> loggedEvents().stream().filter(e -> "sdk_init".equals(e.get("eventName"))).count() == 2);
        assertEquals(1, GameServer.activations);
    }
}
