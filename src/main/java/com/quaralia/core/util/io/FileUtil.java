/*
 * Handles files in several ways: MIME lookup by extension, recursive delete and size, directory
 * creation, opening or sending a file through a system chooser, readable size text, Base64 of file
 * content, and a drawn icon showing the extension. Opening and sending share getMIMEType and
 * startChooser. The MIME lookup and the icon share getExtension.
 */
package com.quaralia.core.util.io;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    private static String getExtension(String fileName) {
        // Takes the text after the last dot, lower-cased with the US locale so the result doesn't
        // vary with the device language; "Report.PDF" gives "pdf", "a.tar.gz" gives "gz", and
        // "README" or null gives "".
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * 按扩展名取MIME类型，未知时为通配类型
     */
    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(file.getName());
        }
        return type == null ? "*/*" : type;
    }

    /**
     * 删除文件，目录连同其中内容一起删除
     */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable directory, so files go straight
        // to delete. Children go first because a directory must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result of delete is ignored; on failure the file stays without notice.
        file.delete();
    }

    /**
     * 创建目录（含上级目录）
     */
    public static void foldCreate(String path) {
        // Missing parent directories are created too; the result, whether success, failure or
        // already existing, is ignored.
        new File(path).mkdirs();
    }

    public static void doOpenFile(Context context, String path) {
        doOpenFile(context, new File(path));
    }

    /**
     * 用其他应用打开文件（如安装apk）
     */
    public static void doOpenFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
        startChooser(context, intent, file.getName());
    }

    /**
     * Behaves the same as doOpenFile(context, path).
     */
    public static void openFile(Context context, String path) {
        doOpenFile(context, new File(path));
    }

    /**
     * 通过其他应用发送文件
     */
    public static void sendFileByOtherApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMIMEType(file));
        // The file is passed as a Uri in EXTRA_STREAM, for the receiving app to read.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startChooser(context, intent, file.getName());
    }

    private static void startChooser(Context context, Intent intent, String title) {
        Intent chooser = Intent.createChooser(intent, title);
        // NEW_TASK lets a non-Activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * 文件大小文本，如512B、1.50KB、2.00MB
     */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Thresholds are powers of 1024: 1536 gives 1.50KB and 1048576 gives 1.00MB. A value just
        // under a threshold can round up, so 1048575 prints as 1024.00KB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * 文件或目录（含其中内容）的大小
     */
    public static long getDirSize(File file) {
        // A null or missing file counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A null listing means a plain file, whose length is its size; a directory sums its
        // children recursively and adds no size of its own.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child);
        }
        return size;
    }

    /**
     * 文件内容的Base64文本，读取失败时为""
     */
    public static String file2Base64(File file) {
        // The buffer is sized from the length at call time. Each read may return fewer bytes than
        // asked, so the loop continues until the buffer is full or the stream ends, and only the
        // bytes actually read are encoded.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // NO_WRAP keeps the Base64 on one line, with no newlines.
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 文件类型图标：写有扩展名的色块
     */
    public static Bitmap getImgByFileName(Context context, String fileName) {
        // The icon is a 48dp square, and its text is a quarter of that size.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        String ext = getExtension(fileName).toUpperCase(Locale.US);
        // With no extension the icon shows FILE; longer extensions are cut to four letters, so
        // "notes.markdown" gives MARK.
        if (ext.isEmpty()) {
            ext = "FILE";
        } else if (ext.length() > 4) {
            ext = ext.substring(0, 4);
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x3F, 0x7F, 0xD9));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is shifted by half of ascent plus descent to centre the glyphs vertically;
        // ascent is negative, so this moves the baseline down.
        canvas.drawText(ext, size / 2f, size / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmap;
    }
}
