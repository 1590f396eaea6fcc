/*
 * Search navigation bar that passes search events to a presenter: emptying the query brings back
 * the record view, and a voice-button click tagged 1 cancels the search before the base class
 * handles the click.
 */
package com.quaralia.workplatform.widget;

import android.content.Context;
import android.view.View;

import com.quaralia.baseapp.baseactivity.control.NbControl_Search;
import com.quaralia.baseapp.component.search.ICommonSearchPresenter;
import com.quaralia.core.ui.app.INbControl;

public class SearchNbControl extends NbControl_Search
{
    private ICommonSearchPresenter searchPresenter;

    public SearchNbControl(Context context, INbControl.INbOnClick onSearchViewClick, ICommonSearchPresenter searchPresenter) {
        super(context, onSearchViewClick);
        this.searchPresenter = searchPresenter;
    }

    @Override
    public void onSearchTextChanged(CharSequence charSequence, int start, int before, int count) {
        super.onSearchTextChanged(charSequence, start, before, count);
        if (charSequence.length() == 0) {
            searchPresenter.showRecordView();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ivVoice) {
            // The voice view's tag must be an Integer; a null tag fails when unboxed, and any
            // other type fails the cast.
            int position = (Integer) view.getTag();
            if (position == 1) {
                searchPresenter.cancelSearch();
            }
        }
        super.onClick(view);
    }
}
