/*
 * Turns Logger calls into CSV lines and writes them to disk away from the calling thread.
 * newBuilder().build() starts a dedicated HandlerThread and puts a WriteHandler on its looper
 * inside a DiskLogStrategy. log then formats each line on the caller's thread and passes the
 * finished text to that strategy, which delivers it to WriteHandler.handleMessage as msg.obj. The
 * target folder is fixed at build time, and each build starts another writer thread.
 */
package com.zenratia.mobileassistent.Utils.logs;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.orhanobut.logger.DiskLogStrategy;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;
import com.zenratia.mobileassistent.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats each log line as CSV: time, level, tag, message (line breaks in the message become
 * " <br> "), and hands it to a DiskLogStrategy that appends it, on its own thread, to one file a day,
 * "log_yyyyMMdd.csv" in the app's external files folder "logs".
 */
public class CustomCsvFormatStrategy implements FormatStrategy {

    private static final String SEPARATOR = ",";
    /**
     * The platform line separator, which is "\n" on Android; it ends each record and is also what
     * gets stripped out of messages.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");

    private final LogStrategy logStrategy;
    /**
     * Millisecond precision, e.g. "2024-10-21 10:00:27.123"; Locale.US keeps the digits ASCII
     * whatever the device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private CustomCsvFormatStrategy(LogStrategy logStrategy) {
        this.logStrategy = logStrategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        StringBuilder builder = new StringBuilder();
        builder.append(dateFormat.format(new Date()));
        builder.append(SEPARATOR).append(level(priority));
        builder.append(SEPARATOR).append(tag);
        // Removing line breaks keeps one record per file line: "a\nb" becomes "a <br> b". NEW_LINE
        // is replaced first, and any bare "\n" left over is caught by the second replace.
        builder.append(SEPARATOR).append(message.replace(NEW_LINE, " <br> ").replace("\n", " <br> "));
        builder.append(NEW_LINE);
        logStrategy.log(priority, tag, builder.toString());
    }

    /**
     * Maps the android.util.Log priorities to text; any value not listed, ASSERT (7) included,
     * prints "ASSERT".
     */
    private static String level(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.DEBUG:
                return "DEBUG";
            case Log.INFO:
                return "INFO";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            default:
                return "ASSERT";
        }
    }

    public static final class Builder {

        private Builder() {
        }

        public CustomCsvFormatStrategy build() {
            // The result is "<app external files>/logs"; the folder itself is only created when a
            // line is written.
            File folder = new File(MyApplication.getInstance().getExternalFilesDir(null), "logs");
            HandlerThread thread = new HandlerThread("CsvLogWriter");
            // The thread must be started before getLooper, which returns null for a thread that is
            // not running and otherwise waits until the looper exists.
            thread.start();
            return new CustomCsvFormatStrategy(new DiskLogStrategy(new WriteHandler(thread.getLooper(), folder)));
        }
    }

    /**
     * Appends each line it receives to the day's file.
     */
    private static class WriteHandler extends Handler {

        private final File folder;

        WriteHandler(Looper looper, File folder) {
            super(looper);
            this.folder = folder;
        }

        @Override
        public void handleMessage(Message msg) {
            // The file name is worked out per line, so lines written after midnight start a new
            // file, e.g. "log_20241021.csv" becomes "log_20241022.csv". This formatter is local
            // because it runs on the writer thread.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            // Called on every write, so a deleted folder is created again; when the folder already
            // exists it does nothing.
            folder.mkdirs();
            // Append mode adds to the day's file, and try-with-resources closes the file after
            // each line so the line is flushed at once.
            try (FileWriter writer = new FileWriter(new File(folder, "log_" + day + ".csv"), true)) {
                writer.append((String) msg.obj);
            } catch (IOException e) {
                // The failure goes straight to logcat, not through Logger, so it cannot come back
                // into this writer.
                Log.e("CustomCsvFormatStrategy", "write log: " + e.getMessage());
            }
        }
    }
}
