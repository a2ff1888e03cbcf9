package com.lanbero.user;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.PingData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.user.request.PingApi;

/**
 * 发送心跳包类
 * 启动心跳定时器，定时发送心跳包
 */
public class HeartBeat {

    private static final String TAG = "HeartBeat";
    private int heartBeatSecond = 0;
    private volatile boolean isRunning = false;
    private final Handler handler;
    /**
     * Runs on the main looper. The isRunning check drops a tick that was already queued when
     * stopHeartBeat ran, so no request goes out after a stop.
     */
    private final Runnable heartBeatRunnable = () -> {
        if (isRunning) {
            requestHeartBeat();
        }
    };

    public HeartBeat(int heartBeatSecond) {
        this.heartBeatSecond = heartBeatSecond;
        handler = new Handler(Looper.getMainLooper());
        // The first ping is sent at once. Later pings are scheduled only from onSucceed, so the
        // loop exists only while requests keep succeeding and no stop has come.
        isRunning = true;
        requestHeartBeat();
    }

    /**
     * 停止心跳发送
     */
    public void stopHeartBeat() {
        if (handler != null) {
            this.isRunning = false;
            handler.removeCallbacks(heartBeatRunnable);
        }
    }

    /**
     * 请求心跳包
     */
    private void requestHeartBeat() {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new PingApi())
            .request(new OnHttpListener<HttpData<PingData>>() {
                @Override
                public void onSucceed(HttpData<PingData> result) {
                    // A stop while this ping was in flight cleared isRunning, so nothing is scheduled.
                    if (result != null && isRunning) {
                        // An interval of zero or less sends one ping and no more. A value of 30
                        // schedules the next ping 30000 ms later.
                        if (heartBeatSecond > 0) {
                            // Removing any pending tick before posting keeps at most one tick
                            // queued, even if two responses arrive close together.
                            handler.removeCallbacks(heartBeatRunnable);
                            handler.postDelayed(heartBeatRunnable, heartBeatSecond * 1000);
                        } else {
                            isRunning = false;
                            Log.d(TAG, "心跳上报间隔为0,停止上报");
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // A failed request ends the loop for good. Nothing here tries again, so a new
                    // HeartBeat is needed to resume.
                    isRunning = false;
                    Log.d(TAG, "HeartBeat 请求出错");
                }
            });
    }
}
