/*
 * Declares a download model set up from an Intent, exposing a URL, a type, a file name, three
 * flags and a file-type Bitmap built with a Context.
 */
package com.quaralia.workplatform.modelimpl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public interface IDownloadModel {

    void initDate(Intent intent);

    String getUrl();

    String getType();

    String getFilename();

    boolean getReDownload();

    boolean getIsDefaultStart();

    boolean getIsAutoOpen();

    Bitmap getFileTypeImg(Context context);
}
