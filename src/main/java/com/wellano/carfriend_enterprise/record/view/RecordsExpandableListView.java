package com.wellano.carfriend_enterprise.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.wellano.carfriend_enterprise.record.controller.IDockingController;
import com.wellano.carfriend_enterprise.record.controller.IDockingHeaderUpdateListener;

/**
 * ExpandableListView whose current group header stays docked at the top while its rows scroll
 * under it, and is pushed up by the next group's header. The adapter (an IDockingController) says
 * which of the three states applies; the header is drawn over the list, it is not one of its rows.
 */
public class RecordsExpandableListView extends ExpandableListView {

    private View mDockingHeader;
    private IDockingHeaderUpdateListener mListener;
    private int mDockingHeaderWidth;
    private int mDockingHeaderHeight;
    private boolean mDockingHeaderVisible;
    private int mDockingHeaderState = IDockingController.DOCKING_HEADER_HIDDEN;
    private int mDockedGroup = -1;

    public RecordsExpandableListView(Context context) {
        super(context);
    }

    public RecordsExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordsExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view drawn as the docked group header, and who fills it for a group. */
    public void setDockingHeader(View header, IDockingHeaderUpdateListener listener) {
        mDockingHeader = header;
        mListener = listener;
        mDockedGroup = -1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDockingHeader != null) {
            measureChild(mDockingHeader, widthMeasureSpec, heightMeasureSpec);
            mDockingHeaderWidth = mDockingHeader.getMeasuredWidth();
            mDockingHeaderHeight = mDockingHeader.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mDockingHeader != null) {
            mDockingHeader.layout(0, 0, mDockingHeaderWidth, mDockingHeaderHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updateDockingHeader();
        if (mDockingHeader != null && mDockingHeaderVisible) {
            drawChild(canvas, mDockingHeader, getDrawingTime());
        }
    }

    /** Works out the header's state and place for the first visible row. */
    private void updateDockingHeader() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (mDockingHeader == null || !(adapter instanceof IDockingController) || getChildCount() == 0) {
            mDockingHeaderVisible = false;
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : -1;
        if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
            group = -1;
        }
        mDockingHeaderState = ((IDockingController) adapter).getDockingState(group, child);
        if (mDockingHeaderState == IDockingController.DOCKING_HEADER_HIDDEN) {
            mDockingHeaderVisible = false;
            return;
        }
        if (group != mDockedGroup && mListener != null) {
            mListener.onUpdate(mDockingHeader, group, isGroupExpanded(group));
            measureChild(mDockingHeader, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            mDockingHeaderWidth = mDockingHeader.getMeasuredWidth();
            mDockingHeaderHeight = mDockingHeader.getMeasuredHeight();
            mDockedGroup = group;
        }
        int top = 0;
        if (mDockingHeaderState == IDockingController.DOCKING_HEADER_DOCKING && getChildCount() > 1) {
            // the next row is the next group's header: push the docked one up by the overlap
            int nextTop = getChildAt(1).getTop();
            if (nextTop < mDockingHeaderHeight) {
                top = nextTop - mDockingHeaderHeight;
            }
        }
        mDockingHeader.layout(0, top, mDockingHeaderWidth, top + mDockingHeaderHeight);
        mDockingHeaderVisible = true;
    }
}
