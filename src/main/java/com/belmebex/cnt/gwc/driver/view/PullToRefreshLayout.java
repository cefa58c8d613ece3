/*
 * Turns vertical drags on its first child into refresh and load-more requests by watching every
 * touch event before the child sees it. A drag past the touch slop, in a direction the child's
 * canPullDown or canPullUp allows, moves the state from IDLE to a pull. Releasing past the
 * threshold moves to REFRESHING or LOADING and calls the listener, which must later call
 * refreshFinish or loadmoreFinish to return to IDLE. The shared hide runnable clears the result
 * text a second later unless a new pull has begun.
 */
package com.belmebex.cnt.gwc.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmebex.cnt.gwc.driver.R;
import com.belmebex.cnt.gwc.driver.pullableview.Pullable;

/**
 * Wraps one Pullable child: pulling it down past a threshold asks for a refresh, pulling it up
 * asks for more. A refresh head above and a load-more foot below show the state.
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Results are compared with this value alone, so any value other than 0 shows the failure
     * text.
     */
    private static final int SUCCEED = 0;

    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private int state = IDLE;
    private float downY;
    private final int touchSlop;
    private final float threshold; // distance a pull needs before release counts

    private Pullable content;
    private View headView, footView;
    private TextView headText, footText;
    private OnRefreshListener listener;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (state == IDLE) {
                headView.setVisibility(GONE);
                footView.setVisibility(GONE);
            }
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The threshold is 60 dp in pixels, e.g. 120 px at density 2.
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View child = getChildAt(0);
        // The first child from the layout file must implement Pullable; any other view fails this
        // cast.
        content = (Pullable) child;
        // The content takes the room left between head and foot.
        child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        headView = inflater.inflate(R.layout.refresh_head, this, false);
        footView = inflater.inflate(R.layout.load_more, this, false);
        headText = headView.findViewById(R.id.refresh_state_text);
        footText = footView.findViewById(R.id.load_more_state_text);
        headView.setVisibility(GONE);
        footView.setVisibility(GONE);
        // Adding the head first and the foot last gives the order head, content, foot.
        addView(headView, 0);
        addView(footView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dy is measured from the last ACTION_DOWN; on the down event itself it is not used.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // New pulls start only from IDLE, so no second request can begin while refreshing
                // or loading.
                if (state == IDLE) {
                    if (dy > touchSlop && content.canPullDown()) {
                        startPull(ev, PULL_DOWN);
                    } else if (dy < -touchSlop && content.canPullUp()) {
                        startPull(ev, PULL_UP);
                    }
                }
                if (state == PULL_DOWN) {
                    headText.setText(dy > threshold ? R.string.ptr_release_to_refresh : R.string.ptr_pull_to_refresh);
                    // Consuming the move keeps it from the content, which therefore does not
                    // scroll while pulled; e.g. with a 120 px threshold, a 150 px drag shows the
                    // release text.
                    return true;
                } else if (state == PULL_UP) {
                    footText.setText(-dy > threshold ? R.string.ptr_release_to_load : R.string.ptr_pullup_to_load);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real lift past the threshold counts; a cancel, or a lift short of the
                // threshold, drops back to IDLE and hides the view.
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (state == PULL_DOWN) {
                    if (released && dy > threshold) {
                        refresh();
                    } else {
                        state = IDLE;
                        headView.setVisibility(GONE);
                    }
                    return true;
                } else if (state == PULL_UP) {
                    if (released && -dy > threshold) {
                        state = LOADING;
                        footText.setText(R.string.ptr_loading);
                        if (listener != null) {
                            listener.onLoadMore(this);
                        }
                    } else {
                        state = IDLE;
                        footView.setVisibility(GONE);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // Shows the head or foot and takes the gesture from the content (cancelling its press).
    private void startPull(MotionEvent ev, int pull) {
        // Drops a hide still pending from the last finish.
        removeCallbacks(hide);
        state = pull;
        (pull == PULL_DOWN ? headView : footView).setVisibility(VISIBLE);
        (pull == PULL_DOWN ? footView : headView).setVisibility(GONE);
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Sent through super so that this class's own tracking skips it, while the content gets
        // the cancel and drops its pressed state.
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void refresh() {
        removeCallbacks(hide);
        state = REFRESHING;
        footView.setVisibility(GONE);
        headView.setVisibility(VISIBLE);
        headText.setText(R.string.ptr_refreshing);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Shows the head as refreshing and asks the listener to refresh at once. */
    public void autoRefresh() {
        refresh();
    }

    /** @param refreshResult 0 success, 1 failure */
    public void refreshFinish(int refreshResult) {
        // The state returns to IDLE at once, so a new pull may start while the result text still
        // shows.
        state = IDLE;
        headView.setVisibility(VISIBLE);
        headText.setText(refreshResult == SUCCEED ? R.string.ptr_refresh_succeed : R.string.ptr_refresh_fail);
        removeCallbacks(hide);
        // After a second, hide clears both views, but only if no pull or refresh has started in
        // between.
        postDelayed(hide, 1000);
    }

    /** @param refreshResult 0 success, 1 failure */
    public void loadmoreFinish(int refreshResult) {
        state = IDLE;
        footView.setVisibility(VISIBLE);
        footText.setText(refreshResult == SUCCEED ? R.string.ptr_load_succeed : R.string.ptr_load_fail);
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }
}
