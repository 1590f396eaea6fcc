/*
 * Swaps a page between a status panel and its main content: showing a status sets icon and
 * message, reveals the parent view and hides the base content, and hiding does the reverse.
 */
package com.quaralia.workplatform.widget;

import android.view.View;

import com.quaralia.baseapp.baseactivity.control.StatusControl;
import com.quaralia.core.ui.app.IPageControl;

public class OrgStatusControl extends StatusControl
{
    private View baseContent;

    private View parentView;

    public OrgStatusControl(IPageControl iPageControl, View parent, View base) {
        super(iPageControl);
        parentView = parent;
        baseContent = base;
        // Starts hidden, so the base content shows until showStatus is called.
        hideStatus();
    }

    @Override
    public void showStatus(int icon, String message) {
        setStatusIcon(icon);
        setStatusInfo(message);
        parentView.setVisibility(View.VISIBLE);
        if (baseContent != null)
            baseContent.setVisibility(View.GONE);
    }

    @Override
    public void hideStatus() {
        parentView.setVisibility(View.GONE);
        if (baseContent != null)
            baseContent.setVisibility(View.VISIBLE);

    }
}
