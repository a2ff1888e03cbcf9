/*
 * Serves as the JavaScript bridge that a page inside the WebView calls for native login, title,
 * payment, device info and exit. Each page-callable method either forwards to the hosting
 * MainActivity or to SDKBridge. Payment results and action replies go back to the page by loading
 * javascript: URLs on the UI thread. wxPay and aliPay reduce SDK error codes to the small set of
 * pay codes in the companion object. webviewSendMsgToAndroid dispatches on an action string and
 * answers through sendMessage with a JSON string.
 */
package com.selbeza.h5.jsop

import android.os.Build
import android.webkit.JavascriptInterface
import com.selbeza.h5.app.BuildConfig
import com.selbeza.h5.app.MainActivity
import com.lanbero.gamesdk.SDKBridge
import com.lanbero.gamesdk.common.logs.Log
import com.lanbero.gamesdk.common.utils.StrConst
import com.lanbero.gamesdk.common.utils.Utils
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

/**
 * Both properties are nullable vars, but setTitle, the pay callbacks, webviewSendMsgToAndroid and
 * sendMessage dereference them with !!, so they throw NullPointerException if either is null when
 * reached.
 */
class JsOperation(private var context: MainActivity?, private var webView: WebView?) {

    @JavascriptInterface
    fun wxAuth() {
        Log.e(TAG, "wxAuth")
        // The safe call makes this a silent no-op when context is null, unlike the !! paths below.
        context?.requestLogin()
    }

    @JavascriptInterface
    fun wxLogout() {
        Log.e(TAG, "wxLogout")
        context?.logout()
    }

    @JavascriptInterface
    fun setTitle(title: String) {
        // Calls from the page arrive off the UI thread, so the title change is posted. The log
        // below can therefore run before the title is actually set.
        context!!.runOnUiThread {
            context?.setTitleText(title)
        }
        Log.e(TAG, "setTitle:$title")
    }

    @JavascriptInterface
    fun setShare(wxSession: String?, wxTimeline: String?, qq: String?, qZone: String?) {
        Log.e(TAG, "setShare")

    }

    @JavascriptInterface
    fun setShareContent(title: String?, text: String?, wxSession: String?, wxTimeline: String?, qq: String?, qZone: String?, image: String?) {
        Log.e(TAG, "setShareContent")
    }

    @JavascriptInterface
    fun wxPay(partnerId: String?, prepayId: String?, nonceStr: String?, timestamp: String?, pack: String?, sign: String?) {
        // The six fields pass to the SDK unchanged, and the result comes back later in the lambda.
        // Every outcome calls the page's wxPaySuccess, so the page must read the numeric argument:
        // for example, ERROR_PAY_CANCEL becomes wxPaySuccess(-2).
        SDKBridge.wxPay(
            partnerId,
            prepayId,
            nonceStr,
            timestamp,
            pack,
            sign
        ) { action ->
            Log.d(
                TAG,
                "onActionCallback"
            )
            Log.d(
                TAG,
                "JsonData=" + Utils.objectToJson(
                    action
                )
            )
            // A null action or a null meta both report -1, so the page still gets exactly one
            // callback for each SDK callback.
            if (action != null) {
                if (action.meta != null) {
                    // SDK error codes mapped to the page's pay result codes
                    when (action.meta.errCode) {
                        // An SDK errCode of 0 is the only path that reports PAY_ERR_CODE_SUCCESS
                        // (0).
                        0 -> context!!.runOnUiThread {
                            webView!!.loadUrl("javascript:wxPaySuccess(" + PAY_ERR_CODE_SUCCESS + ")")
                        }
                        // These four SDK failures all collapse to -1, the same value the else
                        // branch sends.
                        StrConst.ERROR_INIT_WECHAT_FAILED, StrConst.ERROR_WECHAT_NOT_INSTALL, StrConst.ERROR_WECHAT_PAY_FAILED, StrConst.ERROR_PAY_OTHER -> {
                            context!!.runOnUiThread {
                                webView!!.loadUrl("javascript:wxPaySuccess(" + PAY_ERR_CODE_FAIL + ")")
                            }
                        }
                        // ERROR_ON_PAY maps to -10, the repeat-call code, so the page can tell it
                        // apart from an ordinary failure.
                        StrConst.ERROR_ON_PAY -> context!!.runOnUiThread {
                            webView!!.loadUrl("javascript:wxPaySuccess(" + PAY_ERR_REPEAT_CALL + ")")
                        }
                        StrConst.ERROR_PAY_CANCEL -> context!!.runOnUiThread {
                            webView!!.loadUrl("javascript:wxPaySuccess(" + PAY_ERR_CODE_CANCEL + ")")
                        }
                        else -> {
                            // An unrecognised code is logged with the platform logger and then
                            // treated as a failure (-1).
                            android.util.Log.d(
                                TAG,
                                "ErrCode:" + action.meta.errCode
                            )
                            context!!.runOnUiThread {
                                webView!!.loadUrl("javascript:wxPaySuccess(" + PAY_ERR_CODE_FAIL + ")")
                            }
                        }
                    }
                } else {
                    context!!.runOnUiThread {
                        webView!!.loadUrl("javascript:wxPaySuccess(" + PAY_ERR_CODE_FAIL + ")")
                    }
                }
            } else {
                context!!.runOnUiThread {
                    webView!!.loadUrl("javascript:wxPaySuccess(" + PAY_ERR_CODE_FAIL + ")")
                }
            }
        }
    }

