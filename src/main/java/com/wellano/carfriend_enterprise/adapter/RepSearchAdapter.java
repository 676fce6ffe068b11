/*
 * Lists cover periods, each with a tick box, followed by one submit row. The ticks are kept in a
 * boolean array that runs parallel to the data, so they survive view recycling. setData fills the
 * array, ticking every period that has not ended, and getView binds each box from it. Tick changes
 * reach the listener, and the submit row's button calls submitClick. The initial unticks of ended
 * periods reach only a listener set before setData. Inside the constructor no listener is set yet.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.CoverPeriodEntity;

import java.util.List;

/**
 * The periods found for a car number (教练替班): one row per period with a tick box, then a submit
 * row. A period that has not ended starts ticked; an ended one (SDSTATE other than "1") cannot be
 * ticked and is reported unticked to the listener when the data is set.
 */
public class RepSearchAdapter extends BaseAdapter {

    private static final int TYPE_PERIOD = 0;
    private static final int TYPE_SUBMIT = 1;

    private final Context mContext;
    private List<CoverPeriodEntity> mData;
    /**
     * mChecked[i] is the tick of period i. It starts empty so that getView's bounds checks hold
     * before any data is set.
     */
    private boolean[] mChecked = new boolean[0];
    private OnRepAdapterListener mListener;

    /** Told when a row's tick changes and when submit is clicked. */
    public interface OnRepAdapterListener {
        void positonChanged(int pos, boolean checked);

        void submitClick();
    }

    public RepSearchAdapter(Context context, List<CoverPeriodEntity> data) {
        mContext = context;
        setData(data);
    }

    /** Replaces the rows and resets the ticks; call notifyDataSetChanged afterwards. */
    public void setData(List<CoverPeriodEntity> data) {
        mData = data;
        // The array is rebuilt on every call, so earlier ticks are dropped. A null list gives an
        // empty array and no rows.
        mChecked = new boolean[data == null ? 0 : data.size()];
        for (int i = 0; i < mChecked.length; i++) {
            // Example: states "1","2" give ticks true,false, and position 1 is reported to the
            // listener as unticked.
            mChecked[i] = !isEnded(data.get(i));
            if (!mChecked[i] && mListener != null) {
                mListener.positonChanged(i, false);
            }
        }
    }

    public void setChangedListener(OnRepAdapterListener listener) {
        mListener = listener;
    }

    private static boolean isEnded(CoverPeriodEntity period) {
        // Any value other than "1", null included, counts as ended.
        return !"1".equals(period.getSDSTATE());
    }

    private int periodCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getCount() {
        // The submit row is added only when there is at least one period, so an empty or null list
        // shows nothing at all. Three periods give four rows.
        return periodCount() == 0 ? 0 : periodCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < periodCount() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to periodCount-1 are periods. The one position past them is the submit row.
        return position < periodCount() ? TYPE_PERIOD : TYPE_SUBMIT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_SUBMIT) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rep_search_submit, parent, false);
            }
            // The click reads mListener at click time, so a listener set after binding still
            // receives it.
            convertView.findViewById(R.id.rep_submit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.submitClick();
                    }
                }
            });
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rep_search, parent, false);
        }
        CoverPeriodEntity period = mData.get(position);
        boolean ended = isEnded(period);
        ((TextView) convertView.findViewById(R.id.rep_item_period)).setText(period.getXNSDNAME());
        ((TextView) convertView.findViewById(R.id.rep_item_cnbh)).setText(period.getCNBH());
        ((TextView) convertView.findViewById(R.id.rep_item_coach)).setText(period.getXM());
        ((TextView) convertView.findViewById(R.id.rep_item_state)).setText(ended ? "已结束" : "未结束");
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.rep_item_cb);
        // The old listener is cleared before setChecked. Otherwise restoring a recycled box would
        // fire the previous row's listener and write into that row's position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(position < mChecked.length && mChecked[position]);
        // Ended periods show unticked, because setData set them false, and the box cannot be
        // changed.
        checkBox.setEnabled(!ended);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (position < mChecked.length) {
                    mChecked[position] = isChecked;
                }
                if (mListener != null) {
                    mListener.positonChanged(position, isChecked);
                }
            }
        });
        // Tapping the row toggles the box, which runs the checked-change listener above. Ended
        // rows get a null click listener, which also clears one left over from a recycled row.
        convertView.setOnClickListener(ended ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });
        return convertView;
    }
}
