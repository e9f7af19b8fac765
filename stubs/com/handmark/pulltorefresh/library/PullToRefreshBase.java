// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase), a UI widget
// library with no plain jar: a working vertical container holding a header label and the refreshable view.
// Pulling the view down past its start (or up past its end, per Mode) and releasing starts a refresh and
// calls the OnRefreshListener2; onRefreshComplete() ends it. Only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    static final String PULL_LABEL = "下拉刷新…";
    static final String PULL_UP_LABEL = "上拉加载…";
    static final String RELEASE_LABEL = "放开以刷新…";
    static final String REFRESHING_LABEL = "正在载入…";

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private CharSequence lastUpdatedLabel;
    private boolean refreshing;
    private boolean dragging;
    private boolean fromStart;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createLabel(context);
        footerView = createLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setVisibility(View.GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first item at the top (a pull from start may begin). */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last item at the bottom (a pull from end may begin). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
        if (headerView.getVisibility() == View.VISIBLE) {
            showLabel(headerView, headerView.getTag());
        }
    }

    /** Shows the refreshing header and, as the library does, calls the pull-down listener. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored here, whereas in the library it decides whether the header is
        // scrolled into sight before the refresh starts.
        if (!refreshing) {
            startRefresh(true);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        dragging = false;
        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    private void startRefresh(boolean start) {
        refreshing = true;
        // Labels here are plain text views, without the library's arrow, spinner or animation.
        showLabel(start ? headerView : footerView, REFRESHING_LABEL);
        (start ? footerView : headerView).setVisibility(View.GONE);
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener == null || !refreshing) {
                    return;
                }
                if (start) {
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                } else {
                    refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    private void showLabel(TextView view, Object state) {
        view.setTag(state);
        CharSequence text = String.valueOf(state);
        if (view == headerView && lastUpdatedLabel != null) {
            text = text + "\n" + lastUpdatedLabel;
        }
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            initialY = event.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - initialY;
            if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                dragging = true;
                fromStart = true;
            } else if (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                dragging = true;
                fromStart = false;
            }
            break;
        default:
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float distance = fromStart ? event.getY() - initialY : initialY - event.getY();
        // Unlike the library, nothing scrolls here: there the content follows the finger and a
        // refresh needs the header pulled fully into view. Here only the label changes, and a
        // refresh needs a pull longer than a sixth of this container's height, for example more
        // than 120 px in a 720 px container.
        boolean pastThreshold = distance > getHeight() / 6f;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            showLabel(fromStart ? headerView : footerView,
                    pastThreshold ? RELEASE_LABEL : (fromStart ? PULL_LABEL : PULL_UP_LABEL));
            return true;
        case MotionEvent.ACTION_UP:
            dragging = false;
            if (pastThreshold) {
                startRefresh(fromStart);
            } else {
                onRefreshComplete();
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            onRefreshComplete();
            return true;
        default:
            return true;
        }
    }
}
