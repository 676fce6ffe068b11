/*
 * Last screen of the export flow: it shows where the data will be sent, and both its button and
 * the title bar back button only close the screen.
 */
package com.wellano.carfriend_enterprise.yinsi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;

public class InformationResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_commit;
    private TextView tv_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_result);
        findViews();
        init();
    }

    protected void findViews() {
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_commit.setOnClickListener(this);
    }

    protected void init() {
        updateTitle();
        // Reads the "email" extra set by InformationCommitActivity. The address is appended
        // directly after the fixed notice text, with no separator.
        Bundle bundle = getIntent().getExtras();
        String email = bundle.getString("email");
        tv_email.setText("个人信息文件将会在72小时内发送至你的邮箱" + email);
    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        titleBar.setBackName("");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit) {
            finish();
        } else if (id == R.id.RelativeLayoutBack) {
            finish();
        }
    }
}
