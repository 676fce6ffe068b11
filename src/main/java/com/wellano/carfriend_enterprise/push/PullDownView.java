/*
 * Wraps a ListView that has a "查看更多" footer row in a SwipeRefreshLayout, so both a pull-down and a
 * footer tap reach one OnPullDownListener. A pull starts the spinner, and it keeps spinning until
 * the owner calls RefreshComplete after reloading. Without a listener, a pull ends at once.
 */
package com.wellano.carfriend_enterprise.push;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A ListView that is refreshed by pulling it down and that has a "more" footer row: pulling calls
 * {@link OnPullDownListener#onRefresh()} (the owner calls {@link #RefreshComplete()} when done),
 * tapping the footer calls {@link OnPullDownListener#onMore()}.
 */
public class PullDownView extends SwipeRefreshLayout {

    public interface OnPullDownListener {
        void onRefresh();

        void onMore();
    }

    private final ListView listView;
    private final TextView footer;
    private OnPullDownListener listener;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        footer = new TextView(context);
        footer.setText("查看更多");
        footer.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels with the screen density; for example, density 3 gives 36px of
        // padding on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMore();
                }
            }
        });
        // The footer is added only here. setHideFooter removes it, and nothing in this class adds
        // it back.
        listView.addFooterView(footer);
        // SwipeRefreshLayout uses this child's scroll position to decide when a pull may start, so
        // a pull only begins while the list is at its top.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                } else {
                    // With no listener, nobody would call RefreshComplete, so the spinner is
                    // stopped here instead.
                    setRefreshing(false);
                }
            }
        });
    }

    public ListView getListView() {
        return listView;
    }

    /** Hides the "more" row. */
    public void setHideFooter() {
        listView.removeFooterView(footer);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh the pull started. */
    public void RefreshComplete() {
        setRefreshing(false);
    }
}
