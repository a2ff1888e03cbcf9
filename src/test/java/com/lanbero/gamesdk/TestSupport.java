package com.lanbero.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanbero.gamesdk.common.action.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Runs the main looper while the stand-in server answers, and records callback replies. */
public final class TestSupport {

    public static void startServer() throws Exception {
        GameServer.start();
        // Reset follows start, so each test begins without the users, orders and logs of earlier
        // tests.
        GameServer.reset();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idle runs the tasks posted to the main looper; the sleep gives background threads
            // time to post theirs.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller still sees it.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle runs the tasks posted as the condition came true; a false condition then
        // fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The replies a callback received. */
    public static final class Replies extends ArrayList<Action> implements com.lanbero.gamesdk.common.ActionCallback {
        @Override
        public void onActionCallback(Action action) {
            add(action);
        }

        public Action awaitOne() {
            // Only the first reply is returned; later ones stay in the list.
            await(() -> !isEmpty());
            return get(0);
        }
    }
}
