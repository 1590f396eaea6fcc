package com.quaralia.core.util.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.view.View;

import com.quaralia.core.util.security.AESCrypto;

import java.io.IOException;

/**
 * Position constants pick a corner or the centre. Any other value makes the dispatchers return
 * null.
 */
public class PhotoDealUtil {

    /**
     * 添加位置：中间
     */
    public static final int POSTION_CENTER = 0;

    /**
     * 添加位置：左上
     */
    public static final int POSTION_LEFT_TOP = 1;

    /**
     * 添加位置：右上
     */
    public static final int POSTION_RIGHT_TOP = 2;

    /**
     * 添加位置：右下
     */
    public static final int POSTION_RIGHT_BUTTOM = 3;

    /**
     * 添加位置：左下
     */
    public static final int POSTION_LEFT_BUTTOM = 4;

    /**
     * 添加水印
     *
     * @param original
     * @param water
     * @return 水印图片
     */
    public static Bitmap addWatermark(Bitmap original, Bitmap water,
                                      int paddingLeft, int paddingTop) {
        // Only original is null-checked. The position helpers read both bitmaps' sizes before
        // reaching here.
        if (original == null) {
            return null;
        }
        int w = original.getWidth();
        int h = original.getHeight();
        // The result is a new ARGB_8888 bitmap of the original's size, and the original is left
        // unchanged. Any part of the watermark outside these bounds is clipped.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bmp);
        cv.drawBitmap(original, 0, 0, null);
        cv.drawBitmap(water, paddingLeft, paddingTop, null);
        cv.save(android.graphics.Canvas.ALL_SAVE_FLAG);
        // 存储新合成的图片
        cv.restore();
        return bmp;
    }

    /**
     * 添加水印到左上角
     *
     * @param original 原图片
     * @param water    水印图片
     * @param paddingX 左侧距离离左侧边缘的距离
     * @param paddingY 左侧距离离上部边缘的距
     * @return 水印图片
     */
    public static Bitmap addWatermarkLeftTop(Bitmap original, Bitmap water,
                                             int paddingX, int paddingY) {
        return addWatermark(original, water, paddingX, paddingY);
    }

    /**
     * 添加水印到右上角
     *
     * @param original 原图片
     * @param water    水印图片
     * @param paddingX 右边距离
     * @param paddingY 上边距离
     * @return 水印图片
     */
    public static Bitmap addWatermarkRightTop(Bitmap original, Bitmap water,
                                              int paddingX, int paddingY) {
        // Right alignment works like this: original 1000 wide, water 200, paddingX 5 gives left
        // 795, so the right edge sits 5 px from the border. The value goes negative when water
        // plus padding is wider than the original.
        int paddingLeft = original.getWidth() - water.getWidth() - paddingX;
        return addWatermark(original, water, paddingLeft, paddingY);
    }

    /**
     * 添加水印到右下角
     *
     * @param original 原图片
     * @param water    水印图片
     * @param paddingX 右边距离
     * @param paddingY 下边距离
     * @return 水印图片
     */
    public static Bitmap addWatermarkRightButtom(Bitmap original, Bitmap water,
                                                 int paddingX, int paddingY) {
        int paddingLeft = original.getWidth() - water.getWidth() - paddingX;
        // Bottom alignment: original 800 high, water 100, paddingY 5 gives top 695.
        int paddingTop = original.getHeight() - water.getHeight() - paddingY;
        return addWatermark(original, water, paddingLeft, paddingTop);
    }

    /**
     * 添加水印到左下角
     *
     * @param original 原图片
     * @param water    水印图片
     * @param paddingX 左侧距离
     * @param paddingY 下边距离
     * @return 水印图片
     */
    public static Bitmap addWatermarkLeftButtom(Bitmap original, Bitmap water,
                                                int paddingX, int paddingY) {
        int paddingTop = original.getHeight() - water.getHeight() - paddingY;
        return addWatermark(original, water, paddingX, paddingTop);
    }

