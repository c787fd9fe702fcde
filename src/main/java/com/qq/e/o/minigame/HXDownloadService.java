/*
 * Runs an Android service that drives multi-threaded downloads of AppInfo entries and mirrors each
 * one in a system notification. onCreate configures the DownloadManager singleton before any
 * command arrives. onStartCommand maps an intent action to start, pause or cancel, keyed by the
 * app's URL as the task tag. Each started download gets its own NotificationDownloadCallback,
 * which writes status and progress into the shared AppInfo and reposts one notification per URL.
 * On completion it reads the package name from the saved file and hands the AppInfo to the
 * listener set with setListener.
 */
package com.qq.e.o.minigame;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.qq.e.o.data.model.AppInfo;
import com.qq.e.o.dl.dl.CallBack;
import com.qq.e.o.dl.dl.DownloadConfiguration;
import com.qq.e.o.dl.dl.DownloadException;
import com.qq.e.o.dl.dl.DownloadManager;
import com.qq.e.o.dl.dl.DownloadRequest;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.support.SupportUtil;

import java.io.File;

public class HXDownloadService extends Service {
    /**
     * Returned from onBind; getService gives a bound client this instance, for example to call
     * setListener.
     */
    private DownloadBinder binder = new DownloadBinder();
    private DownloadManager downloadManager;
    private File downloadDir;
    private NotificationManager notificationManager;
    /**
     * Receives the AppInfo from onCompleted once the saved file is found. It is called with no
     * null check, so it has to be set before such a download finishes.
     */
    DownloadListener listener;

    public class DownloadBinder extends Binder {
        public HXDownloadService getService() {
            return HXDownloadService.this;
        }
    }

    /**
     * The URL passed as task is the tag that pauseTask and cancelTask later match. The file is
     * named after the app and saved in downloadDir, where onCompleted looks for it.
     */
    private void startDownload(AppInfo appInfo, String task) {
        ILog.i("download start");
        ILog.i("appInfo : " + appInfo.toString());
        ILog.i("tag : " + task);
        DownloadRequest.Builder builder = new DownloadRequest.Builder()
                .setName(appInfo.getName())
                .setUri(appInfo.getUrl())
                .setFolder(downloadDir);
        DownloadRequest request = builder.build();
        // A fresh callback per request keeps each download's notification builder and throttle
        // timestamp separate.
        downloadManager.download(request, task, new NotificationDownloadCallback(appInfo, notificationManager, getApplicationContext()));
    }

    private void pauseTask(String tag) {
        downloadManager.pause(tag);
    }

    private void pauseAllTasks() {
        downloadManager.pauseAll();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared manager is configured before the instance is stored and used.
        initDownloader();
        downloadManager = DownloadManager.getInstance();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Utils.isEnableV26Notification(getApplicationContext());
        downloadDir = new File(MiniGameConfig.DOWNLOAD_PATH);
    }

