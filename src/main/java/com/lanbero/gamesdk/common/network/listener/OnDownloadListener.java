package com.lanbero.gamesdk.common.network.listener;

import java.io.File;

/**
 * desc   : 下载监听器; every callback runs on the main thread, and onEnd follows onComplete or
 * onError
 */
public interface OnDownloadListener {

    void onStart(File file);

    /**
     * progress runs 0-100 and stays 0 when the length is unknown.
     */
    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
