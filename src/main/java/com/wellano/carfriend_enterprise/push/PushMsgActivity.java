/*
 * Screen that inflates activity_push_msg and sets up its title bar. The list, refresh, adapter and
 * data-access fields are declared, but onCreate assigns none of them.
 */
package com.wellano.carfriend_enterprise.push;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.push.bean.PushMsgCenter;
import com.wellano.carfriend_enterprise.view.pullableview.AutoLoadRecyclerView;

import java.util.List;

public class PushMsgActivity extends BaseActivity {

    private AutoLoadRecyclerView mRecyclerViewMsg;
    private LinearLayoutManager mLayoutManager;

    private SwipeRefreshLayout mSwipeRefrssh;

    private List<PushMsgCenter> mPushMsgCenterList;
    private PushMsgCenter mPushmsgcenter;

    PushDao pushDao;

    private PushMsgCenterAdapter myMessageAdapter;

    private String TAG = "PushMsgCenterActivity";
    private boolean isHaveCahce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg);

        updateTitle();


    }

    /**
     * Shows a back-only title bar named 消息 with the next button hidden; updateTitleShow is called
     * after the name and the flag are set.
     */
    public void updateTitle() {
        titleBarOnlyBack();

        titleBar.setTitleName("消息");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();

    }

}
