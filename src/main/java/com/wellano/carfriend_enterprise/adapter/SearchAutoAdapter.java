package com.wellano.carfriend_enterprise.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.SearchAutoData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Search-history suggestions under the 预约查询 search box. The history is what
 * CoachQueryActivity.saveSearchHistory writes: SharedPreferences file and key "search_history",
 * terms joined (and ended) with ",.", newest first.
 */
public class SearchAutoAdapter extends BaseAdapter {

    private static final String SP_SEARCH_KEY = "search_history";
    private static final String SEPARATOR = ",.";

    private final Context mContext;
    private final int mMaxMatch;
    /** The whole history, newest first. */
    private final List<SearchAutoData> mHistory = new ArrayList<>();
    /** The history entries shown for the current input. */
    private final List<SearchAutoData> mShown = new ArrayList<>();

    /**
     * @param maxMatch most suggestions shown at once
     * @param owner    the screen owning the list; rows are picked through the list's item click
     */
    public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener owner) {
        mContext = context;
        mMaxMatch = maxMatch;
        initSearchHistory();
    }

    /** Reloads the history from the preferences and shows all of it (up to maxMatch). */
    public void initSearchHistory() {
        SharedPreferences sp = mContext.getSharedPreferences(SP_SEARCH_KEY, Context.MODE_PRIVATE);
        String saved = sp.getString(SP_SEARCH_KEY, "");
        mHistory.clear();
        for (String term : saved.split(Pattern.quote(SEPARATOR))) {
            if (term.trim().length() > 0) {
                mHistory.add(new SearchAutoData().setId(String.valueOf(mHistory.size())).setContent(term));
            }
        }
        performFiltering("");
    }

    /** Shows the history terms that contain the typed text (all of them for empty text). */
    public void performFiltering(CharSequence prefix) {
        String typed = prefix == null ? "" : prefix.toString().trim().toLowerCase();
        mShown.clear();
        for (SearchAutoData data : mHistory) {
            if (mShown.size() >= mMaxMatch) {
                break;
            }
            if (typed.length() == 0 || data.getContent().toLowerCase().contains(typed)) {
                mShown.add(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public Object getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_auto_item, parent, false);
        }
        TextView content = (TextView) convertView.findViewById(R.id.auto_content);
        content.setText(mShown.get(position).getContent());
        return convertView;
    }
}
