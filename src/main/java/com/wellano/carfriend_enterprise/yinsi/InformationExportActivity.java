/*
 * Collects an email address and, once it passes validation, opens InformationCommitActivity with
 * it as the "email" extra. The next button rejects an empty field and then a malformed address,
 * each with a toast, before navigating. The screen finishes itself when an EventBus event whose
 * string form is "InformationResultActivityClose" arrives.
 */
package com.wellano.carfriend_enterprise.yinsi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.utils.PromtTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

public class InformationExportActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_next;
    private EditText et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_export);
        findViews();
        init();
    }

    protected void findViews() {
        tv_next = (TextView) findViewById(R.id.tv_next);
        et_email = (EditText) findViewById(R.id.et_email);
        tv_next.setOnClickListener(this);
    }

    protected void init() {
        updateTitle();

    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        titleBar.setBackName("个人信息导出");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            if (TextUtils.isEmpty(et_email.getText())) {
                PromtTools.showToast(this, "请填写邮箱地址");
                return;
            }
            if (!checkEmail(et_email.getText().toString())) {
                PromtTools.showToast(this, "邮箱格式错误");
                return;
            }
            Intent intent = new Intent(this, InformationCommitActivity.class);
            intent.putExtra("email", et_email.getText().toString());
            startActivity(intent);
        } else if (id == R.id.RelativeLayoutBack) {
            finish();
        }
    }

    private boolean checkEmail(String inputString) {
        //正则表达式
        String strPattern = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
        //设置这个正则表达式，大小写不敏感。
        Pattern p = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
        //判断是否与正则表达式相同
        if (inputString == null && inputString.length() <= 0) {
            return false;
        } else {
            Matcher m = p.matcher(inputString);
            return m.find();
        }
    }

    @Override
    @Subscribe
    public void onEventMainThread(Object obj) {
        // Every posted object arrives here; only one whose string form equals the close event from
        // InformationCommitActivity finishes this screen.
        if (obj.toString().equals("InformationResultActivityClose")) {
            finish();
        }
    }
}
