/*
 * Adds pull-up "load more" to a SwipeRefreshLayout that wraps a ListView. On its first layout it
 * adopts the first child if that child is a ListView and watches its scroll state. Touch dispatch
 * records the finger's Y position on down and on each move. On a move or a scroll-state change,
 * canLoadMore requires an upward drag of at least the touch slop, the last item visible and no
 * load in progress. loadData then shows the footer and calls onLoad, but only when a listener is
 * set and the count from setData is at least 20. The caller ends a load with setLoading(false),
 * which removes the footer and resets the recorded positions.
 */
package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.R;

/**
 * 1,能够下拉刷新 2,能够上拉加载
 *
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    /**
     * Inflated once and reused: setLoading adds it to the ListView and removes it again.
     */
    private final View mFooterView;//加载更多视图
    private ListView mListView;
    private float mDownY;
    private float mUpY;
    private final int mScaledTouchSlop;//可以被认定滑动的距离
    private OnLoadListener mOnLoadListener;
    private boolean isLoading;//是否加载
    /**
     * Set through setData. loadData fires only when it is 20 or more, so setData(15) blocks load
     * more.
     */
    private int size;


    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = View.inflate(context, R.layout.view_footer, null);
        //判断可以被认定滑动的距离
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        System.out.println("====" + mScaledTouchSlop);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs only until a ListView is found. If the first child is something else,
        // mListView stays null and canLoadMore never reports the last item.
        if (mListView == null) {
            if (getChildCount() > 0) {
                View childView = getChildAt(0);
                if (childView instanceof ListView) {
                    //获取ListView对象
                    mListView = (ListView) childView;

                    //设置Listview的滑动监听
                    setListViewOnScroll();
                }
            }
        }
    }

    /**
     * Overriding dispatch lets this view see every touch before its children. Returning super
     * keeps refresh and list scrolling working as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mUpY = ev.getY();
                // Example: down at y=500 and a move to y=480 with a slop of 16 gives 500 - 480 =
                // 20, which is 16 or more, so it counts as a pull-up.
                if (canLoadMore()) {
                    loadData();
                }
                break;
            case MotionEvent.ACTION_UP:
                mUpY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否可以加载更多,
     * 条件是到了最底部,上拉加载更多
     */
    private boolean canLoadMore() {
        //1,加载上拉状态
        boolean isPullUpState = (mDownY - mUpY) >= mScaledTouchSlop;

        if (isPullUpState) {
            System.out.println("是上拉状态");
        }

        //2,是否是最后一个条目
        boolean isLastItem = false;
        if (mListView != null && mListView.getAdapter() != null) {

            // True when the final adapter position is on screen. With 20 items this means
            // getLastVisiblePosition() returns 19.
            isLastItem = mListView.getLastVisiblePosition() == (mListView
                    .getAdapter().getCount() - 1);
        }

        if (isLastItem) {
            System.out.println("是最后一个条目");
        }

        //3,是不是正在加载状态
        boolean hasLoaded = !isLoading;

        if (hasLoaded) {
            System.out.println("不是正在加载状态");
        }

        // All three must hold, so a drag that is too short, a list that is not at its end, or a
        // load already running each prevent loading.
        return isPullUpState && isLastItem && hasLoaded;
    }

    /**
     * 加载更多
     */
    private void loadData() {
        if (mOnLoadListener != null) {
            // Marking the load as running before onLoad makes canLoadMore return false for the
            // later move events of the same drag, so onLoad is not called again.
            if (size >= 20) {
                //处理正处在加载的状态
                setLoading(true);
                //设置接口回调
                mOnLoadListener.onLoad();
            }
        }
    }

    /**
     * 设置是否处于正在加载的状态
     *
     * @param isLoading 设置当前是否正在加载更多
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (this.isLoading) {
            mListView.addFooterView(mFooterView);
        } else {
            mListView.removeFooterView(mFooterView);
            // Zeroing both makes mDownY - mUpY zero, which is below the slop, so no load triggers
            // until a new drag is recorded.
            mDownY = 0;
            mUpY = 0;
        }
    }

    /**
     * 自定义一个接口，是否加载更多
     */
    public interface OnLoadListener {
        //加载更多的接口回调
        public void onLoad();
    }

    /**
     * 设置Listview的OnScrollListener监听
     */
    private void setListViewOnScroll() {
        // A scroll-state change reuses the Y positions last recorded by dispatchTouchEvent, so a
        // load can also start when a fling ends at the bottom.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            /**
             * 分页加载
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //是否可以加载更多的判断
                if (canLoadMore()) {
                    loadData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
            }
        });
    }

    //对外暴露一个接口
    public void setOnLoadListener(OnLoadListener listener) {
        this.mOnLoadListener = listener;
    }

    public void setData(int size) {
        this.size = size;
    }

}
