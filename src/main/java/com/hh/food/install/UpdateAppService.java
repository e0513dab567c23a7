/*
 * Downloads an APK in the background and shows its progress in a notification. onStartCommand
 * reads the display name, icon and URL from intent extras keyed by Consts, prepares the target
 * file in a folder named after the package on external storage, posts the progress notification
 * and then starts the download thread. createNotification has to come first because the download
 * loop updates contentView through notificationManager. The thread streams the response into the
 * file, and on success with data or on failure it posts one Message to a Handler built on the
 * calling thread, which swaps in a result notification under the same id and stops the service.
 */
package com.hh.food.install;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.hh.food.config.Consts;
import com.wkinston.R;
import com.galreza.uitls.AppUtil;
import com.galreza.uitls.FileUtil;
import com.galreza.uitls.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Title: UpdateAppService.java
 * <p/>
 * Description: app更新
 */
public class UpdateAppService extends Service {

    private static final String TAG = "--UpdateAppService--";
    /**
     * Ten seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;

    private String updateFileFloder = null;
    private String app_name = "abc";
    /**
     * Every notify call uses this one id, so each new notification replaces the previous one.
     */
    private int notification_id = 1;
    private int notification_icon = R.drawable.ic_launcher;

    private String download_url = "";

    private Notification notification;
    private NotificationManager notificationManager;
    private Intent updateIntent;
    private PendingIntent pendingIntent;
    private RemoteViews contentView;

    private File appFile = null;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // getStringExtra returns null for a missing extra, and string concatenation then turns
            // a missing name into the file name "null.apk".
            app_name = intent.getStringExtra(Consts.UPDATE_APP_NAME);
            notification_icon = intent.getIntExtra(Consts.UPDATE_APP_NOTIFACTION_ICON, notification_icon);
            download_url = intent.getStringExtra(Consts.UPDATE_APP_URL);

            String appFloder = AppUtil.getPackageName(getApplication());
            updateFileFloder = Environment.getExternalStorageDirectory() + File.separator + appFloder;
            appFile = FileUtil.createFile(updateFileFloder, app_name + ".apk");
            if (!appFile.exists()) {
                appFile.createNewFile();
            }

            LogUtil.d("UPDATE", "", appFile.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        createNotification();

        createThread();

        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("HandlerLeak")
    public void createThread() {
        final Handler handler = new Handler() {// 创建当前线程的Handler对象
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_ERROR:
                        notification = new Notification.Builder(UpdateAppService.this)
                                .setSmallIcon(notification_icon)
                                .setContentTitle(app_name)
                                .setContentText("下载失败")
                                .setContentIntent(pendingIntent)
                                .build();
                        notificationManager.notify(notification_id, notification);
                        // updateIntent names this service's own class, so this stops the service.
                        stopService(updateIntent);
                        break;
                    case DOWN_OK:
                        Uri uri = Uri.fromFile(appFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // ACTION_VIEW on the file URI with the APK MIME type opens the package
                        // installer when the notification is tapped.
                        pendingIntent = PendingIntent.getActivity(UpdateAppService.this, 0, intent, 0);
                        notification = new Notification.Builder(UpdateAppService.this)
                                .setSmallIcon(notification_icon)
                                .setContentTitle(app_name)
                                .setContentText("下载成功，点击安装")
                                .setContentIntent(pendingIntent)
                                .build();
                        // Replaces all flags, dropping FLAG_ONGOING_EVENT so the finished
                        // notification can be swiped away and is cancelled on tap.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(notification_id, notification);
                        stopService(updateIntent);
                        break;
                    default:
                        stopService(updateIntent);
                        break;

                }
            }
        };

        // One Message is created per download; it is sent at most once because the success and
        // error paths exclude each other.
        final Message message = new Message();// 要接受更新调用Message类
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long downloadSize = downloadUpdateFile(download_url, appFile.toString());// 下载更新文件
                    // Only a positive byte count posts DOWN_OK; a zero count posts nothing, so the
                    // service is not stopped from here.
                    if (downloadSize > 0) {
                        message.what = DOWN_OK;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = DOWN_ERROR;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     *
     * @Description:创建通知
     */
    private void createNotification() {
        notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = notification_icon;
        contentView = new RemoteViews(getPackageName(), R.layout.remote_notification_item);
        contentView.setTextViewText(R.id.notificationTitle, this.getResources().getString(R.string.app_name) + "正在下载中");
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = contentView;

        // FLAG_ONGOING_EVENT keeps the progress notification from being cleared while downloading.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        updateIntent = new Intent(this, this.getClass());
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notification_id, notification);
    }

    /**
     *
     * @Description:下载APK
     */
    private long downloadUpdateFile(String down_url, String file) throws Exception {

        int down_step = 5;
        int downloadCount = 0;
        int updateCount = 0;
        long totalSize;

        int readsize = 0;

        URL url = new URL(down_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(TIMEOUT);
        httpURLConnection.setReadTimeout(TIMEOUT);
        // getContentLength gives -1 when the server sends no length; the value is cast to int for
        // the percentage math.
        totalSize = httpURLConnection.getContentLength();
        int totalSize_int = (int) totalSize;

        // Only 404 is rejected here; other error statuses make getInputStream throw an
        // IOException, which also ends in DOWN_ERROR.
        if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new Exception("fail!");
        }

        InputStream inputStream = httpURLConnection.getInputStream();
        OutputStream outputStream = new FileOutputStream(file, false);

        byte buffer[] = new byte[1024];

        while ((readsize = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, readsize);
            downloadCount += readsize;
            // The first read always bumps the display to 5%; after that it advances one 5-point
            // step per read once the real percentage is at least 5 above it. With 1000 bytes total
            // and the display at 5%, reaching 100 bytes gives 100*100/1000 - 5 = 5 >= 5, raising
            // it to 10%; 100L keeps the product in long so large files don't overflow int.
            if (updateCount == 0 || (downloadCount * 100L / totalSize_int - down_step) >= updateCount) {
                updateCount += down_step;
                contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
                contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
                notificationManager.notify(notification_id, notification);
            }
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        inputStream.close();
        outputStream.close();

        // Returns the bytes actually read, not the advertised length.
        return downloadCount;
    }

}
