package com.wellano.carfriend_enterprise.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellano.carfriend_enterprise.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments, the fragment twin of BaseActivity: the host activity, the "load
 * failed" view with its reload hook and the EventBus subscription.
 */
public class StatedFragment extends Fragment {

    /** The host activity, set when the fragment is attached. */
    protected Activity mActivity;
    /** The "load failed" view; null until initLoadFail first runs. */
    protected RelativeLayout relLoadFail;
    /** Customer-service line of the "load failed" view (shown by initLoadFail). */
    protected TextView tvCall;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus events posted to every live fragment; subclasses override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
    }

    public RelativeLayout getRelLoadFail() {
        return relLoadFail;
    }

    /**
     * Fills the "load failed" view laid over parent (a ViewGroup of the fragment's page) and
     * creates it on first use; the caller makes it visible.
     *
     * @param type 1 = no data (message only), 2 = network failure (message and reload button)
     */
    public void initLoadFail(View parent, int type, String msg) {
        if (relLoadFail == null) {
            ViewGroup group = (ViewGroup) parent;
            relLoadFail = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.base_load_fail, group, false);
            group.addView(relLoadFail);
            relLoadFail.findViewById(R.id.tv_load_fail_reload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relLoadFail.setVisibility(View.GONE);
                    reLoad();
                }
            });
            tvCall = (TextView) relLoadFail.findViewById(R.id.tv_load_fail_call);
        }
        tvCall.setVisibility(View.VISIBLE);
        ((TextView) relLoadFail.findViewById(R.id.tv_load_fail_msg)).setText(msg);
        relLoadFail.findViewById(R.id.tv_load_fail_reload).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by the reload button of the "load failed" view; fragments that can reload override it.
     */
    protected void reLoad() {
    }
}
