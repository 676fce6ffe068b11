/*
 * Shows a screen whose title-bar text is the launching intent's "title" extra, with a back control
 * that closes it.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;

public class MyStudentActivity extends BaseActivity implements View.OnClickListener {
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_student);
        Intent intent = getIntent();
        // Must be read before updateTitle, which passes it to the title bar; it is null when the
        // extra is missing.
        title = intent.getStringExtra("title");
        updateTitle();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setTitleName(title);
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
        }
    }
}
