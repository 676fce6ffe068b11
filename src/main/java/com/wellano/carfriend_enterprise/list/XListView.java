package com.wellano.carfriend_enterprise.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling down at the top past a threshold and
 * releasing calls {@link IXListViewListener#onRefresh()}; tapping the "查看更多" footer (shown after
 * {@link #setPullLoadEnable} true), or pulling up at the bottom, calls
 * {@link IXListViewListener#onLoadMore()}. The caller ends each with {@link #stopRefresh()} /
 * {@link #stopLoadMore()}. The pull hint is drawn in the top padding rather than in a header row,
 * so item positions stay the adapter's positions; without a listener the list does not pull.
 */
public class XListView extends ListView {

    /** Called when the user asks for a refresh or the next page. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float DRAG_RATE = 0.5f;

    private IXListViewListener listener;
    private TextView footerView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String hint = "下拉刷新";
    private String time = "";
    private int threshold;
    private int pull;
    private float lastY = -1;
    private float pullUp;
    private boolean refreshing, loading, pullLoadEnable;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        threshold = dp(60);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight(dp(40));
        footerView.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Adds (true) or removes (false) the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        if (enable && !pullLoadEnable) {
            addFooterView(footerView, null, false);
        } else if (!enable && pullLoadEnable) {
            removeFooterView(footerView);
        }
        pullLoadEnable = enable;
    }

    /** Text shown under the refresh hint, e.g. the time of the last refresh. */
    public void setRefreshTime(String time) {
        this.time = "最后更新：" + time;
        invalidate();
    }

    /** Ends a refresh: the pull area closes. */
    public void stopRefresh() {
        refreshing = false;
        setPull(0, "下拉刷新");
    }

    /** Ends a load-more: the footer offers the next page again. */
    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        listener.onLoadMore();
    }

    private void setPull(int height, String text) {
        pull = Math.max(0, height);
        hint = text;
        setPadding(getPaddingLeft(), pull, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= pull);
                if (!refreshing && atTop && (pull > 0 || dy > 0)) {
                    if (pull == 0) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    int h = pull + (int) (dy * DRAG_RATE);
                    setPull(h, h >= threshold ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    pullUp -= dy;
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && pull >= threshold) {
                    refreshing = true;
                    setPull(threshold, "正在刷新...");
                    listener.onRefresh();
                } else if (!refreshing && pull > 0) {
                    setPull(0, "下拉刷新");
                }
                if (pullUp > threshold) {
                    startLoadMore();
                }
                pullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Draws the refresh hint (and the last refresh time) in the pulled-open top area. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pull > 0) {
            float x = getWidth() / 2f;
            float line = paint.getTextSize() * 1.3f;
            float y = pull / 2f - (time.isEmpty() ? 0 : line / 2) + paint.getTextSize() / 3;
            canvas.drawText(hint, x, y, paint);
            if (!time.isEmpty()) {
                canvas.drawText(time, x, y + line, paint);
            }
        }
    }
}
