/*
 * Shows the outcome of a review, chosen by the title extra: a success screen, or a retry screen
 * with a support-call link. The same title text is the title-bar caption, so it is read in
 * onCreate before updateTitle runs. On the submit card, success simply closes the screen. Retry
 * routes by the stored Identity value (and, for 0, by Identity_local) to the enrollment station
 * list or the business card screen, or first asks through a dialog to complete profile
 * information.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.view.MyDialog;

/**
 * <p>
 * Description: [审核成功或重新审核页面]<br/>
 */
public class ReviewedActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private ImageView reviewed_img;
    private TextView reviewed_title;
    private TextView tv_reviewed;
    private TextView tv_card;
    private CardView card_commit;
    /**
     * Review outcome from the intent; initUI and onClick compare it with the two fixed texts, and
     * any other value leaves the layout's defaults and makes the submit card do nothing.
     */
    private String title="";
    private TextView tv_reviewed2;
    private TextView tv_kefu;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reviewed);
        // Read before updateTitle, which uses it as the caption.
        title = getIntent().getStringExtra("title");
        updateTitle();
        initView();
        initUI();
    }

    private void initView() {
        reviewed_img = (ImageView) findViewById(R.id.reviewed_img);
        reviewed_title = (TextView) findViewById(R.id.reviewed_title);
        tv_reviewed = (TextView) findViewById(R.id.tv_reviewed);
        tv_card = (TextView) findViewById(R.id.tv_card);
        card_commit = (CardView) findViewById(R.id.card_commit);
        tv_reviewed2 = (TextView) findViewById(R.id.tv_reviewed2);
        tv_kefu = (TextView) findViewById(R.id.tv_kefu);
        tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call intent is started only when CheckPermissionUtil reports the phone
                // permission as available; otherwise this tap does nothing.
                if (CheckPermissionUtil.getCallPermission(ReviewedActivity.this,"获取电话权限，以便拨打客服电话",1)){
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                    startActivity(intent);
                }
            }
        });
    }

    private void initUI() {
        // Success sets the win icon, the blue button and a tip about the QR feature; retry sets
        // the error icon and the red button and makes the support link visible.
        if(title.equals("审核成功")){
            reviewed_img.setImageResource(R.drawable.tijiao_icon_win);
            reviewed_title.setText("审核成功！");
            tv_reviewed.setText("恭喜您，您的信息已成功通过审核，立马开启您的学车不之旅吧~");
            tv_card.setText("审核成功");
            card_commit.setBackgroundResource(R.drawable.button_blue_bg2);
            tv_reviewed2.setText("温馨提示：审核成功，即可使用【我的二维码】功能，快去生成专属二维码，学员只需扫一扫，便可通过我报名哦~");
            tv_reviewed2.setVisibility(View.VISIBLE);
        }else if(title.equals("重新审核")){
            reviewed_img.setImageResource(R.drawable.tijiao_icon_cuo);
            reviewed_title.setText("重新审核！");
            tv_reviewed.setText("对不起，您的信息审核失败，请重新填写相关信息，再次提交审核！");
            tv_card.setText("重新审核");
            card_commit.setBackgroundResource(R.drawable.button_red_bg);
            tv_kefu.setVisibility(View.VISIBLE);
        }
    }

    public void updateTitle() {
        this.titleBarOnlyBack();
        this.titleBar.setBackName(title);
        this.titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }
    /**
     * Dialog asking the user to complete their information, kept in a field so its own listeners
     * can cancel it.
     */
    private MyDialog dialog;
    private String Identity="";
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //返回
            case R.id.RelativeLayoutBack:
                this.finish();
                break;
            case R.id.card_commit://提交
                if(title.equals("审核成功")){
                    this.finish();
                }else if(title.equals("重新审核")){
                    // Identity 0 defers to Identity_local; 1 opens the enrollment station list and
                    // 2 the business card screen; any other value just finishes.
                    Identity = XCBPreference.getString("Identity");//身份登录信息
                    if (Identity.equals("0")){
                        String Identity_local = XCBPreference.getString("Identity_local");
                        // No local identity (null, empty or 0) asks the user first instead of
                        // navigating.
                        if(Identity_local == null || Identity_local.equals("") || Identity_local.equals("0")){
                            dialog = new MyDialog(ReviewedActivity.this,
                                    R.style.AlertDialogStyle, "完善信息即可使用更多功能，立即去完善信息？",
                                    "确定", "取消");
                            dialog.show();
                            // The left listener only closes the dialog; the right one closes it
                            // and opens SelectIdentitActivity, leaving this screen underneath.
                            dialog.setOnLeftClickListener(new MyDialog.OnLeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    dialog.cancel();
                                }
                            });
                            dialog.setOnRightClickListener(new MyDialog.OnRightClickListener() {
                                @Override
                                public void onRightClick() {
                                    dialog.cancel();
                                    intent = new Intent(ReviewedActivity.this,SelectIdentitActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // 留在本页等待对话框操作
                            return;
                        }else if(Identity_local.equals("1")){
                            intent = new Intent(ReviewedActivity.this,EnrollStationListActivity.class);
                            startActivity(intent);
                        }else if(Identity_local.equals("2")){
                            intent = new Intent(ReviewedActivity.this,BusinessCardActivity.class);
                            startActivity(intent);
                        }
                    }else if(Identity.equals("1")){
                        intent = new Intent(ReviewedActivity.this,EnrollStationListActivity.class);
                        startActivity(intent);
                    }else if(Identity.equals("2")){
                        intent = new Intent(ReviewedActivity.this,BusinessCardActivity.class);
                        startActivity(intent);
                    }
                    // Reached after every retry branch except the dialog one, which returns before
                    // this point.
                    this.finish();
                }
                break;
        }
    }
}