    @JavascriptInterface
    fun aliPay(str: String?) {
        // The order string goes to the SDK as is. Replies use the page's aliPaySuccess with the
        // same numeric codes, for example ERROR_ALIPAY_USER_CANCEL gives aliPaySuccess(-2).
        SDKBridge.aliPay(str
        ) { action ->
            Log.d(
                TAG,
                "aliPay callback"
            )
            // Without meta there is no code to map, so the page receives -1.
            if (action.meta != null) {
                when (action.meta.errCode) {
                    0 -> {
                        Log.d(TAG, "aliPay callback Success")
                        context!!.runOnUiThread {
                            webView!!.loadUrl("javascript:aliPaySuccess(" + PAY_ERR_CODE_SUCCESS + ")")
                        }
                    }
                    StrConst.ERROR_ALIPAY_USER_CANCEL -> {
                        Log.d(
                            TAG,
                            "aliPay callback cancel"
                        )
                        context!!.runOnUiThread {
                            webView!!.loadUrl("javascript:aliPaySuccess(" + PAY_ERR_CODE_CANCEL + ")")
                        }
                    }
                    StrConst.ERROR_ON_PAY -> {
                        Log.d(TAG, "aliPay repeat call")
                        context!!.runOnUiThread {
                            webView!!.loadUrl("javascript:aliPaySuccess(" + PAY_ERR_REPEAT_CALL + ")")
                        }
                    }
                    else -> {
                        Log.d(
                            TAG,
                            "aliPay callback fail " + action.meta.errCode
                        )
                        context!!.runOnUiThread {
                            webView!!.loadUrl("javascript:aliPaySuccess(" + PAY_ERR_CODE_FAIL + ")")
                        }
                    }
                }
            } else {
                Log.d(TAG, "aliPay callback error")
                context!!.runOnUiThread {
                    webView!!.loadUrl("javascript:aliPaySuccess(" + PAY_ERR_CODE_FAIL + ")")
                }
            }
        }
    }

    @JavascriptInterface
    fun refresh() {
        context?.refreshWebView()
    }

    @JavascriptInterface
    fun getPlatform(): String {
        // The result looks like "Android/13", built from the release string of the running OS.
        return "Android/" + Build.VERSION.RELEASE
    }

