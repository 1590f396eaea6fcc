/*
 * Runs a two-step gesture setup on a LockPatternView. Each completed drawing goes to onPattern,
 * which stores the first one as a hash, saves that hash when a second drawing matches it, or
 * resets on a mismatch. showMessage shows the prompt and switches the pattern view between its
 * default and error display.
 */
package com.quaralia.baseapp.component.lockpattern.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.component.lockpattern.util.LockPatternUtil;
import com.quaralia.baseapp.component.lockpattern.util.cache.ACache;
import com.quaralia.baseapp.component.lockpattern.widget.LockPatternView;
import com.quaralia.core.R;

import java.util.List;

/**
 * Sets a new gesture: the user draws it, then draws it again to confirm. The confirmed gesture is
 * saved for the logged-in user and RESULT_OK is returned; back leaves it unchanged.
 */
public class CreateGestureActivity extends FrmBaseActivity
{
    /** Fewest dots a gesture may join. */
    private static final int MIN_CELLS = 4;

    private TextView messageTv;
    private LockPatternView lockPatternView;

    /** The first drawing, null until one of at least MIN_CELLS dots is drawn. */
    private byte[] firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_create_gesture_activity);
        setTitle(getString(R.string.gesture_create_title));

        messageTv = (TextView) findViewById(R.id.messageTv);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        lockPatternView.setTactileFeedbackEnabled(true);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener()
        {
            @Override
            public void onPatternStart()
            {
                lockPatternView.removePostClearPatternRunnable();
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern)
            {
                onPattern(pattern);
            }
        });
        showMessage(getString(R.string.gesture_create_default), false);
    }

    private void onPattern(List<LockPatternView.Cell> pattern)
    {
        if (firstPattern == null)
        {
            // A short first drawing, e.g. 3 dots, is rejected and firstPattern stays null, so the
            // next drawing counts as a first drawing again.
            if (pattern.size() < MIN_CELLS)
            {
                showMessage(getString(R.string.gesture_create_less, MIN_CELLS), true);
                return;
            }
            // Only the hash of the drawing is kept, and that hash is what gets stored.
            firstPattern = LockPatternUtil.patternToHash(pattern);
            showMessage(getString(R.string.gesture_create_again), false);
        }
        else if (LockPatternUtil.checkPattern(pattern, firstPattern))
        {
            // The second drawing has no length check of its own; checkPattern against the first
            // drawing's hash decides, and the hash is stored under the current user's key.
            ACache.get(this).put(LockPatternUtil.getUserGestureKey(), firstPattern);
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            // Start over from the first drawing.
            firstPattern = null;
            showMessage(getString(R.string.gesture_create_mismatch), true);
        }
    }

    private void showMessage(String text, boolean error)
    {
        messageTv.setText(text);
        // Error messages are red and put the pattern view into ERROR mode; the others are grey and
        // use DEFAULT.
        messageTv.setTextColor(getResources().getColor(error ? R.color.red_warning : R.color.grey_a5a5a5));
        lockPatternView.setPattern(error ? LockPatternView.DisplayMode.ERROR : LockPatternView.DisplayMode.DEFAULT);
    }

    public static void go(Activity activity, int requestCode)
    {
        // Started for a result: the caller gets RESULT_OK for requestCode only after a confirmed
        // save, and leaving with back gives the default cancelled result.
        activity.startActivityForResult(new Intent(activity, CreateGestureActivity.class), requestCode);
    }
}
