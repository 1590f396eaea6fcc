/*
 * Starts the camera or the gallery for a result, then turns the returned image into a downscaled
 * JPEG in the temp folder. The caller first calls requestSysCamera or requestPhotoPick, then
 * passes the outcome to handleCamera or handlePick in its onActivityResult. Those hand compression
 * to an AsynHandler task and report the saved path, or "" on any failure, through CompressResult.
 * handleCamera depends on state: it reads the file chosen by the last requestSysCamera on the same
 * instance.
 */
package com.quaralia.core.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.quaralia.core.util.task.AsynHandler;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.util.FileSavePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图，并把图片压缩到指定宽度后保存在临时目录
 */
public class PhotoSelector {

    /**
     * 压缩完成的回调（主线程），失败时picPath为""
     */
    public interface CompressResult {
        void onCompelete(String picPath);
    }

    /**
     * Default maximum output width; images no wider than this are saved at their decoded size.
     */
    private int width = 720;
    /**
     * Set by requestSysCamera and read by handleCamera; it is null until the camera has been
     * requested on this instance.
     */
    private File cameraFile;

    /**
     * 压缩后图片的最大宽度（像素）
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void requestSysCamera(Activity activity, int requestCode) {
        // A timestamped name keeps captures apart; the camera app is asked to write the photo to
        // this file.
        cameraFile = new File(FileSavePath.getTempFolder(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        activity.startActivityForResult(intent, requestCode);
    }

    public void requestPhotoPick(Activity activity, int requestCode) {
        // ACTION_PICK on the external image store, with an image type, opens the gallery; the
        // chosen picture comes back as the result data's Uri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 处理拍照结果
     */
    public void handleCamera(CompressResult result) {
        // Without a prior requestSysCamera there is no file to read, so failure is reported at
        // once. A cancelled capture leaves the file unwritten; decoding then finds no width, which
        // also yields "".
        if (cameraFile == null) {
            result.onCompelete("");
            return;
        }
        // 拍照文件直接按路径解码
        compress(null, Uri.fromFile(cameraFile), result);
    }

    /**
     * 处理相册选图结果
     */
    public void handlePick(Context context, Intent data, CompressResult result) {
        // A cancelled pick returns no data or no Uri, so "" is reported straight away without
        // starting a task.
        if (data == null || data.getData() == null) {
            result.onCompelete("");
            return;
        }
        compress(context, data.getData(), result);
    }

    private void compress(final Context context, final Uri uri, final CompressResult result) {
        // execute returns either the saved path or "", and the refreshHandler assigned below
        // passes that value on to result.
        AsynHandler task = new AsynHandler() {
            @Override
            public Object execute() {
                try {
                    return compress(context, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }
            }
        };
        task.refreshHandler = new RefreshHandler<String>() {
            @Override
            public void refresh(String picPath) {
                result.onCompelete(picPath);
            }
        };
        // refreshHandler is assigned before start so that it is in place when the task completes.
        task.start();
    }

    private String compress(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        // No width means the source could not be decoded, for example a missing or non-image file.
        if (options.outWidth <= 0) {
            return "";
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the subsampled width stays at least width, so an image
        // wider than width is never decoded narrower than it. For example, 4000 px at width 720
        // stops at 4 (1000 px), since 4000/8 = 500 < 720.
        while (options.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, uri, options);
        // A null bitmap means decoding failed after the bounds pass; this is reported as "".
        if (bitmap == null) {
            return "";
        }
        // Exact scaling to width keeps the aspect ratio with integer math: 1000x750 at width 720
        // gives a height of 750*720/1000 = 540.
        if (bitmap.getWidth() > width) {
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        // Each call writes a new timestamped file; nothing here deletes earlier outputs or the
        // camera original.
        File out = new File(FileSavePath.getTempFolder(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            // JPEG at quality 80; try-with-resources closes the stream even if writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
        return out.getAbsolutePath();
    }

    private Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // A null context marks the camera's file Uri, which is read by its path; picked images go
        // through the content resolver instead.
        if (context == null) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
