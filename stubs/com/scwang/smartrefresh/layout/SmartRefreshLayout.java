/*
 * Stand-in for SmartRefreshLayout 1.x (not served as a jar). A vertical layout holding a
 * ClassicsHeader and one content view: a pull down while the content is at its top refreshes, a
 * pull up while the content is at its end loads more. The header shows while a refresh runs.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Date;

/**
 * Unlike SmartRefreshLayout, where the header follows the finger and a refresh starts only when
 * the header is pulled past its height and released, this refreshes on any pull beyond the touch
 * slop and shows no drag motion and no footer.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loading;
    private float downY;
    /** 1 while pulling down at the top, -1 while pulling up at the end, 0 otherwise. */
    private int pull;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getRefreshHeader() != null) {
            getRefreshHeader().setVisibility(GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setPrimaryColorsId(int colorId) {
        getRefreshHeader().setBackgroundColor(getResources().getColor(colorId, null));
    }

    public ClassicsHeader getRefreshHeader() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ClassicsHeader) {
                return (ClassicsHeader) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void finishRefresh() {
        ClassicsHeader header = getRefreshHeader();
        header.setLastUpdateTime(new Date());
        // The header is hidden at once, without the closing animation of SmartRefreshLayout.
        header.setVisibility(GONE);
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    /** This stand-in has no "no more data" state: load-more stays as setEnableLoadMore left it. */
    @Override
    public void resetNoMoreData() {
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ClassicsHeader)) {
                return getChildAt(i);
            }
        }
        return this;
    }

    private int direction(float dy) {
        if (dy > touchSlop && !content().canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadMore && !loading && !content().canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pull = direction(ev.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = direction(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                if (pull > 0 && refreshListener != null) {
                    getRefreshHeader().setVisibility(VISIBLE);
                    refreshListener.onRefresh(this);
                } else if (pull < 0 && loadMoreListener != null) {
                    loading = true;
                    loadMoreListener.onLoadMore(this);
                }
                pull = 0;
                break;
            default:
                pull = 0;
        }
        return true;
    }
}
