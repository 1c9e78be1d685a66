/*
 * Downloads a file over HTTP with one shared OkHttp client and saves it as base.apk in a directory
 * that is emptied first, then reports progress, success or failure to a listener. OkHttp runs the
 * callback on a background thread, so each event is sent as a Message to the handler, which reads
 * what and obj and calls the listener. The static isDownloading flag is shared with callers to
 * show that a copy is running. The listener field is replaced by every download call, so the
 * latest caller gets all later events.
 */
package com.velletia.inquirewordcan.network.download;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApkDownloader {
    /**
     * Message codes used by the handler switch: MSG_PROGRESS carries a boxed Integer in obj,
     * MSG_SUCCESS carries the absolute file path, and MSG_FAILURE carries nothing.
     */
    public static final int MSG_FAILURE = 0;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_SUCCESS = 2;
    private static ApkDownloader instance;
    private final OkHttpClient httpClient;
    /**
     * Turned true when copying starts and reset to false on every exit from onResponse and in
     * onFailure; ApkUpdater reads it to refuse a second download.
     */
    public static boolean isDownloading = false;
    DownloadListener listener;

    /**
     * Creates the single instance on first use; the check and create are not synchronized.
     */
    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    // obj was boxed from an int in onResponse, so this cast unboxes it.
                    int progress = (int) msg.obj;
                    listener.onProgress(progress);
                    break;
                case MSG_FAILURE:
                    listener.onFailure2();
                    break;
                case MSG_SUCCESS:
                    String path = (String) msg.obj;
                    listener.onSuccess(path);
                    break;
            }
        }
    };

    private ApkDownloader() {
        httpClient = new OkHttpClient();
    }

    public void download(String url, final String dir, DownloadListener listener) {

        // Replaces the listener of any download still in flight, because the handler reads this
        // field only when each message arrives.
        this.listener = listener;

        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = MSG_FAILURE;
                handler.sendMessage(message);
                isDownloading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Drops this response without sending any message when the flag shows another copy
                // loop is running.
                if (isDownloading) {
                    return;
                }
                byte[] bytes = new byte[1024 * 2];
                FileOutputStream fileOutputStream = null;
                InputStream inputStream = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // 目录创建失败时通知失败
                    String downloadFile = createDownloadDir(dir);
                    inputStream = response.body().byteStream();
                    long totalSize = response.body().contentLength();
                    // The name is fixed and createDownloadDir has just wiped the directory, so
                    // each download replaces the previous base.apk.
                    File file = new File(downloadFile, "base.apk");
                    fileOutputStream = new FileOutputStream(file);
                    long sum = 0;
                    isDownloading = true;
                    int len = -1;
                    while ((len = inputStream.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, len);
                        sum += len;
                        // Float math avoids integer division; e.g. sum 1024 of totalSize 4096
                        // gives 0.25 * 100 = 25.
                        int progress = (int) (sum * 1.0f / totalSize * 100);
                        Message message = Message.obtain();
                        message.what = MSG_PROGRESS;
                        message.obj = progress;
                        // One message goes out per buffer read, so the same percentage is often
                        // sent several times; ApkUpdater filters the repeats.
                        handler.sendMessage(message);
                        isDownloading = true;
                    }
                    fileOutputStream.flush();
                    Message message = Message.obtain();
                    message.what = MSG_SUCCESS;
                    message.obj = file.getAbsolutePath();
                    handler.sendMessage(message);
                    isDownloading = false;
                } catch (Exception e) {
                    Message message = Message.obtain();
                    message.what = MSG_FAILURE;
                    handler.sendMessage(message);
                    isDownloading = false;
                } finally {
                    isDownloading = false;
                    response.close();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * With no '/' in the path, lastIndexOf returns -1, so the whole string is returned.
     */
    private String getFileName(String filePath) {
        int start = filePath.lastIndexOf("/");
        return filePath.substring(start + 1);
    }

    /**
     * Wipes the directory and recreates it; if mkdirs reports false, a plain file is created at
     * that path instead, and the path is returned either way.
     */
    private String createDownloadDir(String dir) throws IOException {
        File parent = new File(dir);
        deleteRecursively(parent);
        if (!parent.mkdirs()) {
            parent.createNewFile();
        }
        return parent.getAbsolutePath();
    }

    /**
     * Depth first: deletes files, recurses into subdirectories, then removes the directory itself.
     * It does nothing for null, a missing path or a plain file, and it ignores failed deletes.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursively(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    public interface DownloadListener {
        void onSuccess(String path);

        void onProgress(int progress);

        void onFailure2();
    }
}
