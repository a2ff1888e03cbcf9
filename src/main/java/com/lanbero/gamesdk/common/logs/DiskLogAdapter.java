/*
 * Writes one timestamped line per message to a file in the app's private storage, opening the file
 * in append mode for each call.
 */
package com.lanbero.gamesdk.common.logs;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * desc   : 文件输出: appends each line to logs/sdk.log in the app's files directory
 */
public class DiskLogAdapter implements LogAdapter {

    private final File mFile;

    public DiskLogAdapter(Context context) {
        mFile = new File(context.getFilesDir(), "logs/sdk.log");
        // Creates the logs directory once, up front. If it cannot be made, each later write throws
        // IOException, which log swallows.
        mFile.getParentFile().mkdirs();
    }

    @Override
    public synchronized void log(int priority, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(mFile, true)) {
            writer.write(time + " " + priority + " " + tag + ": " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
