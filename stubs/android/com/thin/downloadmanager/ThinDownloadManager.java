// Stand-in for ThinDownloadManager (not served by Maven Central): downloads over HTTP into files on
// a few worker threads, the most urgent requests first, and tells each request's listener on the
// main thread. A failed download leaves no partial file behind.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queues each added request as a task on three fixed worker threads; waiting tasks are taken from
 * a priority queue, higher Priority first and equal ones in order of adding. A task accepts only
 * http or https URIs, then downloads into the destination file, retrying on connect or read
 * time-outs while the request's RetryPolicy allows. It deletes the file on every failure except
 * FileNotFoundException. Status is written onto the request, and finished or failed requests leave
 * the id map, so query then gives STATUS_NOT_FOUND. Listener calls are posted to the main looper.
 */
public class ThinDownloadManager implements DownloadManager {
    private static final int THREADS = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(THREADS, THREADS, 0, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>());

    public ThinDownloadManager() {
    }

    @Override
    public int add(DownloadRequest request) {
        int id = nextId.getAndIncrement();
        request.id = id;
        request.sequence = id;
        request.status = STATUS_PENDING;
        requests.put(id, request);
        executor.execute(new Task(request));
        return id;
    }

    @Override
    public int query(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? STATUS_NOT_FOUND : request.status;
    }

    /** Runs one request; ordered by priority, then by the order of adding. */
    private class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.ordinal() - request.priority.ordinal();
            return byPriority != 0 ? byPriority : request.sequence - other.request.sequence;
        }

        @Override
        public void run() {
            request.status = STATUS_STARTED;
            File destination = new File(request.destinationUri.getPath());
            String scheme = request.uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                fail(ERROR_MALFORMED_URI, "Can only download HTTP/HTTPS URIs: " + request.uri);
                return;
            }
            while (true) {
                try {
                    download(destination);
                    finish();
                    return;
                } catch (SocketTimeoutException | ConnectException e) {
                    destination.delete();
                    if (!request.retryPolicy.retry()) {
                        fail(ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES, "Connection time out after maximum retries attempted");
                        return;
                    }
                    request.status = STATUS_RETRYING;
                } catch (HttpError e) {
                    destination.delete();
                    fail(ERROR_UNHANDLED_HTTP_CODE, e.getMessage());
                    return;
                } catch (FileNotFoundException e) {
                    fail(ERROR_FILE_ERROR, e.getMessage());
                    return;
                } catch (IOException e) {
                    destination.delete();
                    fail(ERROR_HTTP_DATA_ERROR, e.getMessage());
                    return;
                }
            }
        }

        private void download(File destination) throws IOException {
            request.status = STATUS_CONNECTING;
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            try {
                connection.setConnectTimeout(request.retryPolicy.getCurrentTimeout());
                connection.setReadTimeout(request.retryPolicy.getCurrentTimeout());
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new HttpError("Unhandled HTTP response:" + code + " message:" + connection.getResponseMessage());
                }
                request.status = STATUS_RUNNING;
                long total = connection.getContentLengthLong();
                File parent = destination.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            progress(total, done, progress);
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
        }

        private void progress(final long total, final long done, final int progress) {
            final DownloadStatusListenerV1 listener = request.listener;
            if (listener != null) {
                mainHandler.post(() -> listener.onProgress(request, total, done, progress));
            }
        }

        private void finish() {
            request.status = STATUS_SUCCESSFUL;
            requests.remove(request.id);
            final DownloadStatusListenerV1 listener = request.listener;
            if (listener != null) {
                mainHandler.post(() -> listener.onDownloadComplete(request));
            }
        }

        private void fail(final int errorCode, final String message) {
            request.status = STATUS_FAILED;
            requests.remove(request.id);
            final DownloadStatusListenerV1 listener = request.listener;
            if (listener != null) {
                mainHandler.post(() -> listener.onDownloadFailed(request, errorCode, message));
            }
        }
    }

    /** A reply other than 200 or 206. */
    private static class HttpError extends IOException {
        HttpError(String message) {
            super(message);
        }
    }
}
