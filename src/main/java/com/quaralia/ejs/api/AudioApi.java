/*
 * Bridge methods that let a web page record and play voice clips. Recording goes through the
 * shared RecordUtil singleton. startRecord checks and applies the folder, file name and duration
 * limits before it starts, stopRecord reports the saved file's path and duration, and cancelRecord
 * discards the take. Playback uses one static MediaPlayer shared by startPlay and stopPlay, and it
 * is released and set to null after completion, error or stop, so the next play builds a new one.
 */
package com.quaralia.ejs.api;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.core.util.device.RecordUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AudioApi implements IBridgeImpl {
    public static String RegisterName = "audio";
    /**
     * Shared by all calls and threads; null when no player exists.
     */
    public static MediaPlayer mediaPlayer;

    public static void startRecord(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        String folderPath = param.optString("folderPath");
        int maxDuration = param.optInt("maxDuration", 120);
        int minduration = param.optInt("minduration", 1);
        String fileName = param.optString("fileName");
        RecordUtil recordUtil = RecordUtil.getInstance();
        // An empty folder or file name leaves RecordUtil's current setting unchanged; these
        // settings stay applied even if the duration checks below fail.
        if(!TextUtils.isEmpty(folderPath)){
            recordUtil.setFolderPath(folderPath);
        }
        if(!TextUtils.isEmpty(fileName)){
            recordUtil.setVoiceFileName(fileName);
        }
        // The minimum must lie in 1 to 120; a value of 1 is not passed on, which leaves
        // RecordUtil's own minimum in place.
        if(minduration<1||minduration>120){
            callback.applyFail("音频录制最短时间在1-120秒之间");
            return;
        }else if(minduration>1){
            recordUtil.setMinDuration(minduration);
        }
        // The maximum must exceed the minimum, so minduration 5 with maxDuration 5 fails; 120 or
        // more is not passed on, which leaves RecordUtil's own maximum.
        if(maxDuration<=minduration||maxDuration<1){
            callback.applyFail("音频录制最长时间不能小于最短时间");
            return;
        }else if(maxDuration<120){
            recordUtil.setMaxDuration(maxDuration);
        }
        // Any result other than ResultCode_Success fails with an empty message.
        if(recordUtil.startRecord() != recordUtil.ResultCode_Success){
            callback.applyFail("");
            return;
        }
        callback.applySuccess();
    }

    public static void stopRecord(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        // The path and duration are read from RecordUtil only after a successful stop.
        int stopRecord = RecordUtil.getInstance().stopRecord();
        if(stopRecord == RecordUtil.getInstance().ResultCode_Success){
            Map<String,Object> result = new HashMap<>();
            result.put("path",RecordUtil.getInstance().getFilePath());
            result.put("duration",RecordUtil.getInstance().getDuration());
            callback.applySuccess(result);
        }else {
            callback.applyFail("");
        }
    }

    public static void cancelRecord(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        // Success is reported whatever cancelRecord did.
        RecordUtil.getInstance().cancelRecord();
        callback.applySuccess();
    }

    public static void startPlay(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        String path = param.optString("path");
        // prepare() blocks, so setup runs on a new thread, and the callback is invoked from that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if(!file.exists()){
                    callback.applyFail(wv.getContext().getString(R.string.file_not_found));
                    return;
                }
                try {
                    if(mediaPlayer == null){
                        mediaPlayer = new MediaPlayer();
                    }
                    // A clip that is still playing is stopped and its player replaced, so that the
                    // new source can be set.
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer=null;
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer=null;
                        }
                    });
                    callback.applySuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A player that failed cannot take a new source: it is released, so the next
                    // play starts with a new one.
                    if(mediaPlayer!=null){
                        mediaPlayer.release();
                        mediaPlayer=null;
                    }
                    callback.applyFail(e.toString());
                }
            }
        }).start();
    }

    /**
     * Only a player that is currently playing is stopped and released; success is reported in
     * every case.
     */
    public static void stopPlay(IEJSFragment webLoader, WebView wv, JSONObject param, Callback callback) {
        if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        callback.applySuccess();
    }

}
