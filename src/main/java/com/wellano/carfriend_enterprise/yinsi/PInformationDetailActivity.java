/*
 * Displays the avatar, nickname and masked phone number read from XCBPreference, and links on to
 * the export screen. init sets the title and loads the avatar through ImageLoader. It then fills
 * each text field only when its stored value is non-empty; otherwise the layout's default text
 * stays.
 */
package com.wellano.carfriend_enterprise.yinsi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PInformationDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView pinfo_head_img;
    private TextView pinfo_nickname;
    private TextView pinfo_phone;
    private TextView tv_export;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinformation_detail);
        findViews();
        init();
    }

    protected void findViews() {
        pinfo_head_img = (ImageView) findViewById(R.id.pinfo_head_img);
        pinfo_nickname = (TextView) findViewById(R.id.pinfo_nickname);
        pinfo_phone = (TextView) findViewById(R.id.pinfo_phone);
        tv_export = (TextView) findViewById(R.id.tv_export);
        tv_export.setOnClickListener(this);
    }

    protected void init() {
        updateTitle();
        setUserIcon();
        if (!TextUtils.isEmpty(XCBPreference.getNickName())) {
            pinfo_nickname.setText(XCBPreference.getNickName());
        }
        String phone = XCBPreference.getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three and last four characters, so "13812345678" becomes
            // "138****5678". This needs at least four characters, or the second substring call
            // gets a negative start index.
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
            pinfo_phone.setText(phone);
        }
    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        titleBar.setBackName("个人信息");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void setUserIcon() {
        String headimgurl = XCBPreference.getUserHeadImg();
        if (!headimgurl.contains("http"))
            headimgurl = "https://" + headimgurl;
        ImageLoader.getInstance().displayImage(headimgurl, pinfo_head_img, ImageUtils.getDisplayCacheHeadptions());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The export button opens InformationExportActivity, the first step of the email export
        // flow.
        if (id == R.id.tv_export) {
            Intent intent = new Intent(this, InformationExportActivity.class);
            startActivity(intent);
        } else if (id == R.id.RelativeLayoutBack) {
            finish();
        }
    }
}
