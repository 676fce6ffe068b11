/*
 * Shows a screen with a title taken from the launching intent and, when the intent's typeName is
 * "JCGN", the fixed HTML text held in JCGN rendered into a TextView through Html.fromHtml with
 * URLImageParser handling images. onCreate inflates the layout, binds the views and the back
 * listener, fills the content and then styles the status bar, in that order. Tapping the back icon
 * finishes the activity.
 */
package com.wellano.carfriend_enterprise.yinsi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.utils.URLImageParser;

public class ShowTextHtmlActivity extends Activity implements View.OnClickListener {

    private TextView tv_content;
    private Spanned contentMsg;
    private TextView title_content;
    private ImageView title_back;
    /**
     * Fixed HTML body rendered only for the "JCGN" type, so any other typeName leaves the content
     * view empty.
     */
    private String JCGN = "<p><span style=\"white-space: nowrap;\">什么是基本功能模式？</span></p><p><span style=\"white-space: nowrap;\">在基本功能模式下，仅为您提供保障软件及服务的安全运行，收集部分无法识别你个人身份的设备参数，不会收集你的个人信息，您在使用基本功能模式时，将无法使用注册/登录、教学、评价、报名等服务；且因我们无法识别你是否为教练身份，故我们无法为你提供教练服务。</span></p><p><span style=\"white-space: nowrap;\"><br/></span></p><p><span style=\"white-space: nowrap;\">如果您仅希望使用学车不-教练版为您提供的基本功能模式，可选择进入基本功能模式</span></p><p><br/></p>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_text_html_layout);
        findViews();
        init();
        initState();
    }

    /**
     * 查找控件并设置点击事件
     */
    protected void findViews() {
        title_content = (TextView) findViewById(R.id.title_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
    }

    protected void init() {
        // Both values come from the intent extras, and title is set on the title view even when no
        // matching typeName is given.
        String title = getIntent().getExtras().getString("title");
        String typeName = getIntent().getExtras().getString("typeName");
        title_content.setText(title);
        // TextUtils.equals handles a null typeName by returning false, so a missing extra simply
        // skips rendering.
        if (TextUtils.equals(typeName,"JCGN")){
            contentMsg = Html.fromHtml(JCGN,
                    new URLImageParser(tv_content, ShowTextHtmlActivity.this), null);
            tv_content.setText(contentMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * 设置状态栏颜色
     */
    private void initState() {
        // Adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect, and the
        // light-status-bar flag switches the bar's icons to dark so they stay visible on the white
        // background.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