    /**
     * 添加水印到居中
     *
     * @param original 原图片
     * @param water    水印图片
     * @return 水印图片
     */
    public static Bitmap addWatermarkCenter(Bitmap original, Bitmap water) {
        // Integer division rounds down: (1001 - 200) / 2 = 400.
        int paddingLeft = (original.getWidth() - water.getWidth()) / 2;
        int paddingTop = (original.getHeight() - water.getHeight()) / 2;
        return addWatermark(original, water, paddingLeft, paddingTop);
    }

    /**
     * 添加水印
     *
     * @param scource 原图片
     * @param water   水印图片
     * @param postion 水印位置
     * @param paddingHorizontal postion为左/右时的水平距离，postion为中心时，此值无意义
     * @param paddingVertical  postion为上/下时的垂直距离，postion为中心时，此值无意义
     * @return 水印图片
     */
    public static Bitmap addWatermark(Bitmap scource, Bitmap water,
                                      int postion, int paddingHorizontal, int paddingVertical) {
        Bitmap bmp = null;
        // An unknown position returns null without drawing.
        switch (postion) {
            case POSTION_CENTER:
                bmp = addWatermarkCenter(scource, water);
                break;
            case POSTION_LEFT_TOP:
                bmp = addWatermarkLeftTop(scource, water, paddingHorizontal,
                        paddingVertical);
                break;
            case POSTION_RIGHT_TOP:
                bmp = addWatermarkRightTop(scource, water, paddingHorizontal,
                        paddingVertical);
                break;
            case POSTION_RIGHT_BUTTOM:
                bmp = addWatermarkRightButtom(scource, water, paddingHorizontal,
                        paddingVertical);
                break;
            case POSTION_LEFT_BUTTOM:
                bmp = addWatermarkLeftButtom(scource, water, paddingHorizontal,
                        paddingVertical);
                break;
        }
        return bmp;
    }

    /**
     * 添加水印，默认上下左右水平的距离都是5
     *
     * @param scource 原图片
     * @param water   水印图片
     * @param postion 水印位置
     * @return 水印图片
     */
    public static Bitmap addWatermark(Bitmap scource, Bitmap water, int postion) {
        // Uses 5 px on both axes. The centre position ignores padding.
        return addWatermark(scource, water, postion, 5, 5);
    }


    /**
     * 获取文字水印图片
     *
     * @param src         原图片
     * @param text        水印内容
     * @param paint       画笔（控制字体大小和颜色）
     * @param paddingLeft 距左侧的距离
     * @param paddingTop  距上边的距离
     * @return 带水印图片
     */
    private static Bitmap addWatermarkText(Bitmap src, String text,
                                           Paint paint, int paddingLeft, int paddingTop) {
        // getConfig can return null for some bitmaps. ARGB_8888 gives copy a usable config.
        Bitmap.Config bitmapConfig = src.getConfig();
        // 设置位图的颜色类型
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // 创建一个和原始图片一样大小位图
        src = src.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(src);
        // 从坐标paddingLeft, paddingTop开始画入文本
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return src;

    }

    /**
     * 获取文字水印到左上角
     *
     * @param src         原图片
     * @param text        水印文字
     * @param textSize    字体大小
     * @param color       颜色
     * @param paddingLeft 距左侧的距离
     * @param paddingTop  距上边的距离
     * @return 带水印图片
     */
    public static Bitmap addWatermarkTextLeftTop(Bitmap src, String text,
                                                 int textSize, int color, int paddingLeft, int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Baseline = paddingTop + text height, so glyph tops land near paddingTop. For example,
        // height 30 and paddingTop 5 give baseline 35.
        return addWatermarkText(src, text, paint, paddingLeft, paddingTop
                + bounds.height());

    }

    /**
     * 获取文字水印到右上角
     *
     * @param src          原图片
     * @param text         水印文字
     * @param textSize     字体大小
     * @param color        颜色
     * @param paddingRight 距右侧的距离
     * @param paddingTop   距上边的距离
     * @return 带水印图片
     */
    public static Bitmap addWatermarkTextRightTop(Bitmap src, String text,
                                                  int textSize, int color, int paddingRight, int paddingTop) {
        Rect bounds = new Rect();
        Paint paint = setPaint(color, textSize, text, bounds);
        // x = width - text width - padding: 1000 - 120 - 5 = 875.
        return addWatermarkText(src, text, paint, src.getWidth()
                        - bounds.width() - paddingRight,
                paddingTop + bounds.height());

    }

