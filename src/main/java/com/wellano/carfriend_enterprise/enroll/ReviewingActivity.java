/*
 * Waiting-for-review screen that posts plain string events on the default EventBus: one when it is
 * created and another when the back control closes it.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.os.Bundle;
import android.view.View;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * Description: [等待审核页面]<br/>
 */
public class ReviewingActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reviewing);
        // Posted as soon as the screen is created, before the title is set; the payload is just
        // this text.
        EventBus.getDefault().post("EnrollDetailActivity");
        updateTitle();

    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        this.titleBar.setBackName("等待审核");
        this.titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //返回
            case R.id.RelativeLayoutBack:
                EventBus.getDefault().post("ReviewingActivity");
                this.finish();
                break;
        }
    }
}
