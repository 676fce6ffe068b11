/*
 * Shows a menu screen whose header is filled from XCBPreference and whose four image buttons each
 * open another screen. onCreate inflates the layout, sets the title bar to show only a back
 * control, finds the views and then fills them, in that order, because initData writes into views
 * that initLayout has just looked up. Clicks from all four images come back to onClick, which
 * tells them apart by view id.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.view.AlwaysMarqueeTextView;

public class CheZaiJiShiActivity extends BaseActivity implements View.OnClickListener {
    private AlwaysMarqueeTextView tv_gonggao;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;//学员学时
    private ImageView iv4;
    private TextView tv_name;
    private TextView tv_empid;//工号
    private TextView tv_school;//培训机构
    /**
     * Shared by every navigation case, but each click builds a new Intent before starting it, so
     * nothing carries over from one click to the next.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_che_zai_ji_shi);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("车载计时");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        tv_gonggao = (AlwaysMarqueeTextView) findViewById(R.id.tv_gonggao);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_empid = (TextView) findViewById(R.id.tv_empid);
        tv_school = (TextView) findViewById(R.id.tv_school);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
    }

    public void initData() {
        // The marquee is set to an empty string here, and nothing in this class sets it again.
        tv_gonggao.setText("");
        tv_name.setText(XCBPreference.getXM());
        // The getXKH value is wrapped in parentheses, so a value of 1024 is displayed as (1024).
        tv_empid.setText("(" + XCBPreference.getXKH() + ")");
        tv_school.setText(XCBPreference.getJXMC());
    }

    @Override
    public void onClick(View v) {
        // Each image case starts its screen and leaves this one on the back stack. Only the back
        // id finishes this activity.
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.iv1:
                intent = new Intent(this, JLYRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.iv2:
                intent = new Intent(this, JLCRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.iv3://学员学时

                intent = new Intent(this, XueYuanXueShiActivity.class);
                startActivity(intent);
                break;
            case R.id.iv4:
                intent = new Intent(this, ZDYYHomeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