    /**
     * 获取文字水印到右下角
     *
     * @param src           原图片
     * @param text          水印文字
     * @param textSize      字体大小
     * @param color         颜色
     * @param paddingRight  距右侧的距离
     * @param paddingBottom 距下边的距离
     * @return 带水印图片
     */
    public static Bitmap addWatermarkTextRightBottom(Bitmap src, String text,
                                                     int textSize, int color, int paddingRight, int paddingBottom) {
        Rect bounds = new Rect();
        Paint paint = setPaint(color, textSize, text, bounds);
        // The baseline sits paddingBottom above the bottom edge. Descenders extend below it.
        return addWatermarkText(src, text, paint, src.getWidth()
                        - bounds.width() - paddingRight,
                (src.getHeight() - paddingBottom));

    }

    /**
     * 获取文字水印到左下角
     *
     * @param src           原图片
     * @param text          水印文字
     * @param textSize      字体大小
     * @param color         颜色
     * @param paddingLeft   距左侧的距离
     * @param paddingBottom 距下边的距离
     * @return 带水印图片
     */
    public static Bitmap addWatermarkTextLeftBottom(Bitmap src, String text,
                                                    int textSize, int color, int paddingLeft, int paddingBottom) {
        Rect bounds = new Rect();
        Paint paint = setPaint(color, textSize, text, bounds);
        // Here bounds is not used for placement, but setPaint is still needed for colour and size.
        // The extra 2 px lifts the baseline.
        return addWatermarkText(src, text, paint, paddingLeft,
                (src.getHeight() - (paddingBottom + 2)));

    }

    /**
     * 获取文字水印到中心
     *
     * @param src      原图片
     * @param text     水印文字
     * @param textSize 字体大小
     * @param color    颜色
     * @return 带水印图片
     */
    public static Bitmap addWatermarkTextCenter(Bitmap src, String text,
                                                int textSize, int color) {
        Rect bounds = new Rect();
        Paint paint = setPaint(color, textSize, text, bounds);
        int w = src.getWidth();
        int h = src.getHeight();
        int paddingLeft = (w - bounds.width()) / 2;
        // (h + text height) / 2 centres the glyph box: h 800 and text 40 give baseline 420, with
        // the top near 380.
        int paddingTop = (h + bounds.height()) / 2;
        return addWatermarkText(src, text, paint, paddingLeft, paddingTop);
    }

    /**
     * 设置画笔
     *
     * @param color
     * @param textSize
     * @param text
     * @param bounds
     * @return
     */
    private static Paint setPaint(int color, int textSize, String text,
                                  Rect bounds) {
        // Fills bounds as an out parameter with the text extent at this size. Callers read it
        // right after this returns.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        return paint;
    }

    /**
     * 文字水印
     *
     * @param src                原图片
     * @param text               水印文字
     * @param textSize           文字大小
     * @param color              颜色
     * @param postion            位置
     * @param paddingHorizontal postion为左/右时的水平距离，postion为中心时，此值无意义
     * @param paddingVertical  postion为上/下时的垂直距离，postion为中心时，此值无意义
     * @return 带水印的图片
     */
    public static Bitmap addWatermarkText(Bitmap src, String text,
                                          int textSize, int color, int postion, int paddingHorizontal, int paddingVertical) {
        Bitmap bmp = null;
        // An unknown position returns null.
        switch (postion) {
            case POSTION_CENTER:
                bmp = addWatermarkTextCenter(src, text, textSize, color);
                break;
            case POSTION_LEFT_TOP:
                bmp = addWatermarkTextLeftTop(src, text, textSize, color,
                        paddingHorizontal, paddingVertical);
                break;
            case POSTION_RIGHT_TOP:
                bmp = addWatermarkTextRightTop(src, text, textSize, color,
                        paddingHorizontal, paddingVertical);
                break;
            case POSTION_RIGHT_BUTTOM:
                bmp = addWatermarkTextRightBottom(src, text, textSize, color,
                        paddingHorizontal, paddingVertical);
                break;
            case POSTION_LEFT_BUTTOM:
                bmp = addWatermarkTextLeftBottom(src, text, textSize, color,
                        paddingHorizontal, paddingVertical);
                break;
        }
        return bmp;
    }

