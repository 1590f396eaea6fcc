/*
 * Drives an attachment download screen: the constructor finds the widgets, wires the start, stop
 * and open buttons and shows the paused layout. initData then loads the model from the activity's
 * intent and either starts at once or waits for the start button. startDownload builds a
 * FileDownloader task that saves into a folder chosen by the model's type, and its listener
 * updates the progress views and broadcasts each state change together with the URL. The task
 * field is shared: reStart resumes it if it exists, pause pauses it, and the open button reads its
 * saved path.
 */
package com.quaralia.workplatform.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.NbImageView;
import com.quaralia.core.ui.widget.NbTextView;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.model.DownloadModel;
import com.quaralia.workplatform.modelimpl.IDownloadModel;
import com.quaralia.workplatform.presenterimpl.IDownloadPresenter;
import com.quaralia.workplatform.util.FileSavePath;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 附件下载业务处理
 */
public class DownloadPresenter implements IDownloadPresenter {
    private ImageView ivFileType;
    private TextView tvFileName, tvFileSize, tvDownloadPercent, tvDownloadStatus;
    private ProgressBar pb;
    private Button ntvStart;
    private NbImageView nivStop;
    private NbTextView ntvOpen;// 下载完成后显示的 打开按钮
    private IPageControl control;
    /**
     * Null until startDownload creates a task; reStart checks it to choose between a fresh
     * download and resuming this one.
     */
    private BaseDownloadTask task;
    private IDownloadModel model;

    public DownloadPresenter(IPageControl control) {
        this.control = control;
        model = new DownloadModel();
        // initView reads widgets through control, so control must be assigned before this call.
        initView();
    }

