/*
 * Builds an OkHttp POST whose body is the string held in mJson, sent as application/json in UTF-8.
 * The json() setters replace that string, and createRequest reads it when it builds the request.
 * Besides the body, only the URL, the optional tag and the headers go into the request.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * desc   : Post 请求; the body is exactly the JSON given to json(), and the Api's fields are not
 * added to it
 */
public final class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Starts as an empty JSON object, so a request with no json() call, or one given null, still
     * sends a valid body.
     */
    private String mJson = "{}";

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public PostRequest json(Map<?, ?> map) {
        // Gson serializes the map with default settings; for example, a map of a to 1 gives
        // {"a":1}.
        mJson = map == null ? "{}" : new Gson().toJson(map);
        return this;
    }

    public PostRequest json(String json) {
        // The string is sent exactly as given and is not checked for valid JSON.
        mJson = json == null ? "{}" : json;
        return this;
    }

    @Override
    protected String getRequestMethod() {
        return "POST";
    }

    @Override
    protected Request createRequest(String url, String tag, HttpParams params, HttpHeaders headers, BodyType type) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, mJson));
        if (tag != null) {
            builder.tag(tag);
        }
        // header() replaces any earlier value with the same name, so one value per header name is
        // sent.
        for (String key : headers.getNames()) {
            builder.header(key, headers.get(key));
        }
        Log.d("RequestUrl", url);
        Log.d("RequestBody", mJson);
        return builder.build();
    }
}
