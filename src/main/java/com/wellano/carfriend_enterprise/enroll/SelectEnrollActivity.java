/*
 * Screen where the user picks one of two enrolment paths from cards. Each card writes its own
 * value under the "Identity_local" preference key, starts the matching next activity, posts the
 * string "SelectEnrollActivity" on the default EventBus and then finishes. That string lets a
 * listening screen such as SelectIdentitActivity close itself. The title-bar back item only
 * finishes.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe 选择个人或报名中心
 */
public class SelectEnrollActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reused by both card branches; it holds only the most recently started intent.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_enroll);
        updateTitle();
    }
    /**
     * 更新标题
     */
    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setTitleName("选择个人/报名中心");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack: // 标题栏返回
                finish();
                break;
            case R.id.card_select_enroll_geren: //个人
                XCBPreference.setString("Identity_local", "2");
                intent = new Intent(SelectEnrollActivity.this, BusinessCardActivity.class);
                startActivity(intent);
                // The same string is matched in SelectIdentitActivity.onEventMainThread, which
                // finishes that screen when it receives it.
                EventBus.getDefault().post("SelectEnrollActivity");
                finish();
                break;
            case R.id.card_select_enroll_zhongxin: // 报名中心
                XCBPreference.setString("Identity_local", "1");
                intent = new Intent(SelectEnrollActivity.this, EnrollStationListActivity.class);
                startActivity(intent);
                EventBus.getDefault().post("SelectEnrollActivity");
                finish();
                break;
        }
    }
}
