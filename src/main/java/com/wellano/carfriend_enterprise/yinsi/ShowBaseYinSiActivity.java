/*
 * Plain Activity, not derived from BaseActivity, that shows a fixed title under a white status bar
 * with dark icons. The confirm button opens SplashActivity and finishes this screen. The rl_bmxz
 * row opens an article page under the AppPublicData.htmlUrl base in an external viewer through an
 * ACTION_VIEW intent. onCreate binds the views and sets the title before initState styles the
 * window.
 */
package com.wellano.carfriend_enterprise.yinsi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SplashActivity;
import com.wellano.carfriend_enterprise.common.AppPublicData;

public class ShowBaseYinSiActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rl_bmxz;
    private TextView tv_confirm;
    private String url;
    private ImageView title_back;
    private TextView title_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_base_yinsi_layout);
        findViews();
        init();
        initState();
    }

    protected void findViews() {
        title_content = (TextView) findViewById(R.id.title_content);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        title_back = (ImageView) findViewById(R.id.title_back);
        // The title bar back arrow is hidden, so the screen is left through the confirm button or
        // the system back key.
        title_back.setVisibility(View.GONE);
        rl_bmxz = (RelativeLayout) findViewById(R.id.rl_bmxz);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        rl_bmxz.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    protected void init() {
        title_content.setText("核心功能介绍");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (id == R.id.rl_bmxz) {
                // The address is the shared htmlUrl base plus a fixed article path and id query.
                // It is kept in the url field, which is then parsed into the Uri.
                url = AppPublicData.htmlUrl;
                url = url + "/xuechebu/article.html?id=1862";
            }
            Uri uri;
            Intent intent;
            uri = Uri.parse(url);
            // ACTION_VIEW passes the page to whichever installed app handles the URI. If none
            // does, startActivity throws ActivityNotFoundException.
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets setStatusBarColor take effect (API 21).
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (API 23) then turns the status bar icons dark so they stay
     * visible on white.
     */
    private void initState() {
        // 设置 statusBar 文字颜色
        Window window = getWindow();
        //添加 Flag 把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置 statusbar 的颜色
        window.setStatusBarColor(Color.WHITE);

        //最后，设置系统UI元素
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

}
