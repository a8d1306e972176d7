/*
 * Writes each log record as a tab-separated line to a new text file in a "logs" folder under the
 * app's external files directory, then forwards the record to a chained printer when one is set.
 * The constructor picks the folder, names the file after the current time in milliseconds, opens a
 * writer and starts a LogThread. log() builds the line on the caller's thread, and writeToFile()
 * hands the write and flush to that thread so file I/O stays off the caller. The file and context
 * are static and shared by all instances, and the constructor prunes old files in the background.
 */
package im.rivers.backend.log;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import im.rivers.backend.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FileLogger implements LogPrinter {
    private static File logFile;
    /**
     * Static so the background trim task can reach it; each constructor call replaces it.
     */
    private static volatile Context appContext;
    private LogPrinter next;
    private OutputStreamWriter writer = null;
    private LogThread queue = null;

    public FileLogger(Context context) {
        appContext = context;

        // get folder and create file
        try {
            File externalFilesDir = appContext.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                // Without external storage the constructor stops here, leaving writer null, so
                // writeToFile() drops every record and no trimming is scheduled.
                return;
            }
            File logFolder = new File(externalFilesDir.getAbsolutePath() + "/logs");
            logFolder.mkdirs();
            String fileName = System.currentTimeMillis() + ".txt";
            logFile = new File(logFolder, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // open file
        try {
            // The thread is started before the file is opened, so it exists even if opening fails;
            // writeToFile() still checks writer before posting.
            queue = new LogThread("logQueue");
            logFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(logFile);
            writer = new OutputStreamWriter(fos);
            Log2.debug(FileLogger.class.getSimpleName(), "-----start log in file " + logFile.getName() + "-----\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // delete old log files
        trimOldLogs();
    }

    @Override
    public void log(int level, String tag, String msg, Throwable exception) {
        String levelString;
        // The prefix names the thread that called log(), not the writing thread; a level outside
        // the switch leaves only "main-" or "background-".
        if (Looper.myLooper() == Looper.getMainLooper()) {
            levelString = "main-";
        } else {
            levelString = "background-";
        }

        switch (level) {
            case Log.VERBOSE:
                levelString += "VERBOSE";
                break;
            case Log.DEBUG:
                levelString += "DEBUG";
                break;
            case Log.INFO:
                levelString += "INFO";
                break;
            case Log.WARN:
                levelString += "WARN";
                break;
            case Log.ERROR:
                levelString += "ERROR";
                break;
            case Log.ASSERT:
                levelString += "ASSERT";
                break;
        }

        String exceptionString = null;
        if (exception != null) {
            exceptionString = Log.getStackTraceString(exception);
        }

        // Example: DEBUG on the main thread with tag "Net" and msg "hi" gives "main-DEBUG\tNet\t",
        // then the timestamp with "hi" appended directly and a newline; a stack trace, when
        // present, follows on its own lines.
        StringBuilder builder = new StringBuilder();
        appendPart(builder, levelString, "\t");
        appendPart(builder, tag, "\t");
        appendPart(builder, getTimestamp() + msg, "\n");
        appendPart(builder, exceptionString, "\n");

        writeToFile(builder.toString());

        if (next != null) {
            next.log(level, tag, msg, exception);
        }
    }

    /**
     * Records are written in posting order on the single logging thread and flushed one by one, so
     * the file stays current if the process dies.
     */
    private void writeToFile(final String text) {
        if (writer != null) {
            queue.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        writer.write(text);
                        writer.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A null part adds nothing, and an empty part adds no separator either, so an empty tag leaves
     * no stray tab.
     */
    private StringBuilder appendPart(StringBuilder builder, String part, String ending) {
        if (part == null) {
            return builder;
        } else {
            if (part.length() == 0) {
                ending = "";
            }
        }
        builder.append(part);
        builder.append(ending);
        return builder;
    }

    /**
     * Day-month-year with a 24-hour clock in the US locale; a new formatter is built on each call.
     */
    public static String getTimestamp() {
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        return formatter.format(time);
    }

    /**
     * Keeps only the two most recently modified files in the logs folder, counting the one just
     * created. Example: five files are sorted oldest first and the first three are deleted, the
     * count dropping 5, 4, 3, 2 before returning.
     */
    private static void trimOldLogs() {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                File externalFilesDir = appContext.getExternalFilesDir(null);
                File logFolder = new File(externalFilesDir.getAbsolutePath() + "/logs");
                File[] logFolderFiles = logFolder.listFiles();
                int count = logFolderFiles.length;
                if (count <= 2 ) {
                    return;
                }

                Arrays.sort(logFolderFiles, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));

                for (int i = 0; i <= logFolderFiles.length; i++) {
                    logFolderFiles[i].delete();
                    count--;
                    if (count <= 2 ) {
                        return;
                    }
                }
            }
        });
    }
}
