package com.belmebex.cnt.gwc.driver.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that may be pulled down at its top and pulled up at its end.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // Empty, not laid out yet, or the first row shown from its top.
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        // An empty list may load more; otherwise the last row must be fully shown.
        if (getCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        return last != null && getLastVisiblePosition() == getCount() - 1 && last.getBottom() <= getHeight();
    }
}
