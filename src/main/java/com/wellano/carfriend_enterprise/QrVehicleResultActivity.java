/*
 * Shows the vehicle QR-authentication result. The title bar gets a back button labelled 认证结果, and
 * the text view displays the value from XCBPreference.getXM(), which is also logged. Tapping the
 * back area just finishes the activity without returning a result.
 */
package com.wellano.carfriend_enterprise;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;

/***
 * 扫码认证车辆结果
 */
public class QrVehicleResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_trainer_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_vehicle_result);
        updateTitle();
        tv_trainer_name = findViewById(R.id.tv_trainer_name);
        tv_trainer_name.setText(XCBPreference.getXM());
        Log.e("TAG", "onCreate: ------" + XCBPreference.getXM());
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("认证结果");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:   //返回
                finish();
                break;
        }
    }
}
