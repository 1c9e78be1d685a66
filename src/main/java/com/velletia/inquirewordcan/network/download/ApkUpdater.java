/*
 * Downloads an update APK, shows its progress in one ongoing status-bar notification and then
 * launches the system installer on the saved file. downloadApk sets the context, posts a 0%
 * notification and hands the URL and a directory chosen by Android version to ApkDownloader, whose
 * listener updates the notification, retries on failure and installs on success. The static
 * retryCount and downloadProgress are shared by all instances, and the notificationManager and
 * context fields must be set by downloadApk before the listener or the notification builder use
 * them. openFile and getMimeType open any file in a viewer picked by its extension.
 */
package com.velletia.inquirewordcan.network.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.VelleTiaApplication;

import java.io.File;

public class ApkUpdater {

    /**
     * Static, so it carries across the recursive retries in onFailure2 and is reset only when
     * downloading is abandoned.
     */
    private static int retryCount = 0; // 下载失败计数
    private static final int NOTIFICATION_ID = 1120748; // 状态栏通知Tag值
    /**
     * Last progress value shown; starting at 0 means a reported 0% is skipped as a duplicate.
     */
    public static int downloadProgress = 0;

    Context context;
    NotificationManager notificationManager;
    Notification notification;

    public void downloadApk(final Context context, String url) {
        if (ApkDownloader.isDownloading) {
            ToastUtils.showToastLong(context, "正在下载请稍后");
            return;
        }
        // Must be set before showProgressNotification, because buildProgressNotification reads
        // this field.
        this.context = context;
        downloadProgress = 0;
        // Also fetches notificationManager, which onSuccess and onFailure2 later use to cancel the
        // notification.
        showProgressNotification(downloadProgress);
        ApkDownloader.getInstance().download(url,
                // From Android 7 the installer reads the APK through the FileProvider, so it is kept in
                // this app's own cache, where other apps can't replace it before the install.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getCacheDir().getPath() + "/apk/"
                        : Environment.getExternalStorageDirectory().getPath() + "//com.mywordcan.img//apk///",
                new ApkDownloader.DownloadListener() {
                    @Override
                    public void onSuccess(final String path) {
                        //主线程更新UI
                        installApk(path, context);
                        notificationManager.cancel(NOTIFICATION_ID);
                        ToastUtils.showToastLong(context, "下载完成");
                    }

                    @Override
                    public void onProgress(final int progress) {
                        // Drops repeated reports so the notification is rebuilt only when the
                        // percentage changes.
                        if (progress == downloadProgress) {
                            return;
                        }
                        LogUtils.logInfo("下载进度: " + progress + "%");
                        //主线程更新UI
                        downloadProgress = progress;
                        showProgressNotification(downloadProgress);
                        // Toasts only on multiples of ten, e.g. 30 shows "当前进度：30%" but 31 shows
                        // nothing.
                        if (downloadProgress % 10 == 0) {
                            ToastUtils.showToastLong(context, "当前进度：" + downloadProgress + "%");
                        }
                    }

                    @Override
                    public void onFailure2() {
                        //主线程更新UI
                        if (retryCount == 10) {
                            LogUtils.logTagged("HTML-Download：", "———————————***第10次下载失败 结束下载服务***———————————");
                            notificationManager.cancel(NOTIFICATION_ID);
                            ToastUtils.showToastLong(context, "下载失败");
                            retryCount = 0;
                        } else {
                            LogUtils.logTagged("HTML-Download：", "———————————***下载失败***———————————");
                            try {
                                // Waits half a second before restarting the whole download,
                                // blocking whichever thread delivered the failure.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            retryCount++;
                            LogUtils.logTagged("HTML-Download：", "—————————————> 正在尝试第" + retryCount + "次重新下载 <—————————————");
                            downloadApk(context, url);
                        }
                    }
                });
    }

    public void showNotification(Notification notification) {
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    // 显示下载进度通知
    public void showProgressNotification(int progress) {
        // Fetched from the application object, so it does not depend on the caller's context.
        notificationManager = (NotificationManager) VelleTiaApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        showNotification(buildProgressNotification(progress));
    }

    public Notification buildProgressNotification(int progress) {

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later a notification is posted to the channel with this id.
            builder = new Notification.Builder(context, "velletia_update_app");
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setTicker("");
        builder.setContentTitle(context.getString(R.string.app_name) + " - 更新进度");
        builder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the user cannot swipe it away; the success and
        // final-failure paths cancel it by NOTIFICATION_ID.
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setContentText("正在下载：" + progress + "%");
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
        // Vibration, sound and lights are cleared so frequent progress updates stay quiet.
        builder.setVibrate(null);
        builder.setVibrate(new long[]{0});
        builder.setSound(null);
        builder.setLights(0, 0, 0);

        notification = builder.build();

        return notification;
    }

    private static void installApk(String path, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without this permission the settings screen is opened, but the install intent below
            // is still started right after it.
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                //请打开允许安装应用
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        File apkFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 版本大于等于 Android 7
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this app, otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(context, "com.velletia.inquirewordcan.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Before Android 7 a plain file Uri can be passed to the installer.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }



    @SuppressLint("WrongConstant")
    public static void openFile(File file, Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        //获取文件file的MIME类型
        String type = getMimeType(file);
        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when no installed app can handle the file's MIME type, since startActivity
            // throws in that case.
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        // With no dot idx is -1, so the whole name becomes the suffix; "Update.APK" gives "apk".
        final int idx = name.lastIndexOf(".");

        String suffix = name.substring(idx + 1, name.length()).toLowerCase();

        // Returns null for an extension MimeTypeMap does not know, and that null is passed on as
        // the intent type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);

        return type;
    }

}
