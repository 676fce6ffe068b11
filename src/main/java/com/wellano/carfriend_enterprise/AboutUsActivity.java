/*
 * Shows the about screen with the app's version name, an ICP filing label, and rows for the
 * website and a hotline. On create it inflates the layout, then views are looked up, the title bar
 * is set up, and click handlers are attached, in that order. The activity handles back, website
 * and hotline clicks in one switch keyed by view id. The ICP label has its own listener that asks
 * for confirmation before opening the filing lookup site in an external browser. The hotline row
 * checks the call permission at click time and either offers to dial or sends the user to the
 * app's system settings page.
 */
package com.wellano.carfriend_enterprise;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wellano.carfriend_enterprise.utils.TwoButtonDialog;
import com.wellano.carfriend_enterprise.view.AlertDialog;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mWebSiteRl, mPublicRl, mCoordinateRl;
    private TextView mVersionTv, tv_ICP;
    private FrameLayout mTitleBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // initView must run before setOnClickListener, because the listeners are attached to the
        // fields it assigns; in the reverse order those fields are still null.
        initView();
        updateTitle();
        setOnClickListener();


    }

    private void initView() {
        mWebSiteRl = (RelativeLayout) findViewById(R.id.about_webset_rl);
        mPublicRl = (RelativeLayout) findViewById(R.id.about_public_rl);
        mCoordinateRl = (RelativeLayout) findViewById(R.id.about_coordinate_rl);
        mVersionTv = (TextView) findViewById(R.id.about_version);
        mTitleBack = (FrameLayout) findViewById(R.id.RelativeLayoutBack);
        tv_ICP = findViewById(R.id.tv_ICP);
        // append keeps whatever text the layout already gives the label and adds the version name
        // after it; if the lookup fails, getVersion returns an empty string and the label is
        // unchanged.
        mVersionTv.append(getVersion());
    }

    private void setOnClickListener() {
        mWebSiteRl.setOnClickListener(this);
        mPublicRl.setOnClickListener(this);
        mCoordinateRl.setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        // The ICP label gets its own anonymous listener instead of a case in onClick below.
        tv_ICP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is neither cancelable nor closed by an outside touch, so the user has
                // to press a button; the left button's listener has an empty body.
                new TwoButtonDialog(AboutUsActivity.this)
                        .builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setTitle("提示")
                        .setMsg("是否跳转到手机浏览器打开ICP备案查询官网？")
                        .setLeftButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setRightButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri.parse("https://beian.miit.gov.cn");
                                // An ACTION_VIEW intent with an https Uri lets the system choose
                                // the browser that handles the page.
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }).show();
            }
        });
    }

    public void updateTitle() {
        // The title bar is configured first, and updateTitleShow is called last so that the title
        // and the hidden next button take effect together.
        titleBarOnlyBack();
        titleBar.setTitleName("关于我们");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    /**
     * 获得软件版本号
     */
    public String getVersion() {
        // The version is read from this app's own package info with no flags, so only the
        // versionName field is used.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; only views registered in setOnClickListener reach
        // this method.
        switch (view.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.about_webset_rl: // 公司官网
                // The page address and title are passed as extras under the keys webview_url and
                // webview_title.
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("webview_url", "http://www.drivingschool.example");
                intent.putExtra("webview_title", "示例驾校");
                startActivity(intent);
                break;
            case R.id.about_coordinate_rl:// 拨打电话
                // ACTION_CALL dials without further confirmation and needs CALL_PHONE, so the
                // permission is checked when the row is clicked; this method does not request it.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission
                        .CALL_PHONE) == PackageManager
                        .PERMISSION_GRANTED) {
                    new AlertDialog(this).builder().setTitle("拨打电话").setMsg("400-000-0000")
                            .setCancelable(true)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).setPositiveButton("拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tel: Uri uses the same number shown in the dialog message, so
                            // both must be changed together.
                            Intent intent =
                                    new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
                            startActivity(intent);
                        }
                    }).show();
                } else {
                    // When the permission is missing, the single button opens this app's system
                    // details page through a package: Uri, so the user can grant the permission
                    // there and tap the row again.
                    new AlertDialog(this).builder().setMsg("当前应用缺少拨打电话所需权限。请点击\"设置\"-\"权限\"-打开所需权限。").
                            setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
        }
    }
}
