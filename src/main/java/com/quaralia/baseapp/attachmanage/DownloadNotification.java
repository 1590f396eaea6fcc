/*
 * Shows a status-bar notification for a FileDownloader task, adding a localized status word to the
 * description and drawing a progress bar. The constructor loads all status strings and builds one
 * NotificationCompat builder, which each later show call reuses and changes. While the download
 * runs, a tap opens the app's launch intent. On completion the content intent changes to view the
 * downloaded file at path, and the notification becomes auto-cancelling.
 */
package com.quaralia.baseapp.attachmanage;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.quaralia.core.R;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;

public class DownloadNotification extends BaseNotificationItem {

    private NotificationCompat.Builder builder;

    private Activity activity;

    /**
     * Local file of the download. It is used only when the status is completed, to build the view
     * intent and look up its MIME type.
     */
    private String path;

    private String pending;
    private String started;
    private String progress;
    private String retry;
    private String error;
    private String paused;
    private String completed;
    private String warn;

    /**
     * id, title and desc go to BaseNotificationItem. activity supplies the localized strings and
     * the context for both PendingIntents.
     */
    public DownloadNotification(Activity activity, int id, String title, String desc, String path) {
        super(id, title, desc);
        this.activity = activity;
        this.path = path;
        pending = activity.getString(R.string.download_pending);
        started = activity.getString(R.string.download_start);
        progress = activity.getString(R.string.download_progress);
        retry = activity.getString(R.string.download_retry);
        error = activity.getString(R.string.download_error);
        paused = activity.getString(R.string.download_pause);
        completed = activity.getString(R.string.download_complete);
        warn = activity.getString(R.string.download_warn);

        Intent intent = RuntimeUtil.getLaunchAppIntent(activity);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing(true) stops the user from swiping the notification away. The title and text
        // set here are replaced on every show call.
        builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
        builder
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        // Each call starts again from the item's stored description, so status words never pile
        // up. For example, a description followed by the progress string becomes the text during
        // the progress status. A status not listed leaves the text unchanged.
        String desc = getDesc();
        switch (status) {
            case FileDownloadStatus.pending:
                desc += pending;
                break;
            case FileDownloadStatus.started:
                desc += started;
                break;
            case FileDownloadStatus.retry:
                desc += retry;
                break;
            case FileDownloadStatus.progress:
                desc += progress;
                break;
            case FileDownloadStatus.completed:
                desc += completed;
                break;
            case FileDownloadStatus.paused:
                desc += paused;
                break;
            case FileDownloadStatus.error:
                desc += error;
                break;
            case FileDownloadStatus.warn:
                desc += warn;
                break;
        }

        builder.setContentTitle(getTitle()).setContentText(desc);
        if (statusChanged) {
            builder.setTicker(desc);
        }

        // The third argument is the indeterminate flag, so the bar is indeterminate exactly when
        // isShowProgress is false. Its max and value come from the total and so-far counts kept by
        // the base item.
        builder.setProgress(getTotal(), getSofar(), isShowProgress ? false : true);

        if (status == FileDownloadStatus.completed) {
            File file = new File(path);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = FileUtil.getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent with this intent's
            // extras instead of keeping the old ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
        }
        // Posting under getId() replaces this task's earlier notification instead of adding a new
        // one.
        getManager().notify(getId(), builder.build());
    }
}
