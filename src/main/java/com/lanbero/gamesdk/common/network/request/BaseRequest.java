/*
 * Shared machinery for GET and POST requests. Chained setters choose the server and the Api.
 * request() builds the URL, turns the Api's fields into parameters and copies the configured
 * headers. It then lets the configured interceptor edit both and asks the subclass for the OkHttp
 * Request. The call is wrapped in a CallProxy and enqueued. It is retried after a delay on I/O
 * failure, and its response is parsed by the configured handler into the type the listener
 * declares. Results reach the listener through the main-thread HANDLER, gated on the lifecycle.
 */
package com.lanbero.gamesdk.common.network.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.BodyType;
import com.lanbero.gamesdk.common.network.model.CallProxy;
import com.lanbero.gamesdk.common.network.model.HttpHeaders;
import com.lanbero.gamesdk.common.network.model.HttpParams;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 请求基类. The URL is the host (the Api's own when it is an IRequestServer, else the one
 * given to server(), else the configured one) followed by the Api's path; the Api object's non-null
 * fields are the request parameters. Callbacks run on the main thread and are dropped once the
 * lifecycle is destroyed.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class BaseRequest<T extends BaseRequest> {

    // Main-looper handler, shared with DownloadRequest, that posts callbacks and delayed retries.
    protected static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mLifecycleOwner;
    private IRequestServer mServer;
    private String mHost;
    private IRequestApi mApi;
    private String mPath;

    public BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public T server(IRequestServer server) {
        mServer = server;
        return (T) this;
    }

    // A host string given here wins over any server's host.
    public T server(String host) {
        mHost = host;
        return (T) this;
    }

    public T api(IRequestApi api) {
        mApi = api;
        return (T) this;
    }

    // Used only when no Api object is set; the Api's getApi() takes precedence.
    public T api(String path) {
        mPath = path;
        return (T) this;
    }

    protected abstract String getRequestMethod();

    // Any exception thrown while building the request goes to the listener's onFail.
    protected abstract Request createRequest(String url, String tag, HttpParams params, HttpHeaders headers, BodyType type);

    public void request(OnHttpListener<?> listener) {
        OnHttpListener callback = listener;
        // Throws IllegalStateException if EasyConfig.into() has not run.
        EasyConfig config = EasyConfig.getInstance();
        // Server precedence is the Api itself when it implements IRequestServer, then server(),
        // then the config's. This server also supplies the body type, even when server(String)
        // overrides the host.
        IRequestServer server = mApi instanceof IRequestServer ? (IRequestServer) mApi : mServer != null ? mServer : config.getServer();
        String host = mHost != null ? mHost : server.getHost();
        // Plain concatenation, so the host and the path must agree on the slash between them.
        String url = host + (mApi != null ? mApi.getApi() : mPath);
        HttpParams params = new HttpParams();
        // Walks the Api class and each superclass up to Object, so inherited fields are sent too;
        // with no Api the loop never runs and params stay empty. A superclass field is visited
        // after a subclass field with the same name and overwrites its value.
        for (Class<?> c = mApi != null ? mApi.getClass() : Object.class; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static, transient and compiler-generated fields, such as an inner class's outer
                // reference, are not parameters.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // The field name becomes the parameter name; HttpParams.put drops null values.
                    params.put(field.getName(), field.get(mApi));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        // A per-request copy, so the interceptor can change headers without altering the shared
        // config.
        HttpHeaders headers = new HttpHeaders();
        for (String name : config.getHeaders().getNames()) {
            headers.put(name, config.getHeaders().get(name));
        }
        // The owner's class name serves as the tag passed to the interceptor and to createRequest.
        String tag = mLifecycleOwner.getClass().getName();
        if (config.getInterceptor() != null) {
            config.getInterceptor().intercept(url, tag, params, headers);
        }
        Request request;
        // A build failure reaches onFail at once, on the calling thread, without onStart, onEnd or
        // the lifecycle check.
        try {
            request = createRequest(url, tag, params, headers, server.getType());
        } catch (Exception e) {
            callback.onFail(e);
            return;
        }
        // The proxy lets a retry swap in a fresh Call while the listener keeps the object it
        // received in onStart.
        CallProxy call = new CallProxy(config.getClient().newCall(request));
        callback.onStart(call);
        // The parse type comes from the listener's own class, so an anonymous
        // OnHttpListener<LoginData> yields LoginData.
        Type type = listenerType(listener.getClass());
        enqueue(config, call, request, config.getRetryCount(), type, callback);
    }

    // retries is the number of attempts still allowed; each failure schedules a new Call with one
    // fewer.
    private void enqueue(EasyConfig config, CallProxy call, Request request, int retries, Type type, OnHttpListener listener) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Only I/O failures are retried, never after a cancel; error statuses arrive in
                // onResponse instead. For example, a retry count of 2 gives up to three attempts,
                // spaced by getRetryTime() milliseconds.
                if (retries > 0 && !c.isCanceled()) {
                    HANDLER.postDelayed(() -> {
                        // An OkHttp Call runs only once, so each retry creates a new one and puts
                        // it into the same proxy.
                        call.setCall(config.getClient().newCall(request));
                        enqueue(config, call, request, retries - 1, type, listener);
                    }, config.getRetryTime());
                } else {
                    post(() -> listener.onFail(e), listener, call);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // Runs on OkHttp's worker thread, so parsing stays off the main thread. A
                    // non-2xx status or a body that does not parse throws here and becomes onFail.
                    Object result = config.getHandler().requestSucceed(response, type);
                    post(() -> listener.onSucceed(result), listener, call);
                } catch (Exception e) {
                    post(() -> listener.onFail(e), listener, call);
                } finally {
                    // Closing in finally releases the response even when parsing throws.
                    response.close();
                }
            }
        });
    }

    // Every result passes through here so that it runs on the main thread. If the owner is
    // destroyed by then, neither the result nor onEnd is delivered.
    private void post(Runnable runnable, OnHttpListener listener, Call call) {
        HANDLER.post(() -> {
            if (mLifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            runnable.run();
            listener.onEnd(call);
        });
    }

    /** The type argument the listener gives OnHttpListener; Object when it is a type variable. */
    private static Type listenerType(Class<?> clazz) {
        // Searches the listener class and its superclasses for a parameterized OnHttpListener,
        // either implemented directly or reached through a generic superclass.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class) {
                    return argument((ParameterizedType) t);
                }
            }
            Type sup = c.getGenericSuperclass();
            // When the superclass implements OnHttpListener, its first type argument is taken.
            if (sup instanceof ParameterizedType && OnHttpListener.class.isAssignableFrom(c.getSuperclass())) {
                return argument((ParameterizedType) sup);
            }
        }
        return Object.class;
    }

    private static Type argument(ParameterizedType t) {
        Type arg = t.getActualTypeArguments()[0];
        // Anything other than a class or parameterized type, such as a type variable, wildcard or
        // generic array, becomes Object.
        return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
    }
}
