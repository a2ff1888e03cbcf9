package com.lanbero.gamesdk.common.network;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc   : 请求处理: turns a response into the listener's type with Gson. A status other than
 * 2xx, an empty body or a body that does not parse is an error.
 */
public class DefaultRequestHandler {

    private final Gson mGson = new Gson();

    public DefaultRequestHandler(Context context) {
    }

    public Object requestSucceed(Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        ResponseBody body = response.body();
        // A missing body is treated as empty text.
        String text = body != null ? body.string() : "";
        // String listeners get the raw text, even when it is empty.
        if (type == String.class) {
            return text;
        }
        Object result = mGson.fromJson(text, type);
        // Gson returns null for empty input. That case is reported as an error rather than handed
        // to onSucceed.
        if (result == null) {
            throw new IOException("Empty response " + response.request().url());
        }
        return result;
    }
}