    private void initView() {
        ivFileType = (ImageView) control.findViewById(R.id.iv_download_filetype);
        tvFileName = (TextView) control.findViewById(R.id.tv_download_filename);
        tvFileSize = (TextView) control.findViewById(R.id.tv_download_filesize);
        tvDownloadPercent = (TextView) control.findViewById(R.id.tv_download_percent);
        tvDownloadStatus = (TextView) control.findViewById(R.id.tv_download_status);
        pb = (ProgressBar) control.findViewById(R.id.pb_download_progress);
        ntvStart = (Button) control.findViewById(R.id.ntv_download_start);
        nivStop = (NbImageView) control.findViewById(R.id.niv_download_stop);
        ntvOpen = (NbTextView) control.findViewById(R.id.ntv_download_open);
        // Tapping start goes through reStart, so the first tap creates the task and later taps
        // resume it.
        ntvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reStart();
            }
        });
        nivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        ntvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open button only becomes visible in the completed callback, which runs after
                // a task exists, so task is set when this is clicked.
                FileUtil.openFile(AppUtil.getApplicationContext(), task.getPath());
            }
        });
        // 默认
        pause();
    }

    @Override
    public void initData() {
        // The model is filled from the launching intent first; the title, icon and file name set
        // below all read from it.
        model.initDate(control.getActivity().getIntent());
        control.getNbBar().setNbTitle(model.getFilename());
        ivFileType.setImageBitmap(model.getFileTypeImg(control.getContext()));
        tvFileName.setText(model.getFilename());
        // 是否直接开始下载
        if (model.getIsDefaultStart()) {
            start();
        } else {
            // Shows the idle layout directly rather than calling pause, so the status text is
            // blank instead of the paused message.
            tvDownloadStatus.setText("");
            pb.setVisibility(View.GONE);
            nivStop.setVisibility(View.GONE);
            ntvOpen.setVisibility(View.GONE);
            ntvStart.setVisibility(View.VISIBLE);
            ntvStart.setText(control.getContext().getString(R.string.download_start));
        }
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // filePath is the folder string followed directly by the file name, with no separator
        // added between them, so the folder string must end with one for the file to land inside
        // the folder.
        String path = FileSavePath.getAttachFolder(model.getType());
        final String filePath = path + model.getFilename();
        File file = new File(path);
        // Stays true when the folder already exists; only a failed mkdirs skips task creation and
        // shows the folder-failure toast.
        boolean isTrue = true;
        if (!file.exists()) {
            isTrue = file.mkdirs();
        }
        if (isTrue) {
            task = FileDownloader.getImpl().create(model.getUrl());
            // Each download request carries the current token as its Authorization header.
            task.addHeader("Authorization", OkHttpUtil.getHeaderToken());
            task.setPath(filePath);
            // 是否强制重新下载
            task.setForceReDownload(model.getReDownload());
            task.setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Only the progress state carries byte counts; the listener then sizes the bar
                    // to totalBytes and fills it to soFarBytes.
                    sendBroadcast(STATE_DOWNLOAD_PROGRESS, soFarBytes, totalBytes);
                    pb.setMax(totalBytes);
                    pb.setProgress(soFarBytes);
                    tvFileSize.setText(FileUtil.formetFileSize(totalBytes));
                    tvDownloadPercent.setText("(" + FileUtil.formetFileSize(soFarBytes) + "/" + FileUtil.formetFileSize(totalBytes) + ")");
                    // The start button's label is rewritten with the total size on each tick, so
                    // after a pause it reads as a continue action, for example with the size of a
                    // 2 MB file.
                    ntvStart.setText(String.format(getString(R.string.download_continue), FileUtil.formetFileSize(totalBytes)));
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    sendBroadcast(STATE_DOWNLOAD_COMPLETE);
                    // Fills the bar to its max so the final state shows 100% even if the last
                    // progress tick fell short.
                    pb.setProgress(pb.getMax());
                    tvDownloadStatus.setText(getString(R.string.download_openremind));
                    tvDownloadPercent.setText("");
                    pb.setVisibility(View.GONE);
                    nivStop.setVisibility(View.GONE);
                    ntvOpen.setVisibility(View.VISIBLE);
                    ntvStart.setVisibility(View.GONE);
                    // When the model asks for auto-open, the finished file is opened immediately
                    // in addition to showing the open button.
                    if (model.getIsAutoOpen()) {
                        FileUtil.openFile(AppUtil.getApplicationContext(), filePath);
                    }
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // Only broadcasts; the paused layout was already applied by pause() before
                    // task.pause() was called.
                    sendBroadcast(STATE_DOWNLOAD_PAUSE);
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    // Broadcasts the error state and toasts the exception text; the downloading
                    // layout is left as it is.
                    sendBroadcast(STATE_DOWNLOAD_ERROR);
                    control.toast(e.toString());
                }

                @Override
                protected void warn(BaseDownloadTask task) {
                    // A warning is broadcast with the complete state code and toasted, without
                    // changing the layout.
                    sendBroadcast(STATE_DOWNLOAD_COMPLETE);
                    control.toast(control.getContext().getString(R.string.download_warn));
                }
            });
            task.start();
        } else {
            control.toast(control.getContext().getString(R.string.file_folder_create_fail));
        }
    }

    private String getString(int id) {
        return control.getContext().getString(id);
    }

    @Override
    public void start() {
        // The download is launched first and then the layout switches to downloading, hiding the
        // start and open buttons.
        startDownload();
        tvDownloadStatus.setText(getString(R.string.download_downloading));
        pb.setVisibility(View.VISIBLE);
        nivStop.setVisibility(View.VISIBLE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.GONE);
    }

    /**
     * Values sent in the broadcast's state extra; receivers compare against these numbers.
     */
    public static final int STATE_DOWNLOAD_ERROR = 0;
    public static final int STATE_DOWNLOAD_PROGRESS = 1;
    public static final int STATE_DOWNLOAD_PAUSE = 2;
    public static final int STATE_DOWNLOAD_COMPLETE = 3;

    @Override
    public void reStart() {
        tvDownloadStatus.setText(getString(R.string.download_downloading));
        pb.setVisibility(View.VISIBLE);
        nivStop.setVisibility(View.VISIBLE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.GONE);
        // With no task yet, a new one is created; otherwise reuse resets the existing task so
        // start can run again, and force re-download is switched off so the saved part is kept
        // rather than fetched again.
        if (task == null) {
            startDownload();
        } else {
            task.reuse();
            task.setForceReDownload(false);
            task.start();
        }

    }

    @Override
    public void pause() {
        tvDownloadStatus.setText(getString(R.string.download_pause1));
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);
        ntvOpen.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
        // Before any task exists, such as in the constructor's default call, pause only switches
        // the layout.
        if (task != null) {
            task.pause();
        }
    }

    /**
     * Sends the state and URL on a fixed action; sofar and total are added only for the progress
     * state, so other states carry just the state and URL.
     */
    private void sendBroadcast(int state, int soFarBytes, int totalBytes) {
        Intent intent = new Intent();
        intent.setAction("com.quaralia.download.STATUS_CHANGES");
        intent.putExtra("state", state);
        intent.putExtra("url", model.getUrl());
        if (state == STATE_DOWNLOAD_PROGRESS) {
            intent.putExtra("sofar", soFarBytes);
            intent.putExtra("total", totalBytes);
        }
        AppUtil.getApplicationContext().sendBroadcast(intent);
    }

    private void sendBroadcast(int state) {
        // The zero byte counts are never sent because this overload is only used for non-progress
        // states.
        sendBroadcast(state, 0, 0);
    }

}
