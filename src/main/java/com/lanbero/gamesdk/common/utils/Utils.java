/*
 * Static helpers, most of which look up the SDK's current activity as their Context at each call,
 * so they need that activity to be set. Objects are stored as Gson JSON strings and read back by
 * class. Every write uses apply(), so a later read in the same process sees the new value at once,
 * while the disk write happens in the background. Other helpers build a request sign from sorted
 * parameters, keep a persistent device id for getDeviceInfo, and convert money amounts, dp values
 * and screen brightness.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IDeviceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * SDK helpers on the current activity: storage (objects as Gson JSON in one SharedPreferences
 * file, shared with the launcher), JSON, device facts and screen helpers.
 */
public class Utils {

    /** The one preferences file of the SDK and the launcher. */
    public static final String PREFERENCE_NAME = "lanbero_sdk";
    /**
     * Key under which getDeviceID and setDeviceID keep the device id in the same preferences file
     * as the stored objects.
     */
    private static final String KEY_DEVICE_ID = "deviceID";
    /**
     * One shared instance that every JSON helper here reuses; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * Looked up on every call, so each helper uses whichever activity the SDK holds at that
     * moment.
     */
    private static Context context() {
        return AppSDK.getInstance().getActContext();
    }

    private static SharedPreferences preferences() {
        return context().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void showToast(String msg) {
        Toast.makeText(context(), msg, Toast.LENGTH_SHORT).show();
    }

    /** Null when nothing is stored under the key or it does not read as the class. */
    public static <T> T getObjectByKey(String key, Class<T> clazz) {
        String json = preferences().getString(key, null);
        // Malformed JSON, or JSON that does not fit the class, makes Gson throw a
        // RuntimeException, which is turned into null here.
        try {
            return json == null ? null : GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setObjectByKey(String key, Object value) {
        preferences().edit().putString(key, GSON.toJson(value)).apply();
    }

    public static void removeObjectByKey(String key) {
        preferences().edit().remove(key).apply();
    }

    public static String getPreString(String key) {
        return preferences().getString(key, null);
    }

    public static boolean getPreBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    public static void putPreBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String mapToJson(Map map) {
        return GSON.toJson(map);
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }

    /** The object's JSON fields as a map; null for null. */
    public static Map<String, Object> objectToMap(Object object) {
        // Goes through a JSON tree, so Gson's default Object mapping applies: numbers come back as
        // Double (5 becomes 5.0) and nested objects come back as maps.
        return object == null ? null : GSON.fromJson(GSON.toJsonTree(object), new TypeToken<Map<String, Object>>() {}.getType());
    }

    /** The path with a sign query: the MD5 of the parameters as sorted key=value pairs joined by &. */
    public static String signUrl(String path, Map<String, Object> map) {
        StringBuilder plain = new StringBuilder();
        // The TreeMap sorts keys in natural String order, entries with null values are skipped,
        // and values are written with toString. For example, b=2 and a=1 give "a=1&b=2".
        for (Map.Entry<String, Object> e : new TreeMap<>(map).entrySet()) {
            if (e.getValue() != null) {
                plain.append(plain.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        // The sign is added with & when the path already has a query, so "/pay?x=1" becomes
        // "/pay?x=1&sign=…".
        return path + (path.contains("?") ? "&" : "?") + "sign=" + stringToMd5(plain.toString());
    }

    public static String stringToMd5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as an unsigned number, and %032x pads with leading zeros
            // so the hex is always 32 characters long.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored device id, made once as a random UUID. */
    public static String getDeviceID() {
        // On the first call a random UUID is generated and stored; later calls return that stored
        // value until setDeviceID replaces it.
        String id = preferences().getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences().edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static boolean setDeviceID(String deviceID) {
        // A null or empty id is refused with false and leaves the stored id unchanged.
        if (deviceID == null || deviceID.isEmpty()) {
            return false;
        }
        preferences().edit().putString(KEY_DEVICE_ID, deviceID).apply();
        return true;
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static IDeviceId withOAID() {
        return DeviceID.with(context());
    }

    public static Map<String, Object> getDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("deviceModel", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("system", "Android");
        info.put("androidId", getAndroidID());
        // May create and store the device id as a side effect if none exists yet.
        info.put("deviceId", getDeviceID());
        return info;
    }

    /** Fen as yuan, e.g. 650 gives "6.5". */
    public static String getFormatAmount(int money) {
        // movePointLeft(2) divides by 100 exactly, stripTrailingZeros drops the zero decimals, and
        // toPlainString avoids exponent form, so 1000 gives "10" rather than "1E+1".
        return new BigDecimal(money).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public static int dpToPixel(int dp) {
        // Rounds to the nearest pixel; for example, 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context().getResources().getDisplayMetrics().density);
    }

    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or an unconnected one all give
        // "NONE". Any connected type other than Wi-Fi, Ethernet included, gives "MOBILE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getProvidersName() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the telephony service is unavailable.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    public static String getSysLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static int getBattery(Activity activity) {
        BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        // Charge as a percentage from 0 to 100.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /** The window's brightness from 0 to 1; the system setting when the window follows it. */
    public static float getScreenBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value, such as BRIGHTNESS_OVERRIDE_NONE (-1), means the window follows
        // the system setting.
        if (brightness >= 0) {
            return brightness;
        }
        // The system setting runs from 0 to 255 and is scaled to 0..1, so 128 gives about 0.5. If
        // the setting is absent, 255 is used, which gives 1.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // A value from 0 to 1 fixes this window's brightness, and a negative value hands control
        // back to the system setting.
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    /** Copies the file into the shared pictures folder; the copy's path, or null on failure. */
    public static String copyFileToSDCard(String filePath) {
        File source = new File(filePath);
        // A file with the same name already in the target folder is overwritten, because
        // FileOutputStream truncates it.
        File target = new File(context().getExternalFilesDir(Environment.DIRECTORY_PICTURES), source.getName());
        // Try-with-resources closes both streams on success and on failure; any exception during
        // the copy gives null.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public static void downloadFile(String url, String dir, String name, Map headers, OnDownloadListener listener) {
        // The download is tied to the SDK activity's lifecycle and reports progress and the result
        // to the listener.
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle()).file(new File(dir, name)).url(url).listener(listener).start();
    }
}
