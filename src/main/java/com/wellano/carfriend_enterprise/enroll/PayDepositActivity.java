/*
 * Shows the deposit screen and routes its submit card by the stored Identity value. Identity "2"
 * opens MyDepositActivity and closes this screen, while identity "1" or any other value leaves the
 * tap with no effect.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

/**
 *
 * @描述：保证金支付界面
 */
public class PayDepositActivity extends BaseActivity implements View.OnClickListener{

    private Intent intent;
    private String Identity = "";
    private CardView card_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit);
        updateTitle();
        initView();

        // Read once in onCreate, so onClick does not see a change to the stored identity made
        // while the screen is open.
        Identity = XCBPreference.getString("Identity");
    }

    private void initView() {
        card_commit = (CardView) findViewById(R.id.card_commit);
        card_commit.setOnClickListener(this);
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("去交担保金");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.card_commit://提交
                if (TextUtils.equals(Identity, "1")) {//驾校

                } else if (TextUtils.equals(Identity, "2")) {//教练
                    intent = new Intent(PayDepositActivity.this, MyDepositActivity.class);
                    startActivity(intent);
                    // Finishing here takes this screen off the back stack, so Back from the
                    // deposit screen skips it.
                    finish();
                }

                break;

        }
    }
}
