/*
 * Connects game actions to the Tencent QQ SDK. It covers QQ login, which returns an openid and an
 * access token, plus sharing an image, a link or a mini-program, and a check for whether QQ is
 * installed. registerAction binds the action names to the shared instance, and requests then
 * arrive through onAction or onNativeAction. native-game-init creates the tencent instance. Until
 * it exists, every share entry point and the installed check answer ERROR_QQ_INIT, and only the
 * login paths create the instance on their own. One pending share is kept in shareAction and one
 * pending login in getCodeAction. The permission result and the SDK listener callbacks read these
 * fields to choose the reply name and tag, then clear them. The host activity forwards
 * onActivityResult so the SDK can hand its result to the matching listener.
 */
package com.lanbero.qq;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as an action responder and as an activity callback, so the same object receives game
 * requests, permission results and activity results, and pending state passes between them through
 * its fields.
 */
public class QqActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG="QqActionResponse";

    public QqActionResponse() throws ActionResponse.SingletonException {
    }

    @Override
    public void registerAction() {
        // Registration uses the instance returned by getInstance, which is null if that lookup
        // throws.
        QqActionResponse response=this.getInstance();
        // qq-isinstalled is handled only in onAction, and the six native-* names are handled only
        // in onNativeAction. A name delivered down the other path falls into a default branch and
        // is ignored.
        ActionCenter.getInstance().addAction("qq-isinstalled",response);
        ActionCenter.getInstance().addAction("native-game-init",response);
        ActionCenter.getInstance().addAction("native-req-action-qq-login-code",response);
        ActionCenter.getInstance().addAction("native-req-action-qq-login-code-h5",response);
        ActionCenter.getInstance().addAction("native-qq-share-image",response);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-req",response);
        ActionCenter.getInstance().addAction("native-qq-share-url-req",response);
    }

    /**
     * Nothing is set up at activity creation, because the SDK instance is created on
     * native-game-init or on the first login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Until native-game-init or a login has created tencent, activity results are ignored.
        if(tencent==null){
            return;
        }
        // Code 11101 goes to the login listener, and 10103 or 10104 go to the share listener.
        // Tencent.handleResultData parses the intent and calls the listener that fits.
        if(requestCode==11101){
            //处理QQ登录相关事件
            Log.d(TAG,"onActivityResult =REQUEST_LOGIN");
            Tencent.handleResultData(data, qqLoginListener);
        }
        else if(requestCode == 10103 ||requestCode == 10104){
            Log.d(TAG,"onActivityResult =REQUEST_QQ_SHARE");
            Tencent.handleResultData(data,qqShareListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"onRequestPermissionsResult 调用");
        // QQ_PERMISSION_CODE is the single request code used by every permission request in this
        // class. The result is therefore applied to whichever of shareAction and getCodeAction is
        // pending, and both can be served by one result.
        switch (requestCode){
            case CommonConst.QQ_PERMISSION_CODE:{
                // Only the first grant entry is checked. Every request array here lists
                // READ_EXTERNAL_STORAGE first, so that entry decides the outcome even when later
                // permissions were denied. An empty result array counts as a denial.
                if (grantResults.length > 0
                        &&grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    Log.d(TAG,"权限授予");
                    // On a grant, each stored action resumes at the step after its own permission
                    // check. Image sharing re-enters handleQQShareImageByPath, which checks
                    // tencent again itself.
                    if(shareAction!=null){
                        switch (shareAction.action){
                            case "native-qq-share-image":
                                handleQQShareImageByPath(shareAction);
                                break;
                            case "native-qq-share-url-req":
                                shareQQUrl(shareAction);
                                break;
                            case "native-qq-share-mini-program-req":
                                shareMiniProgram(shareAction);
                                break;
                            default:
                                break;
                        }
                    }
                    // getCodeAction is left set here. startQQLogin or the login listener clears it
                    // once a reply has been sent.
                    if(getCodeAction!=null){
                        Log.d(TAG,"getCodeAction 调用 startQQLogin");
                        startQQLogin(getCodeAction);
                    }
                }
                else{
                    // On a denial, each pending action is answered with the write-permission error
                    // under its own reply name and then cleared, so the next request is not
                    // refused as a repeated call.
                    if(shareAction!=null){
                        switch (shareAction.action){
                            case "native-qq-share-image":
                                replyActionErrorToNative("native-reply-qq-share-image",shareAction.getTag(),StrConst.ERROR_PERMISSION_FILE_WRITE,StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                                break;
                            case "native-qq-share-url-req":
                                replyActionErrorToNative("native-qq-share-url-reply",shareAction.getTag(),StrConst.ERROR_PERMISSION_FILE_WRITE,StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                                break;

                            case "native-qq-share-mini-program-req":
                                replyActionErrorToNative("native-qq-share-mini-program-reply",shareAction.getTag(),StrConst.ERROR_PERMISSION_FILE_WRITE,StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                                break;

                            default:
                                break;
                        }
                        shareAction=null;
                    }
                    if(getCodeAction!=null){
                        // The login reply name comes from replacing -req- with -reply-. For
                        // example, native-req-action-qq-login-code-h5 becomes
                        // native-reply-action-qq-login-code-h5.
                        replyActionErrorToNative(getCodeAction.action.replace("-req-", "-reply-"),getCodeAction.getTag(),StrConst.ERROR_PERMISSION_FILE_WRITE,StrUtils.getString(StrConst.ERROR_PERMISSION_FILE_WRITE));
                        getCodeAction=null;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onResume(Activity act) {

    }


    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns false, so key events are never consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

    /**
     * Pending share request. It is stored before the permission check and cleared whenever a reply
     * for it is sent. Only shareImage refuses a new share while it is set; shareUrl and
     * handleShareMiniProgram replace it.
     */
    private Action shareAction=null;
    /**
     * Held from handleQQLogin until one of three things answers it: the login listener, the init
     * failure in startQQLogin, or a permission denial. Its action name later decides whether the
     * -h5 reply name is used.
     */
    private volatile Action getCodeAction=null;  //QQ登录是异步的，用户可能重复调用handleQQLogin，所以这里要检查
    /**
     * Delegates to the base class lookup for this class. Any exception is logged and turned into a
     * null return instead of being thrown.
     */
    public static QqActionResponse getInstance(){
        try {
            return ActionResponse.getInstance(QqActionResponse.class);
        } catch (Exception e) {
            Log.d(TAG,"error="+e.getMessage());
            return null;
        }
    }

    /**
     * Set by initQQ, or by a login path when still null. While it is null, the installed check and
     * every share entry point answer with ERROR_QQ_INIT.
     */
    private Tencent tencent;

    /**
     * FileProvider authority passed to Tencent.createInstance wherever the SDK instance is
     * created.
     */
    private String fileProvider="com.lanbero.fileprovider";

    @Override
    public void onAction(Action act) {
        switch (act.action){
            case "qq-isinstalled":
                handleQQIsInstalled(act);
                break;
            default:
                break;

        }
    }

    @Override
    public void onNativeAction(Action act) {
        // Both login names share one handler. The stored action name is what later picks the reply
        // name.
        switch (act.action){
            case "native-game-init":
                initQQ(act);
                break;
            case "native-req-action-qq-login-code":
            case "native-req-action-qq-login-code-h5":
                handleQQLogin(act);
                break;
            case "native-qq-share-image":
                shareImage(act);
                break;

            case "native-qq-share-url-req":
                shareUrl(act);
                break;
            case "native-qq-share-mini-program-req":
                handleShareMiniProgram(act);
                break;
            default:
                break;
        }
    }

    /**
     * Checks init first and, on failure, replies without touching shareAction. Otherwise it stores
     * the action so that a permission result can resume it through shareQQUrl.
     */
    private void shareUrl(Action act){
        if(tencent==null){
            replyActionErrorToNative("native-qq-share-url-reply", act.getTag(), StrConst.ERROR_QQ_INIT,StrUtils.getString(StrConst.ERROR_QQ_INIT));
            return;
        }
        shareAction=act;
        // Storage read and write must both be granted. If either is missing, both are requested
        // and onRequestPermissionsResult continues the share.
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
            shareQQUrl(act);
        }
        else{
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    CommonConst.QQ_PERMISSION_CODE);
        }
    }
    private void shareQQUrl(Action act) {
        try{
            // The installed check sits inside the try, so an exception from the SDK here is also
            // answered as ERROR_QQ_SHARE_FAIL.
            if(!tencent.isQQInstalled(AppSDK.getInstance().getActContext())){
                replyActionErrorToNative("native-qq-share-url-reply", act.getTag(), StrConst.ERROR_QQ_NOT_INSTALL,StrUtils.getString(StrConst.ERROR_QQ_NOT_INSTALL));
                shareAction=null;
                return;
            }
            Map<String,Object> extra = act.extra;
            String targetUrl = SafeMap.transformTo(extra,"url", "");
            String title = SafeMap.transformTo(extra,"title", "");
            String text = SafeMap.transformTo(extra,"desc", "");
            String imageUrl = SafeMap.transformTo(extra,"imagePath", "");
            String appName= SafeMap.transformTo(extra,"from", "");
            Integer scene = SafeMap.transformTo(extra,"scene",0);
            Bundle bundle = new Bundle();
            // scene 0 shares to QQ through shareToQQ with imageUrl as a single string. Any other
            // scene, for example 1, goes to shareToQzone with imageUrl wrapped in a one-element
            // list.
            if(scene==0){
                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", text);
                bundle.putString("targetUrl", targetUrl);
                bundle.putString("imageUrl", imageUrl);
                bundle.putString("appName", "");
                bundle.putInt("cflag", 2);
                tencent.shareToQQ(AppSDK.getInstance().getActContext(), bundle, qqShareListener);
            }
            else{
                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", text);
                bundle.putString("targetUrl", targetUrl);
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(imageUrl);
                bundle.putStringArrayList("imageUrl", urlList);
                tencent.shareToQzone(AppSDK.getInstance().getActContext(), bundle, qqShareListener);
            }

        }catch (Exception e){
            // A failure while building or launching the share is answered as ERROR_QQ_SHARE_FAIL,
            // and shareAction is cleared so the slot is free for the next request.
            replyActionErrorToNative("native-qq-share-url-reply", act.getTag(), StrConst.ERROR_QQ_SHARE_FAIL,StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
            shareAction=null;
        }
    }

    /**
     * Follows the same gating as shareUrl: init check, store the action, check storage
     * permissions, then call shareMiniProgram now or after the permission result.
     */
    private void handleShareMiniProgram(Action act){
        if(tencent==null){

            replyActionErrorToNative("native-qq-share-mini-program-reply", act.getTag(), StrConst.ERROR_QQ_INIT,StrUtils.getString(StrConst.ERROR_QQ_INIT));
            return;
        }
        shareAction=act;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
            shareMiniProgram(act);
        }
        else{
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    CommonConst.QQ_PERMISSION_CODE);
        }
    }

    /**
     * Reached only after handleShareMiniProgram has confirmed that tencent exists, either directly
     * or through a granted permission result.
     */
    private void shareMiniProgram(Action act) {
        Map<String,Object> extra = act.extra;
        Integer scene = SafeMap.transformTo(extra,"scene",0);
        String miniAppId = SafeMap.transformTo(extra,"miniAppID", "");
        String miniPath = SafeMap.transformTo(extra,"miniPath", "");
        String webpageUrl = SafeMap.transformTo(extra,"webpageUrl", "");
        String title = SafeMap.transformTo(extra,"title", "");
        String imageUrl = SafeMap.transformTo(extra,"imagePath", "");
        String desc =SafeMap.transformTo(extra,"description", "");
        String appName= SafeMap.transformTo(extra,"from", "");
        Integer miniprogramType= SafeMap.transformTo(extra,"miniprogramType",1);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", desc);
        bundle.putString("targetUrl", webpageUrl);
        bundle.putString("mini_program_appid",miniAppId);
        bundle.putString("mini_program_path",miniPath);
        // The type is sent as text. For example, the default 1 becomes "1".
        bundle.putString("mini_program_type",String.valueOf(miniprogramType));
        // Both targets use req_type 7 and the same mini-program fields. They differ only in the
        // call used and in whether imageUrl is a string (scene 0, QQ) or a one-element list (any
        // other scene, Qzone).
        if(scene==0){
            bundle.putString("imageUrl", imageUrl);
            bundle.putInt("req_type", 7);
            tencent.shareToQQ(AppSDK.getInstance().getActContext(), bundle, qqShareListener);
        }
        else{
            ArrayList<String> urlList = new ArrayList<>();
            urlList.add(imageUrl);
            bundle.putStringArrayList("imageUrl", urlList);
            bundle.putInt("req_type", 7);
            tencent.shareToQzone(AppSDK.getInstance().getActContext(), bundle, qqShareListener);
        }
    }

    /**
     * Checks tencent itself, because shareImage does not check it before getting here. The image
     * must be an existing local file at imagePath; if no file exists there, the request is
     * answered as ERROR_SHARE_FILE_NOT_FOUND and shareAction is cleared.
     */
    private void handleQQShareImageByPath(Action act) {
        if(tencent==null){
            replyActionErrorToNative("native-reply-qq-share-image", act.getTag(), StrConst.ERROR_QQ_INIT,StrUtils.getString(StrConst.ERROR_QQ_INIT));
            shareAction=null;
            return;
        }
        Map<String,Object> extra = act.extra;
        String imgUrl = SafeMap.transformTo(extra,"imagePath", "");
        String title = SafeMap.transformTo(extra,"title", "");
        String desc = SafeMap.transformTo(extra,"desc", "");
        String appName= SafeMap.transformTo(extra,"from", "");
        File file = new File(imgUrl);
        if(file.exists()){
            Bundle params = new Bundle();
            // Sends only the local path, title and summary. The outcome arrives later through
            // qqShareListener.
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl",imgUrl);
            params.putString("title", title);
            params.putString("summary", desc);
            tencent.shareToQQ(AppSDK.getInstance().getActContext(), params,qqShareListener);
        }
        else{
            replyActionErrorToNative("native-reply-qq-share-image", act.getTag(), StrConst.ERROR_SHARE_FILE_NOT_FOUND,StrUtils.getString(StrConst.ERROR_SHARE_FILE_NOT_FOUND));
            shareAction=null;

        }
    }


    /**
     * Replies through replyActionError and replyActionSuccess rather than the ToNative variants
     * that every other handler here uses. The result goes into extra under isInstalled.
     */
    private void handleQQIsInstalled(Action act) {
        if(tencent==null){
            replyActionError("qq-isinstalled", act.getTag(), StrConst.ERROR_QQ_INIT, StrUtils.getString(StrConst.ERROR_QQ_INIT));
            return;
        }
        boolean isInstalled=tencent.isQQInstalled(AppSDK.getInstance().getActContext());
        Map<String, Object> extra = new HashMap<>();
        extra.put("isInstalled",isInstalled);
        replyActionSuccess("qq-isinstalled", act.getTag(), extra);

    }

    /**
     * Only one login may be pending. A second request gets ERROR_REPEATED_CALL under its own reply
     * name, and the first request continues untouched.
     */
    private void handleQQLogin(Action act) {
        if(getCodeAction !=null){
            if (act.action.equals("native-req-action-qq-login-code-h5")){
                replyActionErrorToNative("native-reply-action-qq-login-code-h5", act.getTag(), StrConst.ERROR_REPEATED_CALL,StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
            }else {
                replyActionErrorToNative("native-reply-action-qq-login-code", act.getTag(), StrConst.ERROR_REPEATED_CALL,StrUtils.getString(StrConst.ERROR_REPEATED_CALL));

            }
            return;
        }
        // Stored before the permission check so that onRequestPermissionsResult can resume this
        // request through startQQLogin.
        getCodeAction =act;
        // All six permissions must be granted. If any one is missing, all six are requested under
        // the shared request code.
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.ACCESS_NETWORK_STATE)
                        == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.CHANGE_WIFI_STATE)
                        == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.ACCESS_WIFI_STATE)
                        == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.INTERNET)
                        == PackageManager.PERMISSION_GRANTED){
            startQQLogin(act);
        }
        else
        {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.CHANGE_WIFI_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.INTERNET
                    },
                    CommonConst.QQ_PERMISSION_CODE);
        }
    }

    /**
     * Creates the SDK instance if native-game-init has not, provided an app ID is configured.
     * Without an instance, the pending login is answered with ERROR_QQ_INIT under the reply name
     * that matches its action, and then cleared.
     */
    private void startQQLogin(Action act) {
        Log.d(TAG,"startQQLogin");
        if(AppSDK.getInstance().getAppSDKConfig().QQAppID!=null&&tencent==null){
            tencent = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(),this.fileProvider);
        }
        if(tencent==null){
            if (act.action.equals("native-req-action-qq-login-code-h5")){
                replyActionErrorToNative("native-reply-action-qq-login-code-h5", act.getTag(), StrConst.ERROR_QQ_INIT,StrUtils.getString(StrConst.ERROR_QQ_INIT));
            }else {
                replyActionErrorToNative("native-reply-action-qq-login-code", act.getTag(), StrConst.ERROR_QQ_INIT,StrUtils.getString(StrConst.ERROR_QQ_INIT));
            }
            getCodeAction =null;
            return ;
        }
        // Login options are built and the login UI launched only when the current session is not
        // valid. With a valid session, only a log line is written.
        if (!tencent.isSessionValid()){
            Map<String, Object> map = new HashMap<String, Object>();
            // The landscape-restore flag is set only when the activity is locked to sensor
            // landscape; any other orientation leaves the key out.
            if (AppSDK.getInstance().getActContext().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                map.put(Constants.KEY_RESTORE_LANDSCAPE, true);
            }
            map.put(Constants.KEY_SCOPE, "all");
            map.put(Constants.KEY_QRCODE, false); // 关闭二维码登录
            map.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL,false);// 屏蔽官方引流下载
            int code=tencent.login(AppSDK.getInstance().getActContext(), qqLoginListener, map);
            // The returned code is only logged. The login result arrives later in qqLoginListener.
            Log.d(TAG,"code = "+code);
        }
        else{
            Log.d(TAG,"tencent.isSessionValid()");
        }
    }
    //弹出登录窗口形式的登录
    private void handleQQLoginDialog(Action act) {
        // Unlike startQQLogin, this launches login without a session check, always sets the
        // landscape-restore flag, leaves getCodeAction untouched and reports an init failure under
        // the name qq_login.
        if(AppSDK.getInstance().getAppSDKConfig().QQAppID!=null&&tencent==null){
            tencent = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(),this.fileProvider);
        }
        if(tencent==null){
            replyActionErrorToNative("qq_login", act.getTag(), StrConst.ERROR_QQ_INIT,StrUtils.getString(StrConst.ERROR_QQ_INIT));
            return ;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        map.put(Constants.KEY_SCOPE, "all");
        map.put(Constants.KEY_QRCODE, false); // 关闭二维码登录
        tencent.login(AppSDK.getInstance().getActContext(), qqLoginListener, map);
    }

    /**
     * The only share entry point that refuses while another share is pending. The refusal leaves
     * the pending share in place.
     */
    private void shareImage(Action act){
        if(shareAction!=null){
            replyActionErrorToNative("native-reply-qq-share-image", act.getTag(), StrConst.ERROR_REPEATED_CALL,StrUtils.getString(StrConst.ERROR_REPEATED_CALL));
            return;
        }
        shareAction = act;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED&&
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED){
            handleQQShareImageByPath(act);
        }
        else{
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    CommonConst.QQ_PERMISSION_CODE);
        }

    }

    /**
     * Sends no reply. With a configured app ID it replaces any existing instance and records in
     * the SDK config whether QQ is installed. Without an app ID only an error is logged, and
     * tencent keeps its previous value.
     */
    private void initQQ(Action act){
        if(AppSDK.getInstance().getAppSDKConfig().QQAppID!=null){
            tencent = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(),this.fileProvider);
            if(tencent!=null){
                AppSDK.getInstance().getSdkConfig().isQQInstalled = tencent.isQQInstalled(AppSDK.getInstance().getActContext());
            }

        }
        else{
            Log.e(TAG,"QQ AppId 为空");
        }
    }

    /**
     * Shared by every login launch and by activity results with code 11101. Each ending callback
     * answers the action held in getCodeAction and then clears it.
     */
    private final IUiListener qqLoginListener=new IUiListener(){
        @Override
        public void onComplete(Object o) {
            Log.d(TAG,"onComplete");
            String openId;
            String token;
            try {
                // The response must be a JSONObject holding openid and access_token as strings. A
                // different type or a missing key throws, and the login is answered as
                // ERROR_QQ_LOGIN.
                JSONObject jo = (JSONObject)o;

                openId = (String) jo.get("openid");
                token = (String) jo.get("access_token");

            } catch (Exception e) {
                if(getCodeAction.action.equals("native-req-action-qq-login-code-h5")){
                    replyActionErrorToNative("native-reply-action-qq-login-code-h5", getCodeAction.getTag(), StrConst.ERROR_QQ_LOGIN,StrUtils.getString(StrConst.ERROR_QQ_LOGIN));
                }else{
                    replyActionErrorToNative("native-reply-action-qq-login-code", getCodeAction.getTag(), StrConst.ERROR_QQ_LOGIN,StrUtils.getString(StrConst.ERROR_QQ_LOGIN));

                }
                getCodeAction =null;
                return;
            }
            // On success the reply carries the openid and token under qqOpenId and qqAccessToken,
            // with tp set to app-qq. The h5 variant also adds type app-qq.
            Map<String,Object> extra=new HashMap<>();
            extra.put("qqOpenId",openId);
            extra.put("qqAccessToken",token);
            extra.put("tp", "app-qq");
            if(getCodeAction.action.equals("native-req-action-qq-login-code-h5")){
                extra.put("type", "app-qq");
                replyActionToNative("native-reply-action-qq-login-code-h5", getCodeAction.getTag(),extra);
            }else{
                replyActionToNative("native-reply-action-qq-login-code", getCodeAction.getTag(),extra);
            }
            getCodeAction =null;
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG,"onError");
            // The SDK's own error code and message are passed on unchanged, under the reply name
            // made by swapping -req- for -reply-.
            replyActionErrorToNative(getCodeAction.action.replace("-req-", "-reply-"), getCodeAction.getTag(), uiError.errorCode,uiError.errorMessage);
            getCodeAction =null;
        }

        @Override
        public void onCancel() {
            Log.d(TAG,"onCancel");
            replyActionErrorToNative(getCodeAction.action.replace("-req-", "-reply-"), getCodeAction.getTag(), StrConst.ERROR_QQ_LOGIN_CANCEL,StrUtils.getString(StrConst.ERROR_QQ_LOGIN_CANCEL));
            getCodeAction =null;
        }

        @Override
        public void onWarning(int i) {
            Log.d(TAG,"onWarning");
        }
    };

    /**
     * Used for every share call and for activity results 10103 and 10104. It answers shareAction
     * by mapping its action name to a reply name, then clears it.
     */
    private final IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            // The url and mini-program replies swap -req for -reply, while the image request
            // answers as native-reply-qq-share-image. An action name outside these three gets no
            // reply but is still cleared.
            if(shareAction.action.equals("native-qq-share-mini-program-req")){
                replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_CANCEL,StrUtils.getString(StrConst.ERROR_QQ_SHARE_CANCEL));
            }
            else if(shareAction.action.equals("native-qq-share-url-req")){
                replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_CANCEL,StrUtils.getString(StrConst.ERROR_QQ_SHARE_CANCEL));
            }
            else if(shareAction.action.equals("native-qq-share-image")){
                replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_CANCEL,StrUtils.getString(StrConst.ERROR_QQ_SHARE_CANCEL));
            }
            shareAction=null;
        }

        @Override
        public void onComplete(Object response) {
            try{
                JSONObject object = (JSONObject)response;
                // A "ret" other than 0 is answered as an error, like onError. A missing "ret" or
                // a non-JSON response is reported as 10034.
                if(object.getInt("ret")==0){
                    if(shareAction.action.equals("native-qq-share-mini-program-req")){
                        replyActionNativeSuccess("native-qq-share-mini-program-reply", shareAction.getTag());
                    }
                    else if(shareAction.action.equals("native-qq-share-url-req")){
                        replyActionNativeSuccess("native-qq-share-url-reply", shareAction.getTag());
                    }
                    else if(shareAction.action.equals("native-qq-share-image")){
                        replyActionNativeSuccess("native-reply-qq-share-image", shareAction.getTag());
                    }
                } else {
                    // A nonzero ret is sent through onError below, which clears shareAction. The
                    // assignment after the try then sets it to null again.
                    onError(new UiError(object.getInt("ret"), object.optString("msg"), null));
                }
            }catch (Exception exception){
                if(shareAction.action.equals("native-qq-share-mini-program-req")){
                    replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL,StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
                }
                else if(shareAction.action.equals("native-qq-share-url-req")){
                    replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL,StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
                }
                else if(shareAction.action.equals("native-qq-share-image")){
                    replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL,StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
                }
            }
            shareAction=null;
        }

        @Override
        public void onError(UiError e) {
            Log.d(TAG,"ErrCode="+e.errorCode+" | ErrMsg="+e.errorMessage);
            // The reply code is ERROR_QQ_SHARE_FAIL in all three branches. The mini-program and
            // image replies carry the SDK's message, while the url reply uses the localized
            // ERROR_QQ_SHARE_FAIL text.
            if(shareAction.action.equals("native-qq-share-mini-program-req")){
                replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL,e.errorMessage);
            }
            else if(shareAction.action.equals("native-qq-share-url-req")){
                replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL,StrUtils.getString(StrConst.ERROR_QQ_SHARE_FAIL));
            }
            else if(shareAction.action.equals("native-qq-share-image")){
                replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), StrConst.ERROR_QQ_SHARE_FAIL,e.errorMessage);
            }
            shareAction=null;
        }

        @Override
        public void onWarning(int i) {

        }
    };



}
