/*
 * Shows a spinning hourglass while a calculation is pending, then shows its result. The presenter
 * is built with this view and the request parameters, and answers arrive in the three-argument
 * initData. While the data state is not "1", a Timer ticks once per second into a main-looper
 * Handler. The Handler counts down refreshTime and calls presenter.initData again each time the
 * count runs out. State "1" stops the timer and the animation and shows getYxxs. A yxrunstate
 * other than "0" stops polling and shows the message. onDestroy cancels both the timer and the
 * animator.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.chezai.bean.XueShiJiSuanBean;
import com.wellano.carfriend_enterprise.chezai.contract.XueShiJiSuanContract;
import com.wellano.carfriend_enterprise.chezai.presenter.XueShiJiSuanPresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

/*
有效分钟-学时计算页面
 */
public class XueShiJiSuanActivity extends BaseActivity implements XueShiJiSuanContract.ViewInter, View.OnClickListener {
    private TextView tv_gonggao, tv_refresh, tv_content, tv_countdown, tv_tishi;
    private ImageView iv_shalou;//沙漏

    /**
     * Starts empty, is replaced by the id from each successful response, and is sent back on every
     * poll.
     */
    private String id = "";
    private String stunum;
    private String ktid;

    private ObjectAnimator objectAnimator;

    private XueShiJiSuanPresenter presenter;
    /**
     * Null means no polling is running. Creation is guarded by a null check, so repeated responses
     * never start a second timer.
     */
    private Timer timer;
    private int times = 1;
    /**
     * Overwritten by a non-empty getReloadTime from the response.
     */
    private int reloadTime = 5;//页面刷新间隔s
    /**
     * Starts at 0, so the first tick sends a request at once.
     */
    private int refreshTime = 0;//页面刷新倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xue_shi_ji_suan);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("有效分钟学时预计算");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        tv_gonggao = (TextView) findViewById(R.id.tv_gonggao);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        iv_shalou = (ImageView) findViewById(R.id.iv_shalou);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
    }

    public void initData() {
        stunum = getIntent().getStringExtra("stunum");
        ktid = getIntent().getStringExtra("ktid");

        // One full turn per second, repeated until cancelled.
        objectAnimator = ObjectAnimator.ofFloat(iv_shalou, "rotation", 0f, 360f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();

        tv_content.setText("正在计算中");
        presenter = new XueShiJiSuanPresenter(id, stunum, ktid, this);
    }

    @Override
    public void initData(XueShiJiSuanBean xueShiJiSuanBean, String yxrunstate, String msg) {
        // When offline, a prompt is shown only if one is not already visible. The timer is left
        // running, so the next countdown retries.
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            if (!dialog.isShowing()) {
                showDialog(this, "网络没有链接,请重新加载");
            }
        } else {
            if (yxrunstate != null) {
                if (yxrunstate.equals("0")) {
                    id = xueShiJiSuanBean.getData().getId();
                    if (!TextUtils.isEmpty(xueShiJiSuanBean.getData().getReloadTime())) {
                        reloadTime = Integer.parseInt(xueShiJiSuanBean.getData().getReloadTime());
                    }
                    // Text is set only when it differs, so polls returning the same notice leave
                    // the view alone.
                    if (!TextUtils.isEmpty(xueShiJiSuanBean.getData().getTopNotic()) && !TextUtils.equals(xueShiJiSuanBean.getData().getTopNotic(), tv_gonggao.getText().toString())) {
                        tv_gonggao.setText(xueShiJiSuanBean.getData().getTopNotic());
                    }
                    if (!TextUtils.isEmpty(xueShiJiSuanBean.getData().getImportantNotic()) && !TextUtils.equals(xueShiJiSuanBean.getData().getImportantNotic(), tv_tishi.getText().toString())) {
                        tv_tishi.setText(xueShiJiSuanBean.getData().getImportantNotic());
                    }
                    // cancel leaves the hourglass at its current angle, so the rotation is reset
                    // to 0 before the result icon is shown.
                    if (xueShiJiSuanBean.getData().getState().equals("1")) {
                        if (timer!=null) {
                            timer.cancel();
                            timer = null;
                        }
                        tv_refresh.setVisibility(View.GONE);
                        objectAnimator.cancel();
                        iv_shalou.setRotation(0);

                        iv_shalou.setImageResource(R.drawable.yxxs_icon_xssh);
                        tv_content.setText("预计有效分钟");
                        tv_countdown.setVisibility(View.VISIBLE);
                        tv_countdown.setText(xueShiJiSuanBean.getData().getYxxs());
                    }else{
                        if (timer == null) {
                            timer = new Timer();
                            // The task runs on the Timer's own thread and only posts what=1 to the
                            // main-thread handler, which touches the views. It first fires after 1
                            // s and then every second.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = handler.obtainMessage();
                                    message.what = 1;
                                    message.obj = "";
                                    message.sendToTarget();
                                }
                            }, 1000, 1000);
                        }
                    }
                } else {
                    // Any yxrunstate other than "0" ends polling and hides the countdown text.
                    if (timer!=null) {
                        timer.cancel();
                        timer = null;
                    }
                    tv_refresh.setVisibility(View.GONE);
                    showDialog(this, msg);
                }
            }else{
                showDialog(this, msg);
            }
        }
    }

    /**
     * Trace with reloadTime 5: tick 1 finds 0, sets 5, requests, shows "5s", and leaves 4. Ticks 2
     * to 5 show 4 down to 1. Tick 6 finds 0 and requests again, so one request goes out every
     * reloadTime ticks.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            times++;
            if (refreshTime < 1) {
                refreshTime = reloadTime;
                presenter.initData(id, stunum, ktid);
            }
            if (tv_refresh.getVisibility() == View.GONE) {
                tv_refresh.setVisibility(View.VISIBLE);
            }
            tv_refresh.setText(refreshTime + "s后自动刷新");
            refreshTime--;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread from posting more ticks and stops the endless animation.
        super.onDestroy();
      if (timer!=null){
          timer.cancel();
          timer = null;
      }
      if (objectAnimator != null) {
          objectAnimator.cancel();
      }
    }
}
