/*
 * Shows the user's guarantee deposit balance and offers recharge and withdrawal buttons. On
 * creation it sets the title bar, wires the views, reads the identity type from preferences, and
 * posts it with an info id to the deposit endpoint while a cancelable progress dialog is shown.
 * The HTTP callback dismisses that dialog. It then either writes the formatted amount into
 * tv_money_deposit or shows a toast describing what went wrong. Recharge opens
 * RechargeDepositActivity, while withdrawal only raises a confirmation dialog.
 */
package com.wellano.carfriend_enterprise.enroll;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.wellano.carfriend_enterprise.BaseActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.enroll.bean.DepositBean;
import com.wellano.carfriend_enterprise.utils.CheckPermissionUtil;
import com.wellano.carfriend_enterprise.view.AlertDialog2;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyDepositActivity extends BaseActivity implements View.OnClickListener {
    private CardView card_commit1, card_commit2;
    private Intent intent;
    /**
     * These are sent as the "type" and "infoid" request parameters, so they must hold their final
     * values before getDepostiMoney runs.
     */
    private String type = "",id="";
    private ProgressDialog progressDialog;
    private TextView tv_kefu,tv_money_deposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_deposit);
        updateTitle();
        initView();
        initData();
    }

    private void initView() {
        tv_kefu = findViewById(R.id.tv_kefu);
        // The call is placed only when CheckPermissionUtil.getCallPermission returns true;
        // otherwise this tap does nothing further here.
        tv_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检测拨打电话权限
                if (CheckPermissionUtil.getCallPermission(MyDepositActivity.this, "获取电话权限，以便拨打客服电话", 1)) {
                    // ACTION_CALL dials at once without a dialer confirmation and needs the
                    // phone-call permission, which is why the check above guards it.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                    startActivity(callIntent);
                }
            }
        });
        card_commit1 = (CardView) findViewById(R.id.card_commit1);
        card_commit2 = (CardView) findViewById(R.id.card_commit2);
        // Both cards route to this activity's onClick, which tells them apart by view id.
        card_commit1.setOnClickListener(this);
        card_commit2.setOnClickListener(this);
        tv_money_deposit=findViewById(R.id.tv_money_deposit);
    }

    private void initData() {
        // 获取身份类型
        type = XCBPreference.getString("Identity");
        // Identity "1" leaves id untouched and "2" resets it to empty, so in the shown code the
        // request always goes out with an empty infoid.
        if (!type.equals("1")) {
            if (type.equals("2")) {
                id = "";
            }
        }

        // The dialog must exist before the request starts, because both HTTP callbacks call
        // progressDialog.isShowing() without a null check. It is indeterminate and cancelable, so
        // back can close it while the request is still pending.
        progressDialog = ProgressDialog.show(mBaseActivity, "", "正在加载中...", true, true);

        getDepostiMoney();
    }

    public void updateTitle() {
        titleBarOnlyBack();
        titleBar.setBackName("我的担保金");
        titleBar.setShowNext(false);
        titleBar.updateTitleShow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelativeLayoutBack:
                finish();
                break;
            case R.id.card_commit1: //充值
                intent = new Intent(this, RechargeDepositActivity.class);
                startActivity(intent);
                break;
            case R.id.card_commit2: //提现
                // 只弹出提示，两个按钮都不执行提现操作
                new AlertDialog2(this).builder()
                        .setMsg("担保金提现后，您将不能享受信誉度保障，确定要提现担保金吗？")
                        .setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
        }
    }

    /**
     * 获取担保金金额
     */
    private void getDepostiMoney() {
        String url = AppPublicData.httpxcbUrl + "/baomingapi/Deposit/GetDepositMoney";
        // An initial capacity of 2 matches the two parameters put below.
        Map<String, String> params = new HashMap<>(2);
        params.put("type", type);
        params.put("infoid", id);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new Callback<String>() {

                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        // The whole body is read here as a string, and that string is what
                        // onResponse receives.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.d("ErrorRequest", "onError: " + e.getMessage());
                        // The exception class is matched by its name text, so any class whose name
                        // contains NetworkException gets the network message. Every other error
                        // shows the raw exception text.
                        if (e != null && e.getClass().toString().contains("NetworkException")) {
                            Toast.makeText(mBaseActivity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mBaseActivity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // An empty body only shows a toast, and the balance text keeps whatever
                        // the layout set.
                        if (!TextUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            // Gson returns null when the body is just JSON null, and the next
                            // check turns that into the parse-error toast.
                            DepositBean entity = gson.fromJson(response, DepositBean.class);
                            if (entity != null) {
                                String message = entity.getMessage();
                                // Code 0 means success. Up to two decimals are shown, so 1500 appears
                                // as "¥ 1500" and 99.9 as "¥ 99.9".
                                if (entity.getCode() == 0) {
                                    // DecimalFormat rounds to two places as well as dropping
                                    // trailing zeros; for example, 3.456 is shown as "¥ 3.46".
                                    tv_money_deposit.setText("¥ "+ new DecimalFormat("###.##").format(entity.getData()));
                                } else {
                                    // A nonzero code shows the server's own message text, and the
                                    // balance is left unchanged.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "解析错误，提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mBaseActivity, "获取数据异常，登录失败", Toast.LENGTH_SHORT).show();
                        }

                    }


                });
    }
}
