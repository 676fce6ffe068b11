/*
 * Shows the audit status of one student's training hours and keeps polling the server while the
 * audit is pending. The student ids come from the launching intent and go to the presenter. The
 * presenter's answers come back through the three-argument initData. That method picks which panel
 * to show from the audit status. While the status is "0", a Timer ticks once a second onto the
 * main-thread handler, which counts elapsed seconds and asks the presenter again each time its
 * countdown runs out. Statuses "1" and "2" stop the timer and drop any queued ticks.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.chezai.bean.XueShiShenHeBean;
import com.wellano.carfriend_enterprise.chezai.contract.XueShiShenHeContract;
import com.wellano.carfriend_enterprise.chezai.presenter.XueShiShenHePresenter;
import com.wellano.carfriend_enterprise.common.DeviceUtils;
import com.wellano.carfriend_enterprise.view.OneButtonDialog;

import java.util.Timer;
import java.util.TimerTask;

public class XueShiShenHeActivity extends BaseActivity implements XueShiShenHeContract.ViewInter, View.OnClickListener {

    private TextView tv_gonggao, tv_countdown, tv_refresh, tv_mingxi, tv_xueshishenhe, tv_name,
            tv_zfzs1, tv_zfzs2, tv_yxfz1, tv_yxfz2, tv_yyxs, tv_wcxs,tv_yxfzjs,tv_msg;
    private ImageView iv_shalou;
    private LinearLayout ll_gonggao, ll_wancheng,ll_weiqiantui;
    private RelativeLayout ll_dengdai,rl_info;
    private ObjectAnimator objectAnimator;
    private Intent intent;
    private Timer timer;
    private OneButtonDialog dialog;

    /**
     * stunum, ktid and name are read from the intent; shzt keeps the last audit status;
     * audtiRemakeUrl is only assigned from a non-empty response value, so it keeps an earlier URL
     * when a later response omits it.
     */
    private String stunum, ktid, name,shzt,audtiRemakeUrl;
    private XueShiShenHePresenter presenter;
    /**
     * One-shot flag so the server-message dialog appears at most once for this activity instance,
     * even though polling calls initData repeatedly.
     */
    private boolean isShowDialog = true;
    /**
     * times counts ticks from 1 and is shown as seconds; reloadTime is the number of ticks between
     * requests (default 5, replaced by the server value); refreshTime counts down to the next
     * request and starts at 0, so the first tick requests at once.
     */
    private int times = 1,reloadTime = 5,refreshTime=0;//调取接口间隔时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xue_shi_shen_he);
        updateTitle();
        initLayout();
        initData();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("学时审核");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    private void initLayout() {
        ll_dengdai = (RelativeLayout) findViewById(R.id.ll_dengdai);
        ll_gonggao = (LinearLayout) findViewById(R.id.ll_gonggao);
        tv_gonggao = (TextView) findViewById(R.id.tv_gonggao);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        tv_mingxi = (TextView) findViewById(R.id.tv_mingxi);
        tv_xueshishenhe = (TextView) findViewById(R.id.tv_xueshishenhe);
        tv_xueshishenhe.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zfzs1 = (TextView) findViewById(R.id.tv_zfzs1);
        tv_zfzs2 = (TextView) findViewById(R.id.tv_zfzs2);
        tv_yxfz1 = (TextView) findViewById(R.id.tv_yxfz1);
        tv_yxfz2 = (TextView) findViewById(R.id.tv_yxfz2);
        tv_yyxs = (TextView) findViewById(R.id.tv_yyxs);
        tv_wcxs = (TextView) findViewById(R.id.tv_wcxs);
        iv_shalou = (ImageView) findViewById(R.id.iv_shalou);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        tv_mingxi.setOnClickListener(this);
        ll_wancheng = (LinearLayout) findViewById(R.id.ll_wancheng);
        ll_weiqiantui = (LinearLayout) findViewById(R.id.ll_weiqiantui);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_yxfzjs = (TextView) findViewById(R.id.tv_yxfzjs);
        tv_yxfzjs.setOnClickListener(this);
    }

    /**
     * getStringExtra returns null for a missing extra, so absent ids reach the presenter as null.
     */
    public void initData() {
        if (getIntent() != null) {
            stunum = getIntent().getStringExtra("stunum");
            ktid = getIntent().getStringExtra("ktid");
            name = getIntent().getStringExtra("name");
        }
        // The handler reuses these same ids for every polling request.
        presenter = new XueShiShenHePresenter(stunum, ktid, this);
    }

    @Override
    public void initData(String code, XueShiShenHeBean bean, String msg) {

        // The network check runs before the response is read; the dialog is only shown again if it
        // is not already visible, so repeated offline polling does not keep re-showing it.
        if (!DeviceUtils.isNetWorkAvailable(this)) {
            if (dialog == null || !dialog.isShowing()) {
                showDialog("网络没有链接,请重新加载");
            }
            return;
        }

        // A null code only shows msg; panels and counts keep their previous state.
        if (code == null) {
            showDialog(msg);
        } else if (code.equals("0")) {
            if (relLoadFail != null) {
                relLoadFail.setVisibility(View.GONE);
            }
            // Every status panel is hidden first so only the one matching the status is made
            // visible below.
            ll_dengdai.setVisibility(View.GONE);
            ll_wancheng.setVisibility(View.GONE);
            ll_weiqiantui.setVisibility(View.GONE);
            tv_yxfzjs.setVisibility(View.GONE);
            shzt = bean.getData().getAudit();
            // A final status ends polling: the timer stops scheduling, and removeMessages drops
            // ticks already queued so the handler does not send another request.
            if ((TextUtils.equals(shzt, "1") || TextUtils.equals(shzt, "2")) && timer != null) {
                timer.cancel();
                timer = null;
                handler.removeMessages(1);
            }
            if (TextUtils.equals(shzt, "0")) {//审核中
                // Integer.parseInt throws NumberFormatException on a non-numeric value; a new
                // interval only takes effect the next time refreshTime drops below 1.
                if (!TextUtils.isEmpty(bean.getData().getReloadTime())) {
                    reloadTime=Integer.parseInt(bean.getData().getReloadTime());
                }
                ll_dengdai.setVisibility(View.VISIBLE);
                tv_refresh.setVisibility(View.VISIBLE);
                // The timer is only created when none exists, so each polled "0" response does not
                // add another timer; it runs on its own thread, so it posts messages and leaves UI
                // work to the main-looper handler.
                if (timer==null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = handler.obtainMessage();
                            message.what = 1;
                            message.obj = "";
                            message.sendToTarget();
                        }
                    }, 1000, 1000);//启动计时器1秒间隔
                }
                // The previous animator is cancelled before a new one is built, so repeated "0"
                // responses leave only one rotation running on the hourglass.
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                }
                objectAnimator = ObjectAnimator.ofFloat(iv_shalou, "rotation", 0, 360);
                objectAnimator.setDuration(1000);
                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                objectAnimator.setRepeatMode(ValueAnimator.RESTART);
                objectAnimator.start();
            } else if (TextUtils.equals(shzt, "1")) {//审核完成
                ll_wancheng.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(shzt, "2")) {
                ll_weiqiantui.setVisibility(View.VISIBLE);
                tv_yxfzjs.setVisibility(View.VISIBLE);
                // The button is sized to four fifths of the display width, e.g. a 1080 px wide
                // screen gives 864 px.
                WindowManager wm = (WindowManager)
                        getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_yxfzjs.getLayoutParams();
                layoutParams.width = width * 4 / 5;
                tv_yxfzjs.setLayoutParams(layoutParams);
            } else {
                // An unknown status shows the load-fail view with the status text and returns
                // early, so the info panel and counts stay hidden.
                initLoadFail(1, "数据异常，审核状态：" + shzt);
                relLoadFail.setVisibility(View.VISIBLE);
                ll_dengdai.setVisibility(View.GONE);
                ll_wancheng.setVisibility(View.GONE);
                ll_weiqiantui.setVisibility(View.GONE);
                rl_info.setVisibility(View.GONE);
                return;
            }
            rl_info.setVisibility(View.VISIBLE);
            // The notice is only replaced when it is non-empty and differs from the text on
            // screen, so identical polling responses leave the shown text untouched.
            if (!TextUtils.isEmpty(bean.getData().getNotic()) && !TextUtils.equals(bean.getData().getNotic(), tv_gonggao.getText().toString())) {
                tv_gonggao.setText(bean.getData().getNotic());
            }
            if (!TextUtils.isEmpty(bean.getData().getAudtiRemakeUrl())) {
                tv_xueshishenhe.setVisibility(View.VISIBLE);
                audtiRemakeUrl = bean.getData().getAudtiRemakeUrl();
            } else {
                tv_xueshishenhe.setVisibility(View.GONE);
            }
            tv_name.setText(name);
            // Each count is only overwritten when the server value is non-empty, so an empty field
            // keeps the value from an earlier response.
            if (!TextUtils.isEmpty(bean.getData().getTotalperiod())) {
                tv_zfzs1.setText("总分钟数：" + bean.getData().getTotalperiod());
            }
            if (!TextUtils.isEmpty(bean.getData().getRkxs())) {
                tv_yxfz1.setText("有效分钟：" + bean.getData().getRkxs());
            }
            if (!TextUtils.isEmpty(bean.getData().getTotalperiodAll())) {
                tv_zfzs2.setText("总分钟数：" + bean.getData().getTotalperiodAll());
            }
            if (!TextUtils.isEmpty(bean.getData().getRkxsAll())) {
                tv_yxfz2.setText("有效分钟：" + bean.getData().getRkxsAll());
            }
            if (!TextUtils.isEmpty(bean.getData().getYyxs())) {
                tv_yyxs.setText("预约学时：" + bean.getData().getYyxs());
            }
            if (!TextUtils.isEmpty(bean.getData().getWcxs())) {
                tv_wcxs.setText("完成学时：" + bean.getData().getWcxs());
            }

            // The check is on the bean's message, but the dialog shows the msg argument.
            if (!TextUtils.isEmpty(bean.getMessage())) {
                if (isShowDialog) {
                    isShowDialog = false;
                    new OneButtonDialog(this).builder().setTitle("提示").setMsg(msg).setCanceledOnTouchOutside(false).setCancelable(false).setButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        } else {
            // Any other code shows msg, or a generic data-error text when msg is empty.
            showDialog(TextUtils.isEmpty(msg)?"数据异常":msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button forwards the student ids or the stored URL to the next screen; the back
        // button finishes this one.
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.tv_mingxi:
                intent = new Intent(this, FenZhongXueShiActivity.class);
                intent.putExtra("stunum", stunum);
                intent.putExtra("ktid", ktid);
                startActivity(intent);
                break;
            case R.id.tv_xueshishenhe:
                // With no stored URL the button hides itself instead of opening the web page.
                if (!TextUtils.isEmpty(audtiRemakeUrl)) {
                    tv_xueshishenhe.setVisibility(View.VISIBLE);
                    intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("webview_url", audtiRemakeUrl);
                    intent.putExtra("webview_title", "学时审核说明");
                    startActivity(intent);
                } else {
                    tv_xueshishenhe.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_yxfzjs:
                intent = new Intent(this, XueShiJiSuanActivity.class);
                intent.putExtra("stunum", stunum);
                intent.putExtra("ktid", ktid);
                intent.putExtra("webview_title", "学时审核说明");
                startActivity(intent);
                break;
        }
    }

    //更新UI
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread for each timer tick. It advances the elapsed-seconds label,
        // shows a one-time reminder at 60 s, and drives the request countdown.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            times++;
            tv_countdown.setText(times + "s");
            // times only grows, so the reminder fires exactly once, on the tick where it reaches
            // 60.
            if (times == 60) {
                new OneButtonDialog(XueShiShenHeActivity.this).builder().setTitle("提示").setMsg("学时信息正在等待审核，请关注车载终端提示信息或稍后查看").setCanceledOnTouchOutside(false).setCancelable(false).setButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
            // With reloadTime 5: on the first tick refreshTime 0 becomes 5, a request is sent,
            // "5s" is shown and it drops to 4; the next four ticks show 4 to 1; the sixth tick
            // finds 0 and requests again. So a request goes out every 5 ticks.
            if (refreshTime<1) {
                refreshTime=reloadTime;
                presenter.initData(stunum, ktid);
            }
            tv_refresh.setText(refreshTime+ "s后自动刷新");
            refreshTime--;
        }
    };

    /**
     * All callers share one dialog. The first call builds it, and later calls only swap the
     * message and show it again.
     */
    public void showDialog(String msg) {
        if (dialog == null) {
            dialog = new OneButtonDialog(this).builder().setTitle("提示").setMsg(msg).setCanceledOnTouchOutside(false).setCancelable(false).setButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setCancelable(false);
            dialog.show();
        } else {
            dialog.setMsg(msg).show();
        }
    }

    /**
     * Stops the timer from scheduling further ticks and ends the infinite hourglass rotation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer!=null) {
            timer.cancel();
            timer=null;
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }
}