    @JavascriptInterface
    fun webviewSendMsgToAndroid(action: String, message: String) {
        Log.i(TAG, "webviewSendMsgToAndroid: ")
        // The whole dispatch runs on the UI thread, including the Utils calls and the mini program
        // launch. Replies then go through sendMessage, which posts to the UI thread again.
        context!!.runOnUiThread {
            when (action) {

                // Matching this action keeps it out of the else branch's log; the action does
                // nothing.
                COOKIE_TIME_OUT -> {
                }

                H5_GET_BATTERY -> {
                    val battery: Int =
                    Utils.getBattery(context)
                    val batteryObj = JSONObject()
                    batteryObj.put("battery", battery)
                    // The reply reuses the request's action name, so the page can pair
                    // {"battery":N} with its request.
                    sendMessage(H5_GET_BATTERY, batteryObj.toString())
                }
                H5_SET_SCREEN -> {
                    // A malformed message is dropped, like a failed brightness call.
                    try {
                        val jsonObject = JSONObject(message)
                        // optDouble yields NaN when the key is missing, and NaN is passed through
                        // as a float; {"brightness":0.5} sets 0.5f.
                        val brightness: Double = jsonObject.optDouble("brightness")
                        Utils.setScreenBrightness(context, brightness.toFloat())
                    } catch (e: Exception) {
                    }
                }

                H5_GET_SCREEN -> {
                    val brightness: Double =
                    Utils.getScreenBrightness(context).toDouble()
                    val brightnessObj = JSONObject()
                    brightnessObj.put("brightness", brightness)
                    sendMessage(H5_GET_SCREEN, brightnessObj.toString())
                }
                H5_GET_NETWORK -> {
                    val netWorkType: String =
                    Utils.getNetWorkType(context)
                    val networkTypeObj = JSONObject()
                    networkTypeObj.put("networkType", netWorkType)
                    sendMessage(H5_GET_NETWORK, networkTypeObj.toString())
                }
                "wx-share-miniprogram" -> try {
                    val jsonObject = JSONObject(message)
                    SDKBridge.wechatLaunchMiniProgram(
                        jsonObject.optString("name"), jsonObject.optString("miniPath"),
                        jsonObject.optString("webpageUrl"), jsonObject.optString("imagePath"),
                        jsonObject.getString("title"), jsonObject.getString("description"),
                        jsonObject.optString("from"),
                        jsonObject.optInt("miniprogramType"),
                        jsonObject.optInt("disableForward"),
                        jsonObject.optInt("withShareTicket")
                    ) { action ->
                        val resultJson = JSONObject()
                        // Success always sends an empty errMsg; a failure copies the SDK's code
                        // and message.
                        if (action.meta.errCode == 0) {
                            resultJson.put("errCode", 0)
                            resultJson.put("errMsg", "")
                        } else {
                            resultJson.put("errCode", action.meta.errCode)
                            resultJson.put("errMsg", action.meta.errMsg)
                        }
                        sendMessage("wx-share-miniprogram", resultJson.toString())
                    }
                } catch (e: Throwable) {
                    val resultJson = JSONObject()
                    // Any throw, including malformed message JSON, is reported as errCode 101 with
                    // the exception text as errMsg.
                    resultJson.put("errCode", 101)
                    resultJson.put("errMsg", e.toString())
                    sendMessage("wx-share-miniprogram", resultJson.toString())
                }
                else -> {
                    // The page gets no reply for an unknown action, only this log line.
                    Log.d(TAG, "Not ImportAndroidNative")
                }
            }
        }
    }


    /**
     * Not annotated, so the page cannot call it. It is the single path that pushes replies into
     * the page's androidSendMsgToWebview(action, message). For example, the text it's is sent as
     * it\'s.
     */
    fun sendMessage(action: String, message: String) {
        // Escaped so the text reaches the page unchanged inside the single-quoted JS literal
        val escapedMessage = message.replace("\\", "\\\\").replace("'", "\\'")
        // Posting makes this callable from SDK callbacks on any thread, because loadUrl has to run
        // on the UI thread.
        context!!.runOnUiThread {
            webView!!.loadUrl(
                "javascript:androidSendMsgToWebview('$action','$escapedMessage')"
            )
        }
    }

    @JavascriptInterface
    fun exitGame() {
        // Ends the whole process at once, so activity lifecycle callbacks such as onDestroy do not
        // run.
        System.exit(0)
    }

    @JavascriptInterface
    fun getVersion(): String {
        // Returns the app module's version name from its generated BuildConfig.
        return BuildConfig.VERSION_NAME
    }

    companion object {
        const val TAG = "JsOperation"
        const val H5_GET_BATTERY = "sdk-get-battery"
        const val H5_GET_SCREEN = "sdk-get-brightness"
        const val H5_SET_SCREEN = "sdk-set-brightness"
        const val H5_GET_NETWORK = "sdk-get-network"
        const val TOU_TIAO_Pay_ACTION = "toutiao-pay-event"
        /**
         * wxPay and aliPay share these codes, which the page receives as the single argument of
         * its pay callbacks.
         */
        const val PAY_ERR_CODE_SUCCESS = 0
        const val PAY_ERR_CODE_FAIL = -1
        const val PAY_ERR_CODE_CANCEL = -2
        const val PAY_ERR_REPEAT_CALL = -10
        const val COOKIE_TIME_OUT = "cookie-time-out"
    }
}
