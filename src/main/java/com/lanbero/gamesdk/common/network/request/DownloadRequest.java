/*
 * Downloads a URL into a file on its own thread, using the shared OkHttp client from EasyConfig.
 * Chained setters give the method, file, URL, expected MD5 and listener before start(). start()
 * posts onStart, and a background thread then runs download() and posts onComplete or onError,
 * followed by onEnd. Each callback is posted to the main thread and skipped if the lifecycle owner
 * is destroyed by then. The MD5 is computed over the bytes as they are written, so the file is
 * never read a second time.
 */
package com.lanbero.gamesdk.common.network.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lanbero.gamesdk.common.network.EasyConfig;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * desc   : 下载请求. Streams the URL into the file on a background thread, reporting progress
 * 0-100; a non-empty md5 must match the file or the download fails and the file is deleted.
 */
public final class DownloadRequest {

    private final LifecycleOwner mLifecycleOwner;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private String mMd5;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest md5(String md5) {
        mMd5 = md5;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The file, URL and listener must be set before start().
     */
    public void start() {
        post(() -> mListener.onStart(mFile));
        new Thread(() -> {
            try {
                download();
                post(() -> mListener.onComplete(mFile));
            } catch (Exception e) {
                // On any failure, including an MD5 mismatch, the file is deleted before onError.
                mFile.delete();
                post(() -> mListener.onError(mFile, e));
            }
            // Posted from the same thread after the result, so onEnd runs after onComplete or
            // onError.
            post(() -> mListener.onEnd(mFile));
        }, "EasyHttp-download").start();
    }

    private void download() throws Exception {
        Request request = new Request.Builder().url(mUrl)
                .method(mMethod.name(), mMethod == HttpMethod.POST ? RequestBody.create(null, new byte[0]) : null).build();
        try (Response response = EasyConfig.getInstance().getClient().newCall(request).execute()) {
            // Any status outside 2xx, or a missing body, fails before the file is opened.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + mUrl);
            }
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            // contentLength is -1 when the server sends no length, and progress then stays at 0.
            long total = response.body().contentLength();
            long done = 0;
            int last = -1;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                    done += n;
                    // Percent done: for example, 4096 of 16384 bytes gives 25. Multiplying before
                    // dividing keeps precision, and the long arithmetic avoids overflow.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percent changes, giving one progress callback per
                    // distinct value.
                    if (progress != last) {
                        last = progress;
                        // progress is a new local on each pass, so the lambda captures that pass's
                        // value.
                        post(() -> mListener.onProgress(mFile, progress));
                    }
                }
            }
            // The digest is formatted as 32 hex digits with leading zeros and compared ignoring
            // case. A null or empty md5 skips the check.
            if (mMd5 != null && !mMd5.isEmpty() && !mMd5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, digest.digest())))) {
                throw new IOException("MD5 mismatch for " + mFile.getName());
            }
        }
    }

    /**
     * Unlike BaseRequest.post, no end callback is added here; start() posts onEnd itself.
     */
    private void post(Runnable runnable) {
        BaseRequest.HANDLER.post(() -> {
            if (mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }
}
