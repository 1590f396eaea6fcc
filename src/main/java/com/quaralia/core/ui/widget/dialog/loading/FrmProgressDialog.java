package com.quaralia.core.ui.widget.dialog.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialog with a horizontal progress bar (e.g. the app update download).
 */
public class FrmProgressDialog extends ProgressDialog {

    public FrmProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
    }
}
