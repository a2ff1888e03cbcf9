/*
 * Central singleton that the host Activity drives. startSDK stores the Activity and an
 * ActionHandler, reads device identifiers, builds the shared HTTP client, sets up logging, loads
 * plugin responders by reflection and then dispatches a "game-init" action. The Activity's
 * lifecycle, result, permission and key events are forwarded to the ActivityCallback list held by
 * ActionCenter. Actions enter either as JSON text from the JavaScript side (receiveMsgFromHSDK) or
 * as objects from native code (sendActionFromNative). Both are tagged and routed through
 * ActionCenter to registered responders, and replies reach the host through onActionCallback.
 * actContext and lifecycle are shared state that later code, such as the request interceptor,
 * reads back through getInstance.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.gzuliyujiang.oaid.IDeviceId;
import com.github.gzuliyujiang.oaid.IOAIDGetter;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.PayConfig;
import com.lanbero.gamesdk.common.config.SDKConfig;
import com.lanbero.gamesdk.common.logs.AndroidLogAdapter;
import com.lanbero.gamesdk.common.logs.DiskLogAdapter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.DefaultRequestHandler;
import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.LoggingInterceptor;
import com.lanbero.gamesdk.common.network.config.IRequestInterceptor;
import com.lanbero.gamesdk.common.network.cookie.CookiesManager;
import com.lanbero.gamesdk.common.network.lifecycle.ActivityLifecycle;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;

import org.codehaus.jackson.map.ObjectMapper;

public class AppSDK {
    private static final String TAG = "AppSDK";
    /**
     * Monitor used only by getInstance to guard creation of the singleton.
     */
    private static final Object objectLock = new Object();

    private static AppSDK instance = null;

    /**
     * Holds the SDK version, device identifiers (AndroidID, OAID), feature switches and the UA
     * suffix that the methods below read or write.
     */
    private AppSDKConfig config = new AppSDKConfig();
    private LoginConfig loginConfig = new LoginConfig();
    private PayConfig payConfig = new PayConfig();
    /**
     * Current host Activity, set by startSDK and replaced by onResume when a different Activity
     * resumes; the network interceptor builds its WebView from it.
     */
    public Activity actContext = null;
    private ActivityLifecycle lifecycle = null;
    private final AdConfig adConfig = new AdConfig();
    private final SDKConfig sdkConfig = new SDKConfig();
    public SDKConfig getSdkConfig(){
    	return sdkConfig;
    }
    public LoginConfig getLoginConfig() {
    	return loginConfig;
    }

    public PayConfig getPayConfig() {
    	return payConfig;
    }
    
    public  String getSDKVersion(){
        return this.config.SdkVersion;
    }
    
    public Activity getActContext(){
    	return this.actContext;
    }
    
    public ActivityLifecycle getActivityLifecycle(){
    	return this.lifecycle;
    }
    
    /**
     * Forwards to each non-null callback in list order; the list is ActionCenter's live list, so
     * it only holds the responders that have been registered by the time this runs.
     */
    public void onCreate(Bundle savedInstanceState) {
    	
    	List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        
        if (activityCallbackList != null && activityCallbackList.size() > 0 ) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                	activityCallback.onCreate(savedInstanceState);
                }
            }
        }
    }
    
    /**
     * Same fan-out as onCreate; every non-null callback is called and none can stop the others.
     */
    public void onPause(Activity activity) {
    	
        List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        
        if (activityCallbackList != null && activityCallbackList.size() > 0 ) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                	activityCallback.onPause(activity);
                }
            }
        }
    }
    
    /**
     * activity must be non-null, because equals is called on it first; callbacks run after the
     * context swap, so they already see the new actContext.
     */
    public void onResume(Activity activity) {
    	
    	// A new Activity, or the first one before startSDK has run, replaces the context and gets a
    	// fresh ActivityLifecycle.
    	if (!activity.equals(this.actContext)) {
    		this.actContext = activity;
    		this.lifecycle = new ActivityLifecycle(activity);
    	}
    	
    	List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        
        if (activityCallbackList != null && activityCallbackList.size() > 0 ) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                	activityCallback.onResume(activity);
                }
            }
        }

    }
    
    /**
     * Fan-out only; actContext and lifecycle are left as they are, so they still refer to the
     * destroyed Activity until another one resumes.
     */
    public void onDestroy() {
    	List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        if (activityCallbackList != null && activityCallbackList.size() > 0 ) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                	activityCallback.onDestroy();
                }
            }
        }
    }
    /**
     * Every callback receives the result, whatever requestCode it carries, so each callback must
     * filter for its own request codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        
        if (activityCallbackList != null && activityCallbackList.size() > 0 ) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                	activityCallback.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
    
    /**
     * Passes the arrays through unchanged to each callback in list order.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        
        if (activityCallbackList != null && activityCallbackList.size() > 0 ) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                	activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }
    
    /**
     * Returns false when there are no callbacks or none handles the key; once one returns true,
     * later callbacks are not asked.
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	boolean keyEvent = false;
    	List<ActivityCallback> activityCallbackList = ActionCenter.getInstance().getAllCallbacks();
        
        if (activityCallbackList != null && activityCallbackList.size() > 0 ) {
            for (ActivityCallback activityCallback : activityCallbackList) {
                if (activityCallback != null) {
                	// Callbacks are asked in turn until one handles the key event.
                	keyEvent = activityCallback.onKeyDown(keyCode, event);
                	if (keyEvent) {
                		break;
                	}
                }
            }
        }
    	return keyEvent;
    }
    
    public AppSDKConfig getAppSDKConfig(){
        return this.config;
    }
    
    /**
     * Lazy creation with a double check, so the lock is only taken while the instance is still
     * null.
     */
    public static AppSDK getInstance(){
        if (instance == null){
            synchronized (objectLock){
                if (instance == null){
                    instance = new AppSDK();
                }
            }
        }
        return instance;
    }
    
    /**
     * Must run before actions are sent: it stores the handler used by onActionCallback and sets
     * actContext and a new ActivityLifecycle. Device IDs are read before initConfig, so
     * config.AndroidID is set before networking and plugins start; config.OAID is only filled when
     * the getter calls onOAIDGetComplete, which need not happen before initConfig.
     */
    public void startSDK(Activity context, ActionHandler actHandler) {
    	
    	AppSDK.actionHandler = actHandler;
    	
		this.actContext = context;
		this.lifecycle = new ActivityLifecycle(context);
    	
    	initOaidConfig();
        
    	initConfig(this.actContext);
    }
    
    /**
     * AndroidID is always recorded; OAID is requested only when config.isEnableOAID is true and
     * the device reports support. isSupportOAID is set true before doGet and reset to false by
     * onOAIDGetError or when support is absent.
     */
    private void initOaidConfig() {
    	
    	this.config.AndroidID = Utils.getAndroidID();
    	Log.d(TAG, "AndroidID=" + this.config.AndroidID);
    	
    	if (!config.isEnableOAID) {
    		Log.d(TAG, "isEnableOaid=False");
    		return;
    	}
    	
    	Log.d(TAG, "isEnableOaid=True");
    	
    	IDeviceId deviceOAID = Utils.withOAID();
        if (deviceOAID.supportOAID()) {// 判断是否支持OAID调用，若支持则进行获取
            this.config.isSupportOAID = true;
            deviceOAID.doGet(new IOAIDGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                	
                	AppSDK.this.config.OAID = oaid;
                	Log.d(TAG, "设备OAID=" + oaid);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                	AppSDK.this.config.isSupportOAID = false;
                	Log.d(TAG, "设备不支持OAID");

                }
            });
        } else {
        	this.config.isSupportOAID = false;
        }
    }
    
    /**
     * game-init is dispatched last because dispatch reaches only responders already in
     * ActionCenter; running handleInit before actionCenterRegister would log that no plugin
     * handles it.
     */
    private void initConfig(Activity context) {
    	
		initNetworkConfig(context);
		
		configLogcat(context);
		
		actionCenterRegister();
		
		handleInit();
    }
    
    /**
     * The TAG_INTERNAL passed here is overwritten with TAG_NATIVE by sendActionFromNative, and the
     * action carries no extra data.
     */
    private void handleInit() {
    	
    	Action action = new Action("game-init", Action.TAG_INTERNAL, null);
    	sendActionFromNative(action);
    }
    
    /**
     * Builds one OkHttpClient with a cookie jar, optional request logging, the platform server
     * from RequestServerManager, a retry count of 1 with retry time 200, and an interceptor that
     * sets User-Agent on each request.
     */
    private void initNetworkConfig(Activity context) {
    	
    	//自定义OkClient对象，搭配Configs配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        
        //Cookie管理
        CookiesManager cookiesManager = new CookiesManager();
        // The same CookiesManager instance is passed to setCookiesManager below, so the client and
        // EasyConfig share one cookie store.
        builder.cookieJar(cookiesManager);
        
        //开启Log
        if (config.isEnabledLogcat) {
            LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor();
            builder.addInterceptor(httpLoggingInterceptor);
        }


        EasyConfig.with(builder.build())
                .setCookiesManager(cookiesManager)
                .setServer(RequestServerManager.getInstance().getPlatformServer())
                .setHandler(new DefaultRequestHandler(context))
                .setInterceptor(new IRequestInterceptor() {
                    // Runs for each request: it builds a throwaway WebView, reads the system user
                    // agent, destroys the view, then appends the SDK UA with no separator. For
                    // example, a system UA of "X" and an SDK UA of "Y" give "XY"; an empty system
                    // UA gives just "Y".
                    @Override
                    public void intercept(String url, String tag, HttpParams params, HttpHeaders headers) {

                        // actContext must already be set by startSDK or onResume, because the
                        // WebView is constructed from it.
                        WebView webView=new WebView(AppSDK.getInstance().getActContext());//新建一个空白webview


                        WebSettings webSettings = webView.getSettings();//获取系统的webSettings对象，来获取系统的userAgent标识

                        webView.getSettings().setJavaScriptEnabled(true);

                        String userAgent = webSettings.getUserAgentString();
                        webView.destroy();

                        if (TextUtils.isEmpty(userAgent)) {
                            headers.put("User-Agent", AppSDK.getInstance().getAppSDKConfig().UA);
                        } else {
                            headers.put("User-Agent", userAgent + AppSDK.getInstance().getAppSDKConfig().UA);//将系统的userAgent 与SDK的UA标识一起加入到头部
                        }

                    }
                })
                .setRetryCount(1)
                .setRetryTime(200L)
                .into();
    }
    
    /**
     * Adapters are added only when logcat output is on; file logging needs both isEnabledLogcat
     * and isEnableWriteLogToFile.
     */
    private void configLogcat(Activity context) {
    	if (config.isEnabledLogcat) {
    		Log.addLogAdapter(new AndroidLogAdapter());
    		
    		if (config.isEnableWriteLogToFile) {
    			Log.addLogAdapter(new DiskLogAdapter(context));
    		}

    	}
    	
    }
    
    /**
     * Each plugin is tried on its own; a class that cannot be loaded fails and logs only for
     * itself, and registration moves on to the next name. This call order is the order in which
     * responders join ActionCenter's lists.
     */
    private void actionCenterRegister() {
        
    	instanceResponseByName("com.lanbero.gamesdk.common.sdk.SDKActionResponse");
    	instanceResponseByName("com.lanbero.htlog.LogActionResponse");
        instanceResponseByName("com.lanbero.wechat.WechatActionResponse");
        instanceResponseByName("com.lanbero.user.UserActionResponse");
        instanceResponseByName("com.lanbero.qq.QqActionResponse");
        instanceResponseByName("com.lanbero.onekey.OnekeyActionResponse");
        instanceResponseByName("com.lanbero.share.ShareActionResponse");
        instanceResponseByName("com.lanbero.voice.VoiceActionResponse");
        instanceResponseByName("com.lanbero.realname.RealNameActionResponse");
        instanceResponseByName("com.lanbero.push.PushActionResponse");
        instanceResponseByName("com.lanbero.pay.PayActionResponse");
        instanceResponseByName("com.lanbero.alipay.AliPayActionResponse");
        instanceResponseByName("com.lanbero.umeng.UmengActionResponse");
        instanceResponseByName("com.lanbero.tongdun.TongDunActionResponse");

    }
    
    // Loads an optional plugin by class name and registers its actions
    private ActionResponse instanceResponseByName(String name){

		// Expects a public static no-arg getInstance; invoke gets the Class as its target, which a
		// static call ignores. Any Throwable is caught and logged and null is returned, including
		// ClassNotFoundException, ClassCastException or an error from registerAction.
		try {

			Class<?> obj = Class.forName(name);
			final ActionResponse response = (ActionResponse) obj.getMethod("getInstance").invoke(obj);

			if(response !=null) {
				response.registerAction();


				Log.d(TAG, "插件:"+ name +"已加载");
				return response;

			}
		} catch (Throwable e) {
			Log.d(TAG, "error=" + e.getMessage());
		}
        return null;
    }
    
    /**
     * Parses a JSON Action with Jackson and retags it TAG_JS whatever tag the JSON carried, then
     * calls onAction on the responders for its name. Malformed JSON is printed and dropped, and
     * nothing is reported back to the caller.
     */
    public void receiveMsgFromHSDK(String message) {
    
		Log.d("TAG", "receiveMsgFromHSDK被调用 ="+message);
		ObjectMapper obj = new ObjectMapper();
		try {
			Action action = obj.readValue(message, Action.class);
			if(action !=null)
			{
				action.setTag(Action.TAG_JS);
				ActionCenter.getInstance().dispatchActionToResponses(action);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Null actions are ignored; the tag is forced to TAG_NATIVE even when the caller set another,
     * as handleInit does with TAG_INTERNAL.
     */
    public void sendActionFromNative(Action action){
        if (action != null){
        	action.setTag(Action.TAG_NATIVE);
            ActionCenter.getInstance().dispatchActionToResponses(action);
        }
    }
    
    /**
     * Yields a JavaScript statement string, or null when serialization fails.
     */
    public String actionToMessage(Action act) {
    	return ActionCenter.getInstance().actionToMessage(act);
    }
    
    /**
     * Static, so it stays null until startSDK runs and keeps the last handler passed to it.
     */
    private static ActionHandler actionHandler = null;
    
    /**
     * Actions reported before startSDK has set a handler are dropped without notice.
     */
    public void onActionCallback(Action act) {
		if (actionHandler != null) {
			actionHandler.onAction(act);
		}
    }
    
    public AdConfig getAdConfig(){
    	return this.adConfig;
    }

    public String getBuildTime() {
        return "20220623_170838";
    }
}
