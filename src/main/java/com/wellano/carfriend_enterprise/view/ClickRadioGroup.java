/*
 * RadioGroup that reports every tap on a child RadioButton, including a tap on the button that is
 * already checked. Each RadioButton added as a direct child gets one shared click listener and, if
 * it has no id, a generated one. The hierarchy listener set up at construction does this wiring,
 * then forwards add and remove events to any listener set from outside. Taps reach ClickTracker,
 * which passes the button id to the item listener; setClick fires the same callback for a given id
 * without a tap.
 */
package com.wellano.carfriend_enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 自定义可重复点击同一选项的RadioGroup，
 * 每次点击子RadioButton都会回调OnItemClickListener
 */
public class ClickRadioGroup extends RadioGroup {
    /**
     * Receives the group and the tapped button id; while it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;
    private ClickRadioGroup.PassThroughHierarchyChangeListener mPassThroughListener;
    private View.OnClickListener mChildOnClickListener;


    public ClickRadioGroup(Context context) {
        super(context);
        init();
    }

    public ClickRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs in both constructors, before layout inflation adds any children, so each RadioButton
     * declared in XML passes through the pass-through listener.
     */
    private void init() {
        mChildOnClickListener = new ClickRadioGroup.ClickTracker();
        mPassThroughListener = new ClickRadioGroup.PassThroughHierarchyChangeListener();
        // 子控件变化先经过自己的监听，再转发给外部设置的监听
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Stores the caller's listener inside the pass-through one instead of replacing it, so
        // child buttons keep getting the click tracker.
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    public void setClick(int checkedId) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, checkedId);
        }
    }

    private void setClickedId(int checkedId) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, checkedId);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private class PassThroughHierarchyChangeListener implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener mOnHierarchyChangeListener;

        public void onChildViewAdded(View parent, View child) {
            if (parent == ClickRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                if (id == View.NO_ID) {
                    // Without an id every such button would report View.NO_ID, so a unique id is
                    // assigned before the click listener is attached.
                    id = View.generateViewId();
                    child.setId(id);
                }
                ((RadioButton) child).setOnClickListener(mChildOnClickListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            if (parent == ClickRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnClickListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    private class ClickTracker implements OnClickListener {
        public void onClick(View v) {
            int id = v.getId();
            setClickedId(id);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RadioGroup group, int checkedId);
    }
}
