// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Downloads a file sent with a message. The address may be an http(s) or file: URL, a local path, or a
 * name relative to the storage URL the manager was made with. Runs on the calling thread.
 */
public class HttpFileManager {
    private final String storageUrl;

    /** The context is not needed in this process; relative addresses are resolved against storageUrl. */
    public HttpFileManager(Context context, String storageUrl) {
        this.storageUrl = storageUrl;
    }

    /**
     * Saves remoteUrl to localFilePath, reporting progress in percent, then onSuccess(localFilePath);
     * on any failure onError(reason) and no file is left at localFilePath.
     *
     * @param headers request headers for http(s) addresses (may be null)
     */
    public void downloadFile(String remoteUrl, String localFilePath, String appKey, Map<String, String> headers,
            CloudOperationCallback callback) {
        if (remoteUrl == null || remoteUrl.length() == 0 || localFilePath == null || localFilePath.length() == 0) {
            callback.onError("no file address given");
            return;
        }
        File target = new File(localFilePath);
        File partial = new File(localFilePath + ".part");
        InputStream in = null;
        OutputStream out = null;
        try {
            long total;
            File localSource = new File(remoteUrl);
            if (!remoteUrl.contains(":") && localSource.isFile()) {
                in = new FileInputStream(localSource);
                total = localSource.length();
            } else {
                URLConnection connection = new URL(resolve(remoteUrl)).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        if (header.getKey() != null && header.getValue() != null) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                }
                if (connection instanceof HttpURLConnection) {
                    int code = ((HttpURLConnection) connection).getResponseCode();
                    if (code >= 400) {
                        callback.onError("HTTP " + code + " for " + remoteUrl);
                        return;
                    }
                }
                total = connection.getContentLength();
                in = connection.getInputStream();
            }
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            out = new FileOutputStream(partial);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent);
                    }
                }
            }
            out.close();
            out = null;
            if (target.exists() && !target.delete() || !partial.renameTo(target)) {
                throw new IOException("cannot write " + localFilePath);
            }
            if (lastPercent != 100) {
                callback.onProgress(100);
            }
            callback.onSuccess(localFilePath);
        } catch (Exception e) {
            partial.delete();
            callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private String resolve(String remoteUrl) {
        if (remoteUrl.contains(":") || storageUrl == null) {
            return remoteUrl;
        }
        return storageUrl.endsWith("/") ? storageUrl + remoteUrl : storageUrl + "/" + remoteUrl;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
