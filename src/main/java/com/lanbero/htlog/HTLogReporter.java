/*
 * Collects HTLog entries in an in-memory queue and sends them in batches as one JSON POST. The
 * report methods fill in missing fields, add logs to the queue under the object lock and call
 * startMonitor, which schedules reportTask after checkInterval milliseconds only when status is
 * Idle. reportToServer takes and clears the queue, wraps the logs with device, game and account
 * data, and posts them. Whether the post succeeds or fails, restartMonitor schedules the next
 * check. As a result, a check runs every interval even when the queue is empty.
 */
package com.lanbero.htlog;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HTLog;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.htlog.request.PostLogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HTLogReporter {
	
	private final static String TAG = "HTLogReporter";

	private String userAccountId = null;
	private boolean isForceSetAccountId = false;

	/**
	 * Running covers both a scheduled reportTask and a post in flight; only Idle lets startMonitor
	 * schedule a new check.
	 */
	enum ReportStatus {
		Idle,
		Running,
	}

	public void setUserAccountId(String accountId){
		userAccountId = accountId;
	}

	/**
	 * Written only inside synchronized blocks; volatile makes each write visible to every thread
	 * that reads it.
	 */
	private volatile ReportStatus status = ReportStatus.Idle;
	/**
	 * Delay in milliseconds passed to postDelayed before each queue check.
	 */
	private int checkInterval;

	public HTLogReporter(int checkInterval) {
		this.checkInterval = checkInterval;
		reportThread = new HandlerThread("htlog-reporter");
		reportThread.start();
		// The handler is bound to the main looper, not to reportThread's, so reportTask and the
		// queue snapshot run on the main thread.
		reportHandler = new Handler(Looper.getMainLooper());
	}

	public void setForceAccountId(boolean isForce){
		isForceSetAccountId = isForce;
	}

	private final List<HTLog> logQueue = new ArrayList<>();
	private final HandlerThread reportThread;
	private final Handler reportHandler;

	private final Runnable reportTask = new Runnable() {
		@Override
		public void run() {
			// Drops any other queued copy of this task so that a second check cannot fire right
			// after this one.
			reportHandler.removeCallbacks(reportTask);
			reportToServer();
		}
	};

	private void reportToServer() {
		List<HTLog> list;
		// The snapshot and clear happen under the lock, so logs reported during the post go into
		// the next batch. An empty queue just reschedules, with no network call.
		synchronized (this) {
			if (logQueue.size() <= 0) {
				restartMonitor();
				return;
			} 
			list = new ArrayList<>(logQueue);
			logQueue.clear();
		}
		
		if (list.size() <= 0) {
			restartMonitor();
			return;
		}
		
		Map<String, Object> map = new HashMap<>();
		map.put("platformId", Utils.getPreString("unique"));
		map.put("distinctId", String.valueOf(Utils.getDeviceID()));
		map.put("logSource", "app-sdk");
		map.put("clientInfo", Utils.getDeviceInfo());
		// The account fields are added only after setUserAccountId has stored a non-null id;
		// isForce is sent with whatever value it holds now.
		String accountId = userAccountId;
		if (accountId != null) {
			map.put("accountId", accountId);
			map.put("isForce", isForceSetAccountId);
		}
		map.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
		map.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
		
		// The batch becomes the "logs" array of a single envelope: three queued logs mean one
		// request with three entries.
		map.put("logs", list);
		String json = Utils.mapToJson(map);
		EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
		.api(new PostLogApi())
		.json(json)
		.request(new HttpCallback<>(new OnHttpListener<LinkedTreeMap>() {

			@Override
			public void onSucceed(LinkedTreeMap result) {
				restartMonitor();
			}

			// Both outcomes reschedule the next check; a failed batch is not put back into the
			// queue.
			@Override
			public void onFail(Exception e) {
				restartMonitor();
			}
		}));
	}

	/**
	 * Calls made while status is Running return at once; for example, three quick report calls
	 * schedule only one check, and all three logs go out in that batch.
	 */
	private void startMonitor() {
		synchronized (this) {
			if (status == ReportStatus.Running) {
				Log.d(TAG, "日志上报状态 运行中");
				return;
			}
			status = ReportStatus.Running;
			reportHandler.postDelayed(reportTask, checkInterval);
		}
	}

	/**
	 * Clears the pending task and forces Idle so that startMonitor schedules again; runs after
	 * every check cycle.
	 */
	private void restartMonitor() {
		synchronized (this) {
			reportHandler.removeCallbacks(reportTask);
			status = ReportStatus.Idle;
			startMonitor();
		}
	}

	/**
	 * Mutates the given object: an empty logId gets a random UUID, a timestamp of zero or less
	 * gets the current time in milliseconds, and a null extra gets an empty map.
	 */
	public void report(HTLog log) {
		Log.d(TAG, "开始上报日志");
		if (TextUtils.isEmpty(log.logId)) {
			log.logId = UUID.randomUUID().toString();
		}

		if (log.timestamp <= 0) {
			log.timestamp = System.currentTimeMillis();
		}

		if (null == log.extra) {
			log.extra = new HashMap<>();
		}
		
		// Only "track" events receive the default device and SDK parameters.
		if ("track".equals(log.eventType)) {
			addDefaultParams(log);			
		}
		
		Log.d(TAG, "日志内容填充队列");
		
		synchronized (this) {
			Log.d(TAG, "日志加入队列");			
			logQueue.add(log);
			startMonitor();
		}
	}

	public void report(List<HTLog> logs) {
		for (HTLog log : logs) {
			if (TextUtils.isEmpty(log.logId)) {
			    log.logId = UUID.randomUUID().toString();
			}
			
			if (log.timestamp <= 0) {
				log.timestamp = System.currentTimeMillis();
			}

			if (null == log.extra) {
				log.extra = new HashMap<>();
			}
			
			if ("track".equals(log.eventType)) {
				addDefaultParams(log);				
			}
		}	

		// The whole list is added under one lock, so every log in it lands in the same batch.
		synchronized (this) {
			logQueue.addAll(logs);
			startMonitor();
		}
	}
	
	/**
	 * Writes fixed keys into extra and overwrites any values the caller set under those keys. When
	 * ClientVersion is empty, it is read from the package info and stored back into the config; an
	 * exception leaves it empty.
	 */
	private void addDefaultParams(HTLog log){
		Activity context = AppSDK.getInstance().getActContext();
		if (null == log.extra) {
			log.extra = new HashMap<>(32);
		}
		
		log.extra.put("sdk_current_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
		log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
		log.extra.put("sdk_client", "app");
		if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().ClientVersion)) {
			try {
				AppSDK.getInstance().getAppSDKConfig().ClientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
		}
		
		log.extra.put("sdk_current_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
		log.extra.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
		log.extra.put("sdk_client", "app");
		if (TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().ClientVersion)) {
			try {
				AppSDK.getInstance().getAppSDKConfig().ClientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
		}
		
		log.extra.put("sdk_client_version", AppSDK.getInstance().getAppSDKConfig().ClientVersion);
		log.extra.put("sdk_trackplatform", "sdk_c");
		// Seconds, whereas timestamp is in milliseconds; for example, 12345 ms becomes 12.
		log.extra.put("sdk_time", System.currentTimeMillis()/1000);
		log.extra.put("device_model", Build.MODEL);
		log.extra.put("#manufacturer", Build.MANUFACTURER) ;
		log.extra.put("#os", "Android") ;
		log.extra.put("#lib", "app") ;
		log.extra.put("#lib_version", String.valueOf(AppSDK.getInstance().getAppSDKConfig().SdkVersion)) ;
		log.extra.put("#os_version", Build.VERSION.RELEASE) ;
		log.extra.put("#device_id", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID)) ;
		log.extra.put("#network_type", Utils.getNetWorkType(context)) ;
		log.extra.put("#carrier", Utils.getProvidersName()) ;
		log.extra.put("#system_language", Utils.getSysLanguage()) ;
	}
}
