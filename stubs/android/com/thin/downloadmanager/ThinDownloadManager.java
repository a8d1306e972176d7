// Stand-in for ThinDownloadManager 1.4.0 (see DownloadManager.java): a small pool that GETs each
// request's URI with its headers into its destination file, reporting progress, completion and
// failure to the request's listener on the main thread. Higher priorities run first.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    private class Task implements Runnable, Comparable<Task> {
        final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.ordinal() - request.priority.ordinal();
            return byPriority != 0 ? byPriority : request.downloadId - other.request.downloadId;
        }

        @Override
        public void run() {
            download(request);
        }
    }

    @Override
    public int add(DownloadRequest request) {
        request.downloadId = nextId.getAndIncrement();
        statuses.put(request.downloadId, STATUS_PENDING);
        pool.execute(new Task(request));
        return request.downloadId;
    }

    @Override
    public int query(int downloadId) {
        Integer status = statuses.get(downloadId);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    private void download(final DownloadRequest request) {
        statuses.put(request.downloadId, STATUS_RUNNING);
        File dest = new File(request.destinationUri.getPath());
        File part = new File(dest.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(request, code, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            final long total = connection.getContentLengthLong();
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long downloaded = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (request.listener != null) request.listener.onProgress(request, total, downloaded, progress);
                            }
                        });
                    }
                }
            }
            if (!part.renameTo(dest)) {
                fail(request, 0, "Cannot write " + dest);
                return;
            }
            statuses.put(request.downloadId, STATUS_SUCCESSFUL);
            post(new Runnable() {
                @Override
                public void run() {
                    if (request.listener != null) request.listener.onDownloadComplete(request);
                }
            });
        } catch (final Exception e) {
            part.delete();
            fail(request, 0, e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void fail(final DownloadRequest request, final int code, final String message) {
        statuses.put(request.downloadId, STATUS_FAILED);
        post(new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) request.listener.onDownloadFailed(request, code, message);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
