/*
 * Handles SDK actions sent through ActionCenter: registerAction maps ten action names to the one
 * shared instance, and onAction sends each to a handler that answers with replyAction,
 * replyActionSuccess or replyActionError under the caller's tag. Game init copies settings into
 * AppSDKConfig, starts the login and pay config requests and asks native code which pay plugins
 * exist; the native replies reach onNativeAction, which marks those pay types as supported. Only
 * one download runs at a time: downloadAction holds the pending request through the permission
 * prompt and the async download callbacks, and is cleared when the download finishes. On resume,
 * deep-link query parameters are passed on to the caller.
 */
package com.lanbero.gamesdk.common.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.utils.CommonConst;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The reply methods and the per-class getInstance come from ActionResponse; the lifecycle and
 * permission callbacks come from the host activity through ActivityCallback.
 */
public class SDKActionResponse extends ActionResponse
    implements ActivityCallback {
  private static final String TAG = "SDKActionResponse";
  /**
   * Non-null from handleDownloadFile until the download ends, fails, is rejected or is denied
   * permission; while it is set, a second download_file is refused.
   */
  private Action downloadAction = null;
  /**
   * Static, so at most one indicator is tracked for all instances; showLoading replaces it and
   * dismissLoading clears it.
   */
  private static KProgressHUD loading = null;
  private Action permissionAction = null;
  private Action copyFileAction = null;
  private Action oldSDKAction = null;

  public SDKActionResponse() throws SingletonException {
  }

  @Override
  public void registerAction() {
    // Every name is bound to the shared instance from getInstance, not necessarily to this object,
    // so one object serves all ten actions.
    SDKActionResponse instance = getInstance();
    ActionCenter.getInstance().addAction("game-init", instance);
    ActionCenter.getInstance().addAction("get_deviceid", instance);
    ActionCenter.getInstance().addAction("set_deviceid", instance);
    ActionCenter.getInstance().addAction("check_device_records", instance);
    ActionCenter.getInstance().addAction("download_file", instance);
    ActionCenter.getInstance().addAction("show_loading", instance);
    ActionCenter.getInstance().addAction("hide_loading", instance);
    ActionCenter.getInstance().addAction("entre_home", instance);
    // onNativeAction handles these two reply names; onAction has no case for them.
    ActionCenter.getInstance().addAction("native-wechat-support-reply", instance);
    ActionCenter.getInstance().addAction("native-alipay-support-reply", instance);
  }

  @Override
  public void onAction(Action act) {
    // A name with no case here falls through the switch and gets no reply.
    switch(act.action) {
      case "game-init":
        handleInit(act);
        break;
      case "get_deviceid":
        handleGetDeviceId(act);
        break;
      case "set_deviceid":
        handleSetDeviceId(act);
        break;
      case "check_device_records":
        handleCheckDeviceRecords(act);
        break;
      case "download_file":
        handleDownloadFile(act);
        break;
      case "show_loading":
        // Any indicator already on screen is dismissed first, so repeated show_loading actions
        // never stack two indicators.
        dismissLoading();
        showLoading(act);
        break;
      case "hide_loading":
        dismissLoading();
        break;
      case "entre_home":
        handlePressHome();
        break;
    }
  }

  private void handlePressHome() {
    // Starts the launcher's home screen, which moves the game to the background without finishing
    // it.
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addCategory(Intent.CATEGORY_HOME);
    AppSDK.getInstance().getActContext().startActivity(intent);
  }

  private HashMap<String, String> getUrlParam(String url)
  {
    String params = url.substring(url.indexOf("?") + 1);
    String[] pairs = params.split("&");
    HashMap<String, String> map = new HashMap<String, String>();
    for (String s : pairs) {
      if (s != null && s.length() > 0) {
        int index = s.indexOf('=');
        // skip parts that are not key=value pairs
        if (index < 0) {
          continue;
        }
        String key = s.substring(0, index);
        String value = s.substring(index + 1, s.length());
        map.put(key, value);
      }
    }
    return map;
  }

  private void showLoading(Action act) {
    // With no title the spinner has no label; the style and the 0.5 dim amount are the same in
    // both branches.
    String title = SafeMap.transformTo(act.extra, "title", null);
    if(title != null) {
      loading = KProgressHUD.create()
              .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
              .setLabel(title)
              .setDimAmount(0.5f);
    } else {
      loading = KProgressHUD.create()
              .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
              .setDimAmount(0.5f);
    }

    loading.show();
  }

  /**
   * Setting the field to null makes a later call do nothing.
   */
  private void dismissLoading() {
    if(loading != null) {
      loading.dismiss();
      loading = null;
    }
  }

  @Override
  public void onNativeAction(Action action) {
    // These answer the support requests that handleInit sends to native code; each reply marks one
    // pay type as supported in the pay config.
    if(action.action.equals("native-wechat-support-reply")) {
      Log.d(TAG, "WeChatPay support");
      AppSDK.getInstance().getPayConfig().addSupport("wxPay", true);
    }else if (action.action.equals("native-alipay-support-reply")) {
      Log.d(TAG, "AliPay support");
      AppSDK.getInstance().getPayConfig().addSupport("aliPay", true);
    }
  }

  private void handleDownloadFile(final Action act) {
    // The new request gets the error reply, and the download already pending carries on untouched.
    if (this.downloadAction != null) {
      this.replyActionError(act.action, act.getTag(), StrConst.ERROR_ONLY_ONE_FILE_DOWNLOAD, StrUtils.getString(StrConst.ERROR_ONLY_ONE_FILE_DOWNLOAD));
    } else {
      // Stored before any permission prompt so that onRequestPermissionsResult can resume or fail
      // this same request.
      this.downloadAction = act;
      // The download starts at once only when both storage permissions are granted; otherwise the
      // system prompt is shown, and the download waits for onRequestPermissionsResult with
      // DOWNLOAD_PERMISSION_CODE.
      if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
        this.downloadFile(act);
      } else {
        ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, CommonConst.DOWNLOAD_PERMISSION_CODE);
      }
    }

  }

  /**
   * Opens the system package installer for the file. From API 24 the file is shared through a
   * FileProvider whose authority is the package name plus ".fileProvider", so the manifest must
   * declare that provider with a path covering the file. getUriForFile throws
   * IllegalArgumentException when the file lies outside the provider's paths; that exception is
   * only logged, and no reply is sent.
   */
  public void installApk(final File file) {
    try {
      Intent install = new Intent(Intent.ACTION_VIEW);
      install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      //Android 7.0增加相关权限加固，需要采用content://的方式传递
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Log.d(TAG, "android 7.0以上版本安装");
        String packageName = AppSDK.getInstance().getActContext().getApplication().getPackageName();
        Log.d(TAG, "Appid = " + packageName);
        Uri contentUri = FileProvider.getUriForFile(AppSDK.getInstance().getActContext(), packageName + ".fileProvider", file);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        install.setDataAndType(contentUri, "application/vnd.android.package-archive");
      } else {
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      }
      Log.d(TAG, "开启安装");
      AppSDK.getInstance().getActContext().startActivity(install);
    } catch (IllegalArgumentException e) {
      Log.d(TAG, "错误:" + e.getMessage());
    }
  }

  /**
   * Reads downloadUrl, saveFile, isInstallApk and md5 from the action's extra and saves the file
   * under download/ in the app's external files dir. saveFile is checked against that dir first.
   * For example, "../x.apk" resolves to files/x.apk and is rejected, and an empty saveFile names
   * the dir itself and is rejected as well. A rejection sends the error reply, then download_end,
   * and clears downloadAction.
   */
  private void downloadFile(Action act) {
    Map params = act.extra;
    final String downloadUrl = SafeMap.transformTo(params, "downloadUrl", "");
    final String saveFile = SafeMap.transformTo(params, "saveFile", "");
    final boolean isInstallApk = SafeMap.transformTo(params, "isInstallApk", false);
    final String md5 = SafeMap.transformTo(params, "md5", null);
    final String path = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath();
    final String fileDir = path + "/download/";
    final File saveTarget = new File(fileDir + saveFile);
    if (!isInsideDir(new File(fileDir), saveTarget)) {
      this.replyActionError(act.action, act.getTag(), StrConst.ERROR_DOWNLOAD_FILE, StrUtils.getString(StrConst.ERROR_DOWNLOAD_FILE));
      this.replyAction("download_end", act.getTag(), null);
      this.downloadAction = null;
      return;
    }
    // Every callback replies under the original action's tag; start and progress go out as status
    // events on download_file itself.
    EasyHttp.download(AppSDK.getInstance().getActivityLifecycle()).method(HttpMethod.GET).file(saveTarget).url(downloadUrl).md5(md5).listener(new OnDownloadListener() {
      public void onStart(File file) {
        HashMap args = new HashMap();
        args.put("status", "onStart");
        SDKActionResponse.this.replyAction(act.action, act.getTag(), args);
      }

      public void onProgress(File file, int progress) {
        HashMap args = new HashMap();
        args.put("status", "onProgress");
        args.put("progress", progress);
        SDKActionResponse.this.replyAction(act.action, act.getTag(), args);
      }

      public void onComplete(File file) {
        // The installer is launched before the onComplete reply is sent.
        if (isInstallApk) {
          SDKActionResponse.this.installApk(file);
        }

        HashMap args = new HashMap();
        args.put("status", "onComplete");
        SDKActionResponse.this.replyAction(act.action, act.getTag(), args);
        SDKActionResponse.this.downloadAction = null;
      }

      // Each terminal callback clears downloadAction, so a later download_file is accepted again.
      public void onError(File file, Exception e) {
        SDKActionResponse.this.replyActionError(act.action, act.getTag(), StrConst.ERROR_DOWNLOAD_FILE, StrUtils.getString(StrConst.ERROR_DOWNLOAD_FILE));
        SDKActionResponse.this.downloadAction = null;
      }

      // download_end is sent under its own action name with no data.
      public void onEnd(File file) {
        SDKActionResponse.this.replyAction("download_end", act.getTag(), null);
        SDKActionResponse.this.downloadAction = null;
      }
    }).start();
  }

  /**
   * Compares canonical paths, in which ".." and symbolic links are resolved, and appends the
   * separator so that a sibling such as /a/download2/f doesn't match the base /a/download/. Any
   * IOException counts as outside.
   */
  private static boolean isInsideDir(File dir, File file) {
    try {
      String base = dir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * A missing deviceID key yields null, which is passed on to Utils.setDeviceID; the reply depends
   * only on the boolean it returns.
   */
  private void handleSetDeviceId(Action act) {
    String deviceID = (String)act.extra.get("deviceID");
    if (Utils.setDeviceID(deviceID)) {
      this.replyActionSuccess("set_deviceid", act.getTag());
    } else {
      this.replyActionError("set_deviceid", act.getTag(), StrConst.ERROR_SET_DEVICE_ID, StrUtils.getString(StrConst.ERROR_SET_DEVICE_ID));
    }

  }

  /**
   * A null from Utils.getDeviceID is the only error case; any other value is sent back as
   * deviceID.
   */
  private void handleGetDeviceId(Action act) {
    String deviceID = Utils.getDeviceID();
    if (deviceID != null) {
      HashMap result = new HashMap();
      result.put("deviceID", deviceID);
      this.replyAction("get_deviceid", act.getTag(), result);
    } else {
      this.replyActionError("get_deviceid", act.getTag(), StrConst.ERROR_GET_DEVICE_ID, StrUtils.getString(StrConst.ERROR_GET_DEVICE_ID));
    }

  }

  private void handleCheckDeviceRecords(Action act) {
  }

  /**
   * Replies under cp_share_img_sdcard with the path of the copied file. A missing filePath or one
   * starting with "http" is refused with the file-read error, and every branch clears
   * copyFileAction.
   */
  private void copyImageToSDCard(Action act) {
    String filePath = SafeMap.transformTo(act.extra, "filePath", null);
    if (filePath != null) {
      if (filePath.startsWith("http")) {
        this.replyActionError("cp_share_img_sdcard", act.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        this.copyFileAction = null;
      } else {
        String copyFilePath = Utils.copyFileToSDCard(filePath);
        if (copyFilePath != null) {
          HashMap result = new HashMap();
          result.put("filePath", copyFilePath);
          this.replyAction("cp_share_img_sdcard", act.getTag(), result);
        } else {
          this.replyActionError("cp_share_img_sdcard", act.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        }

        this.copyFileAction = null;
      }
    } else {
      this.replyActionError("cp_share_img_sdcard", act.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
      this.copyFileAction = null;
    }

  }

  /**
   * Downloads the image into download/ under a name made from the MD5 of the current time in
   * milliseconds. It then copies the file with Utils.copyFileToSDCard and replies with the copy's
   * path under filePathKey. Only onComplete and onError send a reply, and both clear
   * copyFileAction.
   */
  private void downloadImageAndShare(final Action act, final String filePathKey, final String downloadFilePath) {
    final String imagePath = AppSDK.getInstance().getActContext().getExternalFilesDir("") + "/download/";
    final String fileName = Utils.stringToMd5(String.valueOf(System.currentTimeMillis()));
    final String filePath = imagePath + fileName;
    Utils.downloadFile(downloadFilePath, imagePath, fileName, null, new OnDownloadListener() {
      public void onStart(File file) {
      }

      public void onProgress(File file, int progress) {
      }

      public void onComplete(File file) {
        String copyFilePath = Utils.copyFileToSDCard(filePath);
        if (copyFilePath != null) {
          HashMap result = new HashMap();
          result.put(filePathKey, copyFilePath);
          SDKActionResponse.this.replyAction("cp_share_img_sdcard", act.getTag(), result);
        } else {
          SDKActionResponse.this.replyActionError("cp_share_img_sdcard", act.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        }

        SDKActionResponse.this.copyFileAction = null;
      }

      public void onError(File file, Exception e) {
        SDKActionResponse.this.replyActionError("cp_share_img_sdcard", act.getTag(), StrConst.ERROR_FILE_CAN_NOT_READ, StrUtils.getString(StrConst.ERROR_FILE_CAN_NOT_READ));
        SDKActionResponse.this.copyFileAction = null;
      }

      public void onEnd(File file) {
      }
    });
  }

  /**
   * A key present in extra overwrites its config field, and an absent key keeps the current value.
   * A null extra skips the copying, but init still goes ahead.
   */
  private void handleInit(Action act) {
    try {
      if(act.extra != null) {
        Map extra = act.extra;
        AppSDKConfig info = AppSDK.getInstance().getAppSDKConfig();
        String value = SafeMap.transformTo(extra, "wechatAppID", null);
        if(value != null) {
          info.WeChatAppID = value;
        }

        value = SafeMap.transformTo(extra, "qqAppId", null);
        if(value != null) {
          info.QQAppID = value;
        }

        value = SafeMap.transformTo(extra, "gameId", null);
        if(value != null) {
          info.GameID = value;
        }

        value = SafeMap.transformTo(extra, "gameVersion", null);
        if(value != null) {
          info.GameVersion = value;
        }

        value = SafeMap.transformTo(extra, "oneKeyAppId", null);
        if(value != null) {
          info.OneKeyAppID = value;
        }

        value = SafeMap.transformTo(extra, "channel", null);
        if(value != null) {
          info.Channel = value;
        }

        value = SafeMap.transformTo(extra, "key", null);
        if(value != null) {
          info.Key = value;
        }

        value = SafeMap.transformTo(extra, "umengAppId", null);
        if(value != null) {
          info.UmengAppID = value;
        }


        value = SafeMap.transformTo(extra, "umengChannel", null);
        if(value != null) {
          info.UmengChannel = value;
        }

        value = SafeMap.transformTo(extra, "hsdkVersion", null);
        if(value != null) {
          info.HsdkVersion = value;
        }


        // initEnv accepts only prod and test; any other value leaves env as it was.
        value = SafeMap.transformTo(extra, "env", null);
        initEnv(info, value);
      }

      // The config fields are written before these requests start, so anything the requests read
      // from AppSDKConfig sees the values taken from extra.
      AppSDK.getInstance().getLoginConfig().initLoginConfig();
      AppSDK.getInstance().getLoginConfig().requestLoginConfig();
      // The pay dialog lists a pay type only when the server lists it and its plugin supports it.
      AppSDK.getInstance().getPayConfig().requestPayConfig();
      // Asks native code whether the WeChat and Alipay plugins are present; the answers come back
      // as the support-reply actions handled in onNativeAction.
      this.replyActionToNative("native-wechat-support-req", Action.TAG_INTERNAL, null);
      this.replyActionToNative("native-alipay-support-req", Action.TAG_INTERNAL, null);
      // Reports the device ID as distinctId, the device info, and GameID, env, Channel and
      // GameVersion as they stand after the overrides above.
      HashMap result = new HashMap();
      String deviceID = Utils.getDeviceID();
      Map deviceInfo = Utils.getDeviceInfo();
      result.put("distinctId", deviceID);
      result.put("deviceInfo", deviceInfo);
      result.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);
      result.put("env", AppSDK.getInstance().getAppSDKConfig().env);
      result.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
      result.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
      this.replyActionSuccess("game-init", act.getTag(), result);
      // Native code learns of the successful init only after the caller's success reply has been
      // sent.
      this.replyActionNativeSuccess("native-game-init", Action.TAG_INTERNAL);
    } catch (Exception e) {
      // Any exception above turns into one error reply; replies and requests sent before the throw
      // are not undone.
      Log.d(TAG, e.getMessage());
      this.replyActionError("game-init", act.getTag(), StrConst.ERROR_ACTION_EXCEPTION, StrUtils.getString(StrConst.ERROR_ACTION_EXCEPTION));
    }

  }

  /**
   * The match ignores case, so "PROD" selects the product env and "Test" the test env; null or any
   * other value leaves info.env unchanged.
   */
  private void initEnv(AppSDKConfig info, String data) {
    if (data != null) {
      if (data.toLowerCase(Locale.getDefault()).equals("prod")) {
        info.env = AppSDKConfig.AppEnv_Product;
      } else if (data.toLowerCase(Locale.getDefault()).equals("test")) {
        info.env = AppSDKConfig.AppEnv_Test;
      }
    }
  }

  /**
   * Returns the instance that ActionResponse keeps for this class; if that lookup throws, null is
   * returned.
   */
  public static SDKActionResponse getInstance() {
    try {
      return ActionResponse.getInstance(SDKActionResponse.class);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    return false;
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  /**
   * When the resuming activity's intent has both a scheme and a data URI, the URI's query
   * parameters are sent as send-url-param under the internal tag.
   */
  public void onResume(Activity act) {
    if (act != null) {
      Intent intent = act.getIntent();
      String scheme = intent.getScheme();
      Uri uri = intent.getData();
      if (uri != null && scheme != null) {
        HashMap args = this.getUrlParam(uri.toString());
        this.replyAction("send-url-param", Action.TAG_INTERNAL, args);
      }
    }

  }

  public void onPause(Activity act) {
  }

  public void onDestroy() {
  }

  /**
   * Only the download request code is handled, and only the first grant result is checked. A grant
   * resumes the stored downloadAction. A denial, or an empty result as when the prompt is
   * cancelled, sends the no-write-permission error and clears downloadAction.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == CommonConst.DOWNLOAD_PERMISSION_CODE) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        this.downloadFile(downloadAction);
      } else {
        this.replyActionError(downloadAction.action, downloadAction.getTag(), StrConst.ERROR_NO_FILE_WRITE_PERMISSION, StrUtils.getString(StrConst.ERROR_NO_FILE_WRITE_PERMISSION));
        this.downloadAction = null;
      }
    }

  }
}
