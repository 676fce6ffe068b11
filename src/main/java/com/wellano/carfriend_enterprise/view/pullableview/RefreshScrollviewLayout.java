/*
 * Adds a bottom "load more" step to a SwipeRefreshLayout whose first child is a scroll view. After
 * layout it finds that child and listens to its scrolls, while touch dispatch records the
 * gesture's start and latest Y. A scroll change or a finger lift calls OnLoadListener.onLoad once
 * the content is scrolled to its end after an upward drag. isLoading, set before onLoad, blocks
 * further loads until setLoading(false), and setLoadMoreEnble switches the footer between its
 * more-data and no-data rows and can block loading entirely.
 */
package com.wellano.carfriend_enterprise.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefreshScrollviewLayout extends SwipeRefreshLayout{
    private MyFreshScrollview mListView;
    private View mListViewFooter;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    private boolean isCanLoading = true;

    /**
     * Minimum upward drag, in pixels, that counts as a pull-up.
     */
    private int mTouchSlop;
    private int mYDown;
    private int mLastY;


    private TextView tvLoadmore;
    private ProgressBar progressBarLoad;
    private RelativeLayout rl_moredata;
    private RelativeLayout rl_nodata;
    private LinearLayout loadingLayout;
    private Context context;
    public RefreshScrollviewLayout(Context context) {
        this(context, null);
    }

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The footer is inflated without a parent; it is shown only once setLoadingLayout supplies
        // a container.
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
        tvLoadmore = (TextView) mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_text);
        progressBarLoad = (ProgressBar) mListViewFooter.findViewById(R.id.pull_to_refresh_load_progress);
        rl_moredata = (RelativeLayout) mListViewFooter.findViewById(R.id.rl_moredata);
        rl_nodata = (RelativeLayout) mListViewFooter.findViewById(R.id.rl_nodata);

    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mListView == null) {
            // The child may not exist yet in the constructor, so the lookup waits for layout and
            // is retried on each layout until a scroll view is found.
            getListView();
        }
    }

    private void getListView() {
        int childs = getChildCount();
        if (childs == 0) return;
        View childView = getChildAt(0);
        if (childView instanceof ScrollView) {
            mListView = (MyFreshScrollview) childView;
            mListView.setScrollViewListener(new MyFreshScrollview.ScrollViewListener() {
                @Override
                public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // Checking on every scroll change lets a fling that reaches the bottom start a
                    // load without waiting for the finger lift.
                    if (canLoad()) {
                        loadData();
                    }
                }
            });
            Log.d("shiye", "### 找到listview");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }

        // The event is always passed on, so the refresh gesture and child scrolling work as usual.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, listview不在加载中, 且为上拉操作.
     * @return
     */
    private boolean canLoad() {
        // isCanLoading is cleared by setLoadMoreEnble(false); isLoading is set by loadData and
        // cleared by setLoading(false).
        return isCanLoading&&isBottom() && !isLoading && isPullUp();
    }

    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        // Bottom is reached when the content height fits within the visible height plus the scroll
        // offset, e.g. content 2000, view 1200, scrollY 800 gives 2000 <= 2000.
        return mListView != null && mListView.getChildAt(0).getMeasuredHeight() <= mListView.getHeight() + mListView.getScrollY();
    }

    /**
     * 是否是上拉操作
     * @return
     */
    private boolean isPullUp() {
        // A pull-up means the finger ended higher than it began by at least the touch slop, e.g.
        // down at 800, last move at 780, slop 16 gives 20 >= 16.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            // 设置状态
            setLoading(true);
            Log.e("shiye", "----"+System.currentTimeMillis());
            mOnLoadListener.onLoad();
        }
    }


    public void setLoading(boolean loading) {
        isLoading = loading;
        if (isLoading) {
            if(loadingLayout!=null) {
                // Removing first avoids adding a view that already has this parent, and places the
                // footer last in the container.
                loadingLayout.removeView(mListViewFooter);
                loadingLayout.addView(mListViewFooter);
            }
            // Posted so the scroll happens after layout, when the footer's measured height is
            // available.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.scrollTo(0,mListView.getChildAt(0).getMeasuredHeight()+mListViewFooter.getMeasuredHeight());
                }
            });
        } else {
            // Clearing both makes isPullUp false until a new drag records fresh positions, given a
            // positive slop.
            mYDown = 0;
            mLastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public interface OnLoadListener {
        public void onLoad();
    }

    /*
     * 反射更改refreshing 状态
     */
    public static void setRefreshing(SwipeRefreshLayout swipeRefreshLayout, boolean mRefreshing, boolean notify) {
        Class<?> swipeRefreshLayoutClazz = SwipeRefreshLayout.class;
        if (swipeRefreshLayoutClazz != null) {
            Method setRefreshing = null;
            try {
                // getDeclaredMethod searches only SwipeRefreshLayout itself. Failures are only
                // printed and then ignored.
                setRefreshing = swipeRefreshLayoutClazz.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
                setRefreshing.setAccessible(true);
                // Invokes the two-argument setRefreshing on the given layout, passing the notify
                // flag through.
                setRefreshing.invoke(swipeRefreshLayout, mRefreshing, notify);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
            }
        }
    }

    public void setLoadingLayout(LinearLayout loadingLayout) {
        this.loadingLayout=loadingLayout;
    }

    public void setLoadMoreEnble(boolean canLoad) {
        if (this.loadingLayout != null) {
            loadingLayout.removeView(mListViewFooter);
            loadingLayout.addView(mListViewFooter);
        }
        isCanLoading = canLoad;
        // Disabling load-more also marks loading as busy, so canLoad stays false; enabling clears
        // it.
        isLoading = isCanLoading==true?false:true;

        if (canLoad) {
            rl_moredata.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_moredata.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
        }

    }
}
