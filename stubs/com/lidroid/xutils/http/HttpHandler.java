// Small replacement of xUtils' HttpHandler for this app: runs a download on an executor
// (executeOnExecutor(executor, request, targetPath, autoResume, autoRename)). It GETs the URL,
// resuming a partial target file with a Range header when autoResume is set, names the file after
// the answer's Content-Disposition file name when autoRename is set, retries I/O failures as the
// client's retry handler allows, and reports start, progress, success and failure to the callback
// on the main thread. A status of 300 or above is a failure carrying that status (416: nothing left
// to fetch).
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.HttpRedirectHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class HttpHandler<T> {

    private static final int TIMEOUT = 15 * 1000;
    private static final long PROGRESS_INTERVAL = 1000;

    private final AbstractHttpClient client;
    private final HttpContext context;
    private final String charset;
    private final RequestCallBack<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Expiry of cached text answers; downloads are never cached. */
    public long expiry;
    /** Redirect handler; when null, redirects are followed as HttpURLConnection does. */
    public HttpRedirectHandler httpRedirectHandler;

    public HttpHandler(AbstractHttpClient client, HttpContext context, String charset, RequestCallBack<T> callback) {
        this.client = client;
        this.context = context;
        this.charset = charset;
        this.callback = callback;
    }

    public void executeOnExecutor(Executor executor, final Object... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
                HttpException failure;
                int executions = 0;
                while (true) {
                    try {
                        final File file = download((HttpRequest) params[0], (String) params[1],
                                (Boolean) params[2], (Boolean) params[3]);
                        mainHandler.post(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                callback.onSuccess((ResponseInfo<T>) new ResponseInfo<File>(file));
                            }
                        });
                        return;
                    } catch (HttpException e) {
                        failure = e;
                    } catch (IOException e) {
                        if (client.getHttpRequestRetryHandler().retryRequest(e, ++executions, context)) {
                            continue;
                        }
                        failure = new HttpException(e);
                    }
                    break;
                }
                final HttpException error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(error, error.getMessage());
                    }
                });
            }
        });
    }

    private File download(HttpRequest request, String target, boolean autoResume, boolean autoRename)
            throws IOException, HttpException {
        File file = new File(target);
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        long start = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection connection;
        while (true) {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.getMethod().name());
            connection.setInstanceFollowRedirects(httpRedirectHandler == null);
            if (start > 0) {
                connection.setRequestProperty("RANGE", "bytes=" + start + "-");
            }
            int status = connection.getResponseCode();
            if (httpRedirectHandler != null && status >= 300 && status < 400) {
                request = httpRedirectHandler.getDirectRequest(connection);
                connection.disconnect();
                if (request != null) {
                    continue;
                }
            }
            if (status >= 300) {
                throw new HttpException(status, connection.getResponseMessage());
            }
            break;
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            start = 0;
        }
        long length = connection.getContentLength();
        long total = length < 0 ? -1 : start + length;
        long current = start;
        long lastReport = 0;
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file, start > 0);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL) {
                    lastReport = now;
                    progress(total, current);
                }
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        progress(total, current);
        String name = autoRename ? fileName(connection.getHeaderField("Content-Disposition")) : null;
        if (name != null) {
            File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
            if (!renamed.exists() && file.renameTo(renamed)) {
                return renamed;
            }
        }
        return file;
    }

    private void progress(final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    /** The file name of a Content-Disposition header ("attachment; filename=\"a.jpg\""), or null. */
    private String fileName(String disposition) {
        int at = disposition == null ? -1 : disposition.toLowerCase().indexOf("filename=");
        if (at < 0) {
            return null;
        }
        String name = disposition.substring(at + 9).split(";")[0].trim().replace("\"", "");
        try {
            name = java.net.URLDecoder.decode(name, charset == null ? "UTF-8" : charset);
        } catch (IllegalArgumentException | IOException e) {
            // kept as sent
        }
        name = new File(name).getName();
        return name.length() == 0 ? null : name;
    }
}