    /**
     * 文字水印,默认上下左右水平的距离都是5
     *
     * @param src      原图片
     * @param text     水印文字
     * @param textSize 文字大小
     * @param color    颜色
     * @param postion  位置
     * @return 带水印的图片
     */
    public static Bitmap addWatermarkText(Bitmap src, String text,
                                          int textSize, int color, int postion) {
        return addWatermarkText(src, text, textSize, color, postion, 5, 5);
    }

    /**
     * 给图片添加水印
     *
     * @param src     原图片
     * @param v       View作为水印
     * @param postion 位置
     * @return 带水印图片bitmap
     */
    public static Bitmap addWatermarkView(Bitmap src, View v, int postion) {
        Bitmap water = convertViewToBitmap(v);
        return addWatermark(src, water, postion);

    }

    /**
     * 给图片添加水印
     *
     * @param src        原图片
     * @param v          View作为水印
     * @param postion    位置
     * @param paddingDpX postion为左/右时的水平距离，postion为中心时，此值无意义
     * @param paddingDpY postion为上/下时的垂直距离，postion为中心时，此值无意义
     * @return 带水印图片bitmap
     */
    public static Bitmap addWatermarkView(Bitmap src, View v, int postion,
                                          int paddingDpX, int paddingDpY) {
        Bitmap water = convertViewToBitmap(v);
        return addWatermark(src, water, postion, paddingDpX, paddingDpY);

    }

    /**
     * 将view转成bitmap
     *
     * @param v
     * @return
     */
    public static Bitmap convertViewToBitmap(View v) {
        // UNSPECIFIED lets the view take its natural size. Measure and layout must run before the
        // drawing cache holds any content.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        // This bitmap is the view's own cache, not a separate copy made here.
        Bitmap bitmap = v.getDrawingCache();
        return bitmap;
    }

    /**
     * 根据文件路径对照片添加text的exif标签
     *
     * @param filePath 照片路径
     * @return false when the file could not be opened or rewritten
     */
    public static boolean addPhotoInfo(String filePath, String text) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // The tag is encrypted with the label "UserComment". getPhotoInfo decrypts with the
            // same label, so both must change together.
            exif.setAttribute("UserComment", ((AESCrypto.encryptData("UserComment", text))));
            // saveAttributes rewrites the file.
            exif.saveAttributes();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 获取照片存储的自定义标签信息
     *
     * @param path 文件路径
     * @return 照片自定义标签（解密后）
     */
    public static String getPhotoInfo(String path) {
        // Returns "" when the file cannot be read.
        String shuiyinwenzi = "";
        try {
            ExifInterface exif = new ExifInterface(path);
            shuiyinwenzi = exif.getAttribute("UserComment");
            shuiyinwenzi = AESCrypto.decryptData("UserComment",
                    (shuiyinwenzi));
        } catch (IOException e) {
        }
        return shuiyinwenzi;
    }

    /**
     * 按指定宽高缩放图片
     *
     * @param bitmap   原图
     * @param destWth  缩放宽度，为<原始图时，将是缩小倒，否则将是扩大倒
     * @param destHigh 缩放高度，为<原始图时，将是缩小倒，否则将是扩大倒
     * @return 放大或缩小后的图片
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int destWth, int destHigh) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        // Each axis scales on its own, so aspect ratio is kept only if both factors match. For
        // example, 400 → 200 gives 0.5.
        float scaleWth = ((float) destWth) / width;
        float scaleHigh = ((float) destHigh) / height;

        matrix.postScale(scaleWth, scaleHigh);

        // Filtering is on, which smooths the scaled pixels.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return newbmp;
    }

}
