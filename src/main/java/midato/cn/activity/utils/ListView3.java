package midato.cn.activity.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a refresh header (position 0) and a load-more footer (after the last row). Pulling
 * down at the top refreshes; scrolling to the end while the footer shows loads more.
 */
public class ListView3 extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final float pullDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /** Where a pull from the top began, or -1 when the touch did not start at the top. */
    private float downY = -1;

    public ListView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp converted to pixels, for example 180 px at density 3.0; a shorter pull does not
        // refresh.
        pullDistance = 60 * getResources().getDisplayMetrics().density;
        header = row(context, "正在刷新...");
        header.setVisibility(GONE);
        // The row is added, not the label, so hiding the label collapses the row. false makes the
        // header not selectable.
        addHeaderView((View) header.getParent(), null, false);
        footer = row(context, "加载更多");
        // The footer counts as the list's last position, which onScrollStateChanged relies on.
        addFooterView((View) footer.getParent());
        setOnScrollListener(this);
    }

    /** A text in a row of its own: with the text gone, the row takes no height. */
    private static TextView row(Context context, String text) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // The padding is in pixels, not dp.
        label.setPadding(0, 24, 0, 24);
        label.setText(text);
        LinearLayout row = new LinearLayout(context);
        row.addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return label;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void finishRefresh() {
        header.setVisibility(GONE);
    }

    public void finishLoadMore() {
        loadingMore = false;
        footer.setText("加载更多");
    }

    /** Shows the footer: scrolling to the end loads more again. */
    public void showlist() {
        footer.setVisibility(VISIBLE);
    }

    /** Hides the footer: there is nothing more to load. */
    public void hiddenlist() {
        footer.setVisibility(GONE);
    }

    /** The hidden header takes no height, so a list that shows its first row from the top is at the top. */
    private boolean atTop() {
        return getFirstVisiblePosition() <= getHeaderViewsCount() && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts at the top can refresh; -1 turns the pull off for the
                // rest of this gesture.
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Measured only on release, so pulling back before letting go cancels the refresh.
                if (downY >= 0 && ev.getY() - downY > pullDistance && refreshListener != null) {
                    // The header stays visible until the owner calls finishRefresh.
                    header.setVisibility(VISIBLE);
                    refreshListener.onRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so scrolling and taps still work during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so a last visible position of getCount()-1
        // means the footer itself is on screen. loadingMore blocks repeats until finishLoadMore.
        if (scrollState == SCROLL_STATE_IDLE && footer.getVisibility() == VISIBLE && !loadingMore && loadMoreListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            footer.setText("正在加载...");
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
