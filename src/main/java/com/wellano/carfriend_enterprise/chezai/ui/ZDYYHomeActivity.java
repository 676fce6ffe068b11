/*
 * Acts as a menu screen that opens the same ZDYYSelectActivity from either of two rows, telling it
 * which row was picked through the integer extra "selectType" (1 for rl_xy, 2 for rl_jlc).
 * onCreate sets the title bar, wires both rows to this activity's onClick, and then creates the
 * single Intent that each click reuses.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;

public class ZDYYHomeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_xy;
    private RelativeLayout rl_jlc;
    /**
     * Created once in initData and reused for every launch, so onClick depends on initData having
     * run first; putting "selectType" again replaces the earlier value, so a stale type never
     * carries over.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdyyhome);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("终端预约查询");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        rl_xy = findViewById(R.id.rl_xy);
        rl_jlc = findViewById(R.id.rl_jlc);
        rl_xy.setOnClickListener(this);
        rl_jlc.setOnClickListener(this);
    }

    public void initData() {
        intent = new Intent();
    }

    /**
     * Besides the two rows, the shared back id finishes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.rl_xy:
                intent.setClass(ZDYYHomeActivity.this, ZDYYSelectActivity.class);
                intent.putExtra("selectType", 1);
                startActivity(intent);
                break;
            case R.id.rl_jlc:
                intent.setClass(ZDYYHomeActivity.this, ZDYYSelectActivity.class);
                intent.putExtra("selectType", 2);
                startActivity(intent);
                break;
        }
    }

}
