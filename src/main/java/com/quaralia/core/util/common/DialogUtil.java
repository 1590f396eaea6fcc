/*
 * Builds and immediately shows platform alert dialogs: confirm prompts, item menus, a send-text
 * prompt and an image prompt. Every public method starts from the private builder, which applies
 * title, message and cancelable. It then adds its own buttons or content and calls show, so
 * nothing is returned and the caller gets no handle to dismiss the dialog. The confirm overloads
 * lead to two workers: one has only an OK button, and the other takes explicit button texts and
 * also routes any cancel of the dialog, such as the back key, to the cancel listener.
 */
package com.quaralia.core.util.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quaralia.core.R;

/**
 * 通用对话框
 * <p>
 * 未传入按钮文字时使用系统的确定/取消；传入取消回调的对话框在返回键取消时同样回调取消
 */
public class DialogUtil {

    /**
     * An empty or null title or message is left unset, so the dialog shows no empty title or
     * message area; cancelable decides whether the back key can close it.
     */
    private static AlertDialog.Builder builder(Context context, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        return builder;
    }

    /**
     * 只有确定按钮的提示框
     */
    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener okListener) {
        // Defaults to cancelable, so the back key closes the dialog without calling okListener.
        showConfirmDialog(context, title, message, true, okListener);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        // Defaults to cancelable and goes through the overload that fills in the system OK and
        // Cancel texts.
        showConfirmDialog(context, title, message, true, okListener, cancelListener);
    }

    /**
     * 只有确定按钮的提示框
     */
    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener okListener) {
        // There is no negative button and no cancel listener here, so a back-key cancel closes the
        // dialog silently.
        builder(context, title, message, cancelable)
                .setPositiveButton(android.R.string.ok, okListener)
                .show();
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        // Resolves the platform OK and Cancel string resources to text, so that callers passing
        // custom labels and callers wanting the defaults share the string-taking worker below.
        showConfirmDialog(context, title, message, cancelable, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), okListener, cancelListener);
    }

    public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
                                         String okText, String cancelText,
                                         DialogInterface.OnClickListener okListener,
                                         final DialogInterface.OnClickListener cancelListener) {
        // A null listener on either button still closes the dialog when that button is tapped,
        // since AlertDialog dismisses after any button click.
        AlertDialog.Builder builder = builder(context, title, message, cancelable)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener);
        // A cancel reaches a callback only when a listener was given; without one, a back-key
        // cancel invokes nothing.
        if (cancelListener != null) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The cancel is reported as a negative-button click, so callers handle the
                    // Cancel button and the back key in one place.
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        builder.show();
    }

    /**
     * 列表菜单，回调中的which为点击项的序号
     */
    public static void showMenuDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
        // No title, and cancelable by default.
        showMenuDialog(context, null, true, items, listener);
    }

    public static void showMenuDialog(Context context, String title, boolean cancelable, String[] items,
                                      DialogInterface.OnClickListener listener) {
        // Tapping an item calls listener with the item's index as which, and then the dialog
        // closes.
        builder(context, title, null, cancelable)
                .setItems(items, listener)
                .show();
    }

    /**
     * 显示文本内容，可通过其他应用发送出去
     */
    public static void showSendDialog(final Context context, final String title, final String content) {
        // Shows content as the message and offers a Send button; the Cancel button has no listener
        // and only closes the dialog.
        builder(context, title, content, true)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                        // The chooser lists apps that accept plain text, and title serves as both
                        // the subject extra and the chooser heading. Because the dialog already
                        // needs an Activity context, the chooser can be started from it without a
                        // new-task flag.
                        context.startActivity(Intent.createChooser(intent, title));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 带图片的提示框，只有一个按钮
     */
    public static void showImageDialog(Context context, int imageRes, String title, String message, boolean cancelable,
                                       String btnText, DialogInterface.OnClickListener listener,
                                       DialogInterface.OnDismissListener dismissListener) {
        // The image is set as the dialog's custom view, shown under the title and message.
        ImageView imageView = new ImageView(context);
        // Adjusting view bounds keeps the image's aspect ratio when the view is resized to fit the
        // dialog.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(imageRes);
        // dismissListener fires however the dialog closes, by button tap or by cancel, while
        // listener fires only for the button.
        builder(context, title, message, cancelable)
                .setView(imageView)
                .setPositiveButton(btnText, listener)
                .setOnDismissListener(dismissListener)
                .show();
    }
}
