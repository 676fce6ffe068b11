// Stand-in for chockqiu FlexTags: no registry serves the library.
package com.chockqiu.libflextags.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/** A wrapping row of tag views made and bound by an {@link Adapter}. */
public class FlexTags extends FlexboxLayout {
    private Adapter adapter;

    public FlexTags(Context context) {
        this(context, null);
    }

    public FlexTags(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    /** Shows one view per item of {@code adapter}, and again each time its data changes. */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.owner = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.owner = this;
        }
        bindTags();
    }

    private void bindTags() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View view = adapter.onCreateView(this);
            addView(view);
            adapter.onBindView(view, i);
        }
    }

    /** Makes and binds the tag views of a {@link FlexTags}. */
    public abstract static class Adapter {
        private FlexTags owner;

        public abstract View onCreateView(ViewGroup parent);

        public abstract void onBindView(View view, int position);

        public abstract int getItemCount();

        /** Rebuilds the tags of the FlexTags this adapter is set on. */
        public void notifyDataSetChanged() {
            if (owner != null) {
                owner.bindTags();
            }
        }
    }
}
