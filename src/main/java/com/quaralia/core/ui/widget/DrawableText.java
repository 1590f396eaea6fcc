package com.quaralia.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text with one drawable beside it: nav bar left text, bottom bar buttons, the module page's
 * quick actions and the arrow of editable info rows.
 * <p>
 * Position of the drawable in setDrawable: 1 = top (quick action icon above its name),
 * 2 = left (icon before the text of a bottom bar button), 3 = right (the row arrow),
 * 4 = bottom. A width or height of -1 keeps the drawable's own size.
 */
public class DrawableText extends TextView {
    private boolean clickAnimation;

    /**
     * Built in code as one of several equal items of a horizontal LinearLayout; the layout
     * params can be changed through getMyLayoutParams before the view is added.
     */
    public DrawableText(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup.LayoutParams getMyLayoutParams() {
        return getLayoutParams();
    }

    /**
     * When on, the view shrinks a little while it is pressed.
     */
    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (clickAnimation) {
            float scale = isPressed() ? 0.9f : 1f;
            animate().scaleX(scale).scaleY(scale).setDuration(100);
        }
    }

    public void setDrawable(int resId, int position, int width, int height) {
        setDrawable(ContextCompat.getDrawable(getContext(), resId), position, width, height);
    }

    public void setDrawable(Drawable drawable, int position, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width == -1 ? drawable.getIntrinsicWidth() : width,
                    height == -1 ? drawable.getIntrinsicHeight() : height);
        }
        // getCompoundDrawables is ordered left, top, right, bottom.
        Drawable[] drawables = getCompoundDrawables();
        if (position == 1) {
            drawables[1] = drawable;
        } else if (position == 2) {
            drawables[0] = drawable;
        } else if (position == 3) {
            drawables[2] = drawable;
        } else if (position == 4) {
            drawables[3] = drawable;
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
