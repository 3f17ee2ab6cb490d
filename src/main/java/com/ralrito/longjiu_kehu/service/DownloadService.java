/*
 * Downloads a file over HTTP inside a foreground service, shows the percentage in its
 * notification, and then opens the file with the package installer. A client binds to get
 * DownloadBinder and calls startDownload, which runs download on a new thread into the app's
 * external files directory. onCreate creates the notification channel on API 26 and later, then
 * enters the foreground at 0%. download updates that same notification while reading, then posts
 * to the main-thread handler to leave the foreground and either launch install or show a failure
 * toast.
 */
package com.ralrito.longjiu_kehu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.ralrito.longjiu_kehu.R;
import com.ralrito.longjiu_kehu.common.ParamsUtils;
import com.ralrito.longjiu_kehu.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 新版本下载：前台通知显示进度，下载完成后打开安装包
 */
public class DownloadService extends Service {
    /**
     * Shared by startForeground and every progress notify, so each update replaces the one
     * foreground notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    private DownloadBinder mBinder = new DownloadBinder();
    /**
     * Bound to the main looper, so the completion and failure work posted from the download thread
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public class DownloadBinder extends Binder {
        /**
         * Returns at once; the network call and file write run on a separate thread, not the
         * caller's.
         */
        public void startDownload(final String url, final String fileName) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url, new File(getExternalFilesDir(null), fileName));
                }
            }).start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ParamsUtils.CHANNEL_ONE_ID, ParamsUtils.CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        startForeground(NOTIFICATION_ID, getNotification(0));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private Notification getNotification(int progress) {
        return new NotificationCompat.Builder(this, ParamsUtils.CHANNEL_ONE_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(ParamsUtils.serverName)
                .setContentText("正在下载 " + progress + "%")
                .setProgress(100, progress, false)
                .build();
    }

    /**
     * Streams the body in 8 KB chunks. When the server gives a length, each chunk posts
     * done*100/total, computed in long before the cast; for example, 4096 of 8192 bytes gives 50.
     * An unknown length of -1 skips the updates. Any exception, including a failed open or write,
     * ends in the failure toast.
     */
    private void download(String url, final File file) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    manager.notify(NOTIFICATION_ID, getNotification((int) (done * 100 / total)));
                }
            }
            out.close();
            response.close();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    install(file);
                }
            });
        } catch (Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    ToastUtil.show("下载失败");
                }
            });
        }
    }

    /**
     * Opens the file through a content URI from the FileProvider authority with the APK MIME type.
     * NEW_TASK is required to start an activity from a Service, and the read grant lets the
     * receiving app open the URI.
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, ParamsUtils.FileProvider, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