    @Override
    public void onDestroy() {
        downloadManager.pauseAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return super.onStartCommand(intent, i, startId);
            }
            // Every action, including the two "all" actions, reads this extra first. A pause or
            // cancel intent must carry an AppInfo with the same URL as the one that started the
            // task.
            AppInfo appInfo = (AppInfo) intent.getSerializableExtra("extra_app_info");
            String task = appInfo.getUrl();
            // Unrecognised actions do nothing and fall through to the default return.
            switch (action) {
                case "com.multithreaddownload.demo:action_download":
                    startDownload(appInfo, task);
                    break;
                case "com.multithreaddownload.demo:action_pause":
                    pauseTask(task);
                    break;
                case "com.multithreaddownload.demo:action_cancel":
                    cancelTask(task);
                    break;
                case "com.multithreaddownload.demo:action_pause_all":
                    pauseAllTasks();
                    break;
                case "com.multithreaddownload.demo:action_cancel_all":
                    cancelAllTasks();
                    break;
            }
        }
        return super.onStartCommand(intent, i, startId);
    }

    /**
     * The singleton is configured here, so these thread settings apply to every request this
     * service issues.
     */
    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        DownloadManager.getInstance().init(getApplicationContext(), configuration);
    }

    private void cancelTask(String tag) {
        downloadManager.cancel(tag);
    }

    private void cancelAllTasks() {
        downloadManager.cancelAll();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void accept(Object obj);
    }

    /**
     * Holds per-download UI state. The builder is reused across callbacks, so later updates keep
     * the title and icon set in onStarted. Each callback writes its own status value into AppInfo:
     * 1 connecting, 3 progress, 4 paused, 5 failed, 6 completed, 0 canceled.
     */
    public class NotificationDownloadCallback implements CallBack {
        private AppInfo appInfo;
        private long lastUpdateTime;
        private Context context;
        private NotificationManager notificationManager;
        private NotificationCompat.Builder builder;

        public NotificationDownloadCallback(AppInfo app, NotificationManager manager, Context ctx) {
            this.context = ctx;
            this.appInfo = app;
            notificationManager = manager;
            // Notification channels exist only from API 26. The builder below posts to this same
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "hx_download";
                String channelName = "HX_Download";
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new NotificationCompat.Builder(context, "hx_download");
            builder.setAutoCancel(true);
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            builder
                    .setContentText("Connected")
                    .setProgress(100, 0, true);
            showNotification();
        }

        @Override
        public void onConnecting() {
            builder
                    .setContentText("Connecting")
                    .setProgress(100, 0, true);
            showNotification();
            appInfo.setStatus(1);
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            // The first progress call seeds the timestamp, so the first refresh waits more than
            // 500 ms after it. For example, calls at 0, 300 and 600 ms repost only at 600. AppInfo
            // is still updated on every call.
            if (lastUpdateTime == 0) {
                lastUpdateTime = System.currentTimeMillis();
            }
            appInfo.setStatus(3);
            appInfo.setProgress(progress);
            appInfo.setDownloadPerSize(Utils.getDownloadPerSize(finished, total));
            long currentTime = System.currentTimeMillis();
            // refresh the notification at most every 500 ms
            if (currentTime - lastUpdateTime > 500) {
                builder.setContentText("Downloading");
                builder.setProgress(100, progress, false);
                showNotification();
                lastUpdateTime = currentTime;
            }
        }

        @Override
        public void onCompleted() {
            builder.setContentText("Download Complete");
            // A max of 0 removes the progress bar from the finished notification.
            builder.setProgress(0, 0, false);
            builder.setTicker(appInfo.getName() + " download Complete");
            // Tapping the finished notification opens the package installer on the saved archive.
            // Read permission is granted for its content URI.
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = SupportUtil.getFileUriIn(context, new File(MiniGameConfig.DOWNLOAD_PATH + appInfo.getName()));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            builder.setContentIntent(contentIntent);
            showNotification();
            appInfo.setStatus(6);
            appInfo.setProgress(100);
            // If the file is absent, the status still reads complete but the listener is not
            // called.
            File file = new File(MiniGameConfig.DOWNLOAD_PATH + appInfo.getName());
            if (!file.exists()) {
                return;
            }
            String path = file.getPath();
            // The package name is read from the archive at this path, so callers learn which app
            // was downloaded.
            String packageName = Utils.getPackageName(HXDownloadService.this, path);
            appInfo.setPackageName(packageName);
            listener.accept(appInfo);
        }

        @Override
        public void onDownloadPaused() {
            builder.setContentText("Download Paused");
            builder.setTicker(appInfo.getName() + " download Paused");
            // The bar is frozen at the last percent recorded by onProgress.
            builder.setProgress(100, appInfo.getProgress(), false);
            showNotification();
            appInfo.setStatus(4);
        }

        @Override
        public void onDownloadCanceled() {
            builder.setContentText("Download Canceled");
            builder.setTicker(appInfo.getName() + " download Canceled");
            showNotification();
            // The delay keeps the "Canceled" text visible for a second before the notification
            // with the same URL-hash id is removed. The no-argument Handler uses the looper of the
            // thread running this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(appInfo.getUrl().hashCode());
                }
            }, 1000);
            // The entry is reset so the app reads as not downloaded, with no progress or size
            // text.
            appInfo.setStatus(0);
            appInfo.setProgress(0);
            appInfo.setDownloadPerSize("");
        }

        @Override
        public void onFailed(DownloadException e) {
            e.printStackTrace();
            builder.setContentText("Download Failed");
            builder.setTicker(appInfo.getName() + " download failed");
            // The bar shows how far the download got before failing.
            builder.setProgress(100, appInfo.getProgress(), false);
            showNotification();
            appInfo.setStatus(5);
        }

        @Override
        public void onStarted() {
            // The icon and title set here stay on the shared builder for every later update of
            // this download.
            builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentTitle(appInfo.getName())
                    .setContentText("HxSdk Download")
                    .setProgress(100, 0, true)
                    .setTicker("Start download " + appInfo.getName());
            showNotification();
        }

        private void showNotification() {
            // The id is the URL's hashCode, so each update for one download replaces the same
            // notification instead of adding a new one.
            notificationManager.notify(appInfo.getUrl().hashCode(), builder.build());
        }
    }
}
