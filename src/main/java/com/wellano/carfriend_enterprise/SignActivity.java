/*
 * Two-tab screen that switches between a today sign-in fragment and a sign history fragment inside
 * R.id.bk_content. The two header TextViews call setTabSelection with 0 or 1. That method restyles
 * both headers, hides both fragments, adds or shows the chosen one, hides the other's load-failure
 * view, shows or hides the chosen fragment's error text based on connectivity, and commits.
 * onCreate looks the fragments up by the tags "signToday" and "signHistory". An activity recreated
 * by the system therefore reuses its restored fragments instead of adding them a second time.
 */
package com.wellano.carfriend_enterprise;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wellano.carfriend_enterprise.fragment.SignHistoryFragment;
import com.wellano.carfriend_enterprise.fragment.SignTodayFragment;

public class SignActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_content_leftTextView, title_content_rightTextView;
    private TextView layout_error_tv_kefu;
    private View title_back;

    private SignTodayFragment signTodayFragment;
    private SignHistoryFragment signHistoryFragment;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.sign);
        fragmentManager = getSupportFragmentManager();
        // These tags must match the ones passed to fragmentTransaction.add in setTabSelection, or
        // restored fragments are not found and new copies get added.
        signTodayFragment = (SignTodayFragment) fragmentManager.findFragmentByTag("signToday");
        signHistoryFragment = (SignHistoryFragment) fragmentManager.findFragmentByTag("signHistory");
        // Must run before initLayout, because setTabSelection sets the header backgrounds with no
        // null check.
        updateTitle();
        initLayout();
    }

    public void updateTitle() {
        title_content_leftTextView = (TextView) findViewById(R.id.title_bk_promise_tv);
        title_content_rightTextView = (TextView) findViewById(R.id.title_bk_promised_tv);
        title_content_leftTextView.setText("今日签到");
        title_content_rightTextView.setText("签到记录");
        title_back = findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        title_content_leftTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(0);
            }
        });
        title_content_rightTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTabSelection(1);
            }
        });
    }

    private void initLayout() {
        setTabSelection(0);
    }
    // 判断网络是否连接
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Index 0 is the today tab and 1 the history tab. Any other index only hides both fragments
     * and commits.
     */
    private void setTabSelection(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both fragments are hidden first, so that only the chosen one is visible after the
        // commit.
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                setBothTitleBackground(R.drawable.book_title_left_shape_press,
                        R.drawable.book_title_right_shape_nor);
                setBothTitleTextColor(getResources().getColor(R.color.white),
                        getResources().getColor(R.color.black));

                // On first selection the fragment is created and added under its tag. Its view
                // does not exist until the transaction runs, so initData is not called here.
                if (signTodayFragment == null) {
                    signTodayFragment = new SignTodayFragment();
                    fragmentTransaction.add(R.id.bk_content, signTodayFragment, "signToday");
                    // The history fragment's load-failure view is hidden so that it does not stay
                    // visible over the today tab.
                    if (signHistoryFragment != null){
                        if (signHistoryFragment.getRelLoadFail() != null){
                            signHistoryFragment.getRelLoadFail().setVisibility(View.GONE);
                        }
                    }
                } else {
                    fragmentTransaction.show(signTodayFragment);
                    // A fragment restored with the activity has no view yet; its onCreateView loads the data.
                    if (signTodayFragment.getView() != null) {
                        signTodayFragment.initData();
                    }
                    if (signHistoryFragment != null){
                        if (signHistoryFragment.getRelLoadFail() != null){
                            signHistoryFragment.getRelLoadFail().setVisibility(View.GONE);
                        }
                    }
                }
                // When the fragment returns no error text view, the connectivity check is skipped.
                if (signTodayFragment.getLayout_error_tv_kefu() != null){
                    layout_error_tv_kefu = signTodayFragment.getLayout_error_tv_kefu();
                    boolean b = isNetworkConnected(this);
                    // The error text is hidden when offline and shown when a network is available.
                    if (!b) {
                        layout_error_tv_kefu.setVisibility(View.GONE);
                    } else {
                        layout_error_tv_kefu.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                setBothTitleBackground(R.drawable.book_title_left_shape_nor,
                        R.drawable.book_title_right_shape_press);
                setBothTitleTextColor(getResources().getColor(R.color.black),
                        getResources().getColor(R.color.white));
                // Same first-time add as the today tab, using the tag "signHistory".
                if (signHistoryFragment == null) {
                    signHistoryFragment = new SignHistoryFragment();
                    fragmentTransaction.add(R.id.bk_content, signHistoryFragment, "signHistory");
                    if (signTodayFragment != null){
                        if (signTodayFragment.getRelLoadFail() != null){
                            signTodayFragment.getRelLoadFail().setVisibility(View.GONE);
                        }
                    }

                } else {
                    fragmentTransaction.show(signHistoryFragment);
                    // Reselecting the history tab reloads its data every time.
                    signHistoryFragment.initData();
                    if (signTodayFragment.getRelLoadFail() != null){
                        signTodayFragment.getRelLoadFail().setVisibility(View.GONE);
                    }
                }
                if (signHistoryFragment.getLayoutErrorTvKefu() != null){
                    layout_error_tv_kefu = signHistoryFragment.getLayoutErrorTvKefu();
                    boolean b = isNetworkConnected(this);
                    if (!b){
                        layout_error_tv_kefu.setVisibility(View.GONE);
                    }else {
                        layout_error_tv_kefu.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // The hide, add and show operations queued above take effect together here.
        fragmentTransaction.commit();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (signTodayFragment != null) {
            fragmentTransaction.hide(signTodayFragment);
        }
        if (signHistoryFragment != null) {
            fragmentTransaction.hide(signHistoryFragment);
        }
    }

    /**
     * The selected side gets the "press" shape and the other the "nor" shape.
     */
    protected void setBothTitleBackground(int resIdLeft, int resIdRight) {
        title_content_leftTextView.setBackgroundResource(resIdLeft);
        title_content_rightTextView.setBackgroundResource(resIdRight);
    }

    /**
     * Despite the parameter names, callers pass colour values already resolved with getColor, not
     * resource ids.
     */
    protected void setBothTitleTextColor(int rIdleft, int rIdright) {

        if (title_content_rightTextView != null) {
            title_content_rightTextView.setTextColor(rIdright);
        }
        if (title_content_leftTextView != null) {
            title_content_leftTextView.setTextColor(rIdleft);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            // The title bar's back view closes the screen.
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

}
